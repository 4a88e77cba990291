/*
 * Holds the database, API service and secure preferences for user data, and loads a user from the
 * API on the IO dispatcher, returning the response data wrapped in a Result.
 */
package app.auth

import android.content.Context
import app.quota.SecurePreferences
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class UserRepository2(
        context: Context,
        internal val database: QuickNoteDatabase,
        internal val apiService: QuickNoteApiService,
        internal val tokenManager: SecurePreferences
) {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 在 IO 线程加载用户数据，结果包装为 Result
    suspend fun loadUser(userId: String): Result<Any?> {
        return withContext(Dispatchers.IO) {
            // Any exception from the call becomes Result.failure instead of propagating to the
            // caller.
            runCatching {
                apiService.getUser(userId).data
            }
        }
    }
}
