package mapper

import com.seltalix.app.data.model.Folder
import com.seltalix.app.data.remote.dto.FolderDTO
import com.seltalix.app.utils.UserMapper

/** A folder as the server lists it, as the app's model. */
fun FolderDTO.toFolder(): Folder = UserMapper.toFolder(this)
