package androidx.room

import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.Folder
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import com.seltalix.app.ui.knowledge.FolderManagementActivity
import app.viewmodel.RenameFolderCoroutine
import app.knowledge.KnowledgeBaseFragment
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mainui.MainActivityCallback
import network.ApiClient
import permission.PermissionHelper
import androidx.lifecycle.viewModelScope

class c_2(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * invoke calls this for a of 2, 3 and 5 or more, and any a other than 2 or 3 reaches the
     * fragment branch; b and c swap roles between branches 2 and 3.
     */
    fun a() {
        when (a) {
            2 -> {
                val todo = b as TodoEntity
                todo.id
                val activity = c as MainActivity
                activity.pendingTodo = todo
                PermissionHelper.request(activity, MainActivityCallback(activity, 2), MainActivityCallback(activity, 3))
            }
            3 -> {
                val activity = b as DocumentAnalysisReportActivity
                val todo = c as TodoEntity
                activity.pendingTodo = todo
                DocumentAnalysisReportActivity.onTodoCreated(activity, todo)
            }
            else -> KnowledgeBaseFragment.onTodoCreated(b as KnowledgeBaseFragment, c as TodoEntity)
        }
    }

    override fun invoke(o1: Any?): Any? {
        return when (a) {
            0 -> {
                val db = o1 as g1.b_2
                db.s(null)
                throw NullPointerException()
            }
            1 -> {
                // 生成 "编码后的键=编码后的值"
                val key = o1 as String
                val builder = StringBuilder().append(ApiClient.encode(key)).append('=')
                // A key missing from map c, or mapped to null, is encoded as an empty string.
                val value = (c as Map<*, *>)[key] as String?
                builder.append(ApiClient.encode(value ?: "")).toString()
            }
            2 -> {
                a()
                Unit
            }
            3 -> {
                a()
                Unit
            }
            4 -> {
                val newName = o1 as String
                val viewModel = (b as FolderManagementActivity).viewModel
                val folder = c as Folder
                @Suppress("UNCHECKED_CAST")
                viewModel.viewModelScope.launch(
                    block = RenameFolderCoroutine(viewModel, newName, folder, null) as suspend CoroutineScope.() -> Unit
                )
                Unit
            }
            else -> {
                a()
                Unit
            }
        }
    }
}
