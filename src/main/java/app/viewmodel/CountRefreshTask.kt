/*
 * Reads filteredTodoCount on the IO dispatcher, stores it into mutableTodoCount under its lock,
 * and posts j_3 to the main thread only if f held d0_2.k before the write.
 */
package app.viewmodel

import app.arch.TaskExecutor
import androidx.lifecycle.d0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CountRefreshTask(private val viewModel: CountViewModel) {

    suspend fun run() {
        val count = withContext(Dispatchers.IO) {
            viewModel.filteredTodoCount
        }
        val liveData = viewModel.mutableTodoCount
        // 仅在没有待分发的值时才向主线程投递
        val postTask = synchronized(liveData.a) {
            // Checking and writing f under one lock keeps another run from changing f between the
            // check and the write.
            val noPendingValue = liveData.f === d0_2.k
            liveData.f = count
            noPendingValue
        }
        if (postTask) {
            TaskExecutor.getInstance().postToMainThread(liveData.j_3)
        }
    }
}
