package app.viewmodel

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the todo count from local prefs, remote service, or the local database, depending on the refresh flag.
 */
internal class RefreshTodoCountJob(
    private val viewModel: MainViewModel,
    private val forceRefresh: Boolean
) {
    suspend fun run() {
        try {
            val needsRefresh = forceRefresh || refreshPrefs().getBoolean("needs_refresh", false)
            if (!needsRefresh) {
                // A missing key yields 0.
                viewModel.todoCountState.value = refreshPrefs().getInt("todo_count", 0)
                return
            }

            val count = loadCount()
            saveCount(count)
            viewModel.todoCountState.value = count
        } catch (e: Exception) {
            Log.e("MainViewModel", "加载待办数量失败", e)
            // Any failure, including a failed save, publishes 0.
            viewModel.todoCountState.value = 0
        }
    }

    private fun refreshPrefs(): SharedPreferences {
        return viewModel.appContext().getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
    }

    private fun saveCount(count: Int) {
        refreshPrefs().edit().putInt("todo_count", count).apply()
    }

    private suspend fun loadCount(): Int {
        if (!viewModel.deferredLazy.value.isLoggedIn) {
            return fromPrefs()
        }
        return try {
            val response = viewModel.apiService.value.getTodoCount()
            val body = response.body()
            // There are three fallbacks. An HTTP success whose body flags failure or has null data
            // goes to fromRemote. A non-successful response or null body goes to fromApi. A thrown
            // exception goes to fromDb.
            if (response.isSuccessful && body != null) {
                val data = body.data
                if (body.isSuccess && data != null) {
                    data.toInt()
                } else {
                    fromRemote()
                }
            } else {
                fromApi()
            }
        } catch (e: Exception) {
            Log.e("MainViewModel", "从服务端拉取待办数量异常", e)
            fromDb()
        }
    }

    /**
     * Each fallback job runs on the IO dispatcher and receives the current time in milliseconds.
     */
    private suspend fun fromPrefs(): Int = withContext(Dispatchers.IO) { PrefsTodoCountJob(viewModel, System.currentTimeMillis()).run() }

    private suspend fun fromRemote(): Int = withContext(Dispatchers.IO) { RemoteTodoCountJob(viewModel, System.currentTimeMillis()).run() }

    private suspend fun fromApi(): Int = withContext(Dispatchers.IO) { ApiTodoCountJob(viewModel, System.currentTimeMillis()).run() }

    private suspend fun fromDb(): Int = withContext(Dispatchers.IO) { DbTodoCountJob(viewModel, System.currentTimeMillis()).run() }
}
