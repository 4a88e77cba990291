/*
 * Gets and updates the current user and the usage quota through the injected API service, and ends
 * the session. Each suspending method switches to the IO dispatcher and wraps its outcome in a
 * Result. Any thrown exception is logged and returned as a failure instead of escaping. The stored
 * session gates the user lookup, and logout clears that session. observeCurrentUser turns a single
 * lookup into a flow.
 */
package com.seltalix.app.data.repository.impl

import android.util.Log
import app.quota.SecurePreferences
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.model.User
import com.seltalix.app.data.repository.DocumentQuota
import com.seltalix.app.data.repository.QuotaInfo
import com.seltalix.app.data.repository.UserRepository
import com.seltalix.app.data.repository.VoiceQuota
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 用户Repository实现
 */
class UserRepositoryImpl : UserRepository, KoinComponent {
    
    companion object {
        private const val TAG = "UserRepository"
    }
    
    /**
     * Koin resolves these fields lazily on first access, so their types must be registered before
     * any method here runs.
     */
    private val apiService: QuickNoteApiService by inject()

    private val tokenManager: SecurePreferences by inject()

    private val database: QuickNoteDatabase by inject()
    
    override suspend fun getCurrentUser(): Result<User?> = withContext(Dispatchers.IO) {
        try {
            // With no session this returns success holding null and makes no network call, so a
            // null user means logged out rather than an error.
            if (!tokenManager.isLoggedIn()) {
                return@withContext Result.success(null)
            }
            
            val response = apiService.getCurrentUser()
            
            // A 2xx status alone is not enough: an empty body is also treated as a failure, and
            // only the HTTP code is logged.
            if (response.isSuccessful && response.body() != null) {
                val dto = response.body()!!
                Result.success(dto)
            } else {
                Log.e(TAG, "获取用户信息失败: ${response.code()}")
                Result.failure(Exception("获取用户信息失败"))
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "获取用户信息异常", e)
            Result.failure(e)
        }
    }
    
    override suspend fun getQuotaInfo(): Result<QuotaInfo> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getQuotaInfo()
            
            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                // After HTTP success, the wrapped payload must also report its own code as 200 and
                // carry non-null data.
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    val dto = apiResponse.data!!
                    // Remaining values are computed here as total minus used, for example total 10
                    // and used 3 give 7. The result is not clamped, so used above total gives a
                    // negative remaining.
                    Result.success(QuotaInfo(
                        voiceQuota = VoiceQuota(
                            used = dto.voiceUsed,
                            total = dto.voiceTotal,
                            remaining = dto.voiceTotal - dto.voiceUsed
                        ),
                        documentQuota = DocumentQuota(
                            used = dto.documentUsed,
                            total = dto.documentTotal,
                            remaining = dto.documentTotal - dto.documentUsed
                        ),
                        nextResetTime = dto.nextResetTime
                    ))
                } else {
                    Log.e(TAG, "获取额度信息失败: code=${apiResponse.code}, message=${apiResponse.message}")
                    Result.failure(Exception("获取额度信息失败: ${apiResponse.message}"))
                }
            } else {
                Log.e(TAG, "获取额度信息失败: ${response.code()}")
                Result.failure(Exception("获取额度信息失败"))
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "获取额度信息异常", e)
            Result.failure(e)
        }
    }
    
    override suspend fun logout(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // 清除本地 Token
            tokenManager.clearSession()
            
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "用户登出异常", e)
            Result.failure(e)
        }
    }
    
    override fun observeCurrentUser(): Flow<User?> {
        // The flow emits exactly once and then completes. A failed lookup is emitted as null, the
        // same value as logged out.
        return flow {
            val result = getCurrentUser()
            emit(result.getOrNull())
        }
    }
    
    override suspend fun updateUserInfo(user: User): Result<User> = withContext(Dispatchers.IO) {
        try {
            // On success the user returned is the one from the response body, not the argument
            // that was sent.
            val response = apiService.updateUserInfo(user)
            
            if (response.isSuccessful && response.body() != null) {
                val updatedDto = response.body()!!
                Result.success(updatedDto)
            } else {
                Log.e(TAG, "更新用户信息失败: ${response.code()}")
                Result.failure(Exception("更新用户信息失败"))
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "更新用户信息异常", e)
            Result.failure(e)
        }
    }
}
