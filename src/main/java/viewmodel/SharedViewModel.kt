package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.Folder

/** Todos and folders shared between the screens that show them. */
class SharedViewModel : ViewModel() {
    val todos = MutableLiveData<List<TodoEntity>>()
    val folders = MutableLiveData<List<Folder>>()
}
