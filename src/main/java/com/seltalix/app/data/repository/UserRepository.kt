package com.seltalix.app.data.repository

import com.seltalix.app.data.model.User
import kotlinx.coroutines.flow.Flow

/**
 * Exposes the user both as a one-off nullable read and as an observable Flow, alongside profile
 * update, quota lookup and logout, each returning Result.
 */
interface UserRepository {
    suspend fun getCurrentUser(): Result<User?>
    fun observeCurrentUser(): Flow<User?>
    suspend fun updateUserInfo(user: User): Result<User>
    suspend fun getQuotaInfo(): Result<QuotaInfo>
    suspend fun logout(): Result<Unit>
}
