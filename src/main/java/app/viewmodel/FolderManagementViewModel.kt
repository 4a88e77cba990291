package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.Folder
import com.seltalix.app.utils.UserMapper
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 文件夹管理界面的ViewModel
 */
class FolderManagementViewModel : ViewModel(), KoinComponent {

    val apiService: QuickNoteApiService by inject()

    // 文件夹列表状态
    private val _folders = MutableLiveData<List<Folder>>()
    val folders: MutableLiveData<List<Folder>> = _folders

    // 加载状态
    val _loading = MutableLiveData<Boolean>()
    val isLoading: MutableLiveData<Boolean> = _loading

    // 消息事件（用于显示成功/错误提示）
    val messageEvent = MutableLiveData<String?>()
    val messageEvents: MutableLiveData<String?> = messageEvent

    /**
     * 重新加载文件夹列表，结束时释放 loading
     */
    fun refreshFolders() {
        // Loading is never set true here, only cleared in finally, so a caller that raised it is
        // released whether the call succeeds, fails or throws.
        viewModelScope.launch {
            try {
                val response = apiService.getFolders()
                // A failed response leaves the current list unchanged; a null body or null data
                // publishes an empty list.
                if (response.isSuccessful) {
                    _folders.value = response.body()?.data.orEmpty().map { UserMapper.toFolder(it) }
                }
            } catch (e: Exception) {
                Log.e("FolderManagementVM", "refreshFolders exception", e)
            } finally {
                _loading.value = false
            }
        }
    }

    /** New folder from the add dialog (CreateFolderTask); the list reloads when the server has it. */
    fun addFolderOptimistically(name: String) {
        viewModelScope.launch { CreateFolderTask(this@FolderManagementViewModel, name).run() }
    }

    /** Rename from the edit dialog (RenameFolderCoroutine); the list reloads when the server has it. */
    fun updateFolderNameOptimistically(folder: Folder, newName: String) {
        viewModelScope.launch { RenameFolderCoroutine(this@FolderManagementViewModel, folder, newName)() }
    }

    /** Delete from the row's delete button (deleteFolderCoroutine); the list reloads when the server is done. */
    fun deleteFolderOptimistically(folder: Folder) {
        viewModelScope.launch { deleteFolderCoroutine(this@FolderManagementViewModel, folder.id) }
    }

    override fun onCleared() {
        // 取消该 ViewModel 中所有进行中的协程
        viewModelScope.cancel()
    }

}
