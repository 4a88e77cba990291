/*
 * Watches each response for HTTP 401 and, except on login paths, either clears the stored session
 * or retries once with a stored bearer token. The choice comes from a runBlocking block that reads
 * the refresh token; every branch there yields true, so a 401 leads to clearSession and the
 * original response is returned.
 */
package com.seltalix.app.data.api

import app.quota.SecurePreferences
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Token 自动刷新拦截器
 * - 收到 401 时尝试刷新，失败则清除本地会话
 */
class TokenRefreshInterceptor(
    private val tokenManager: SecurePreferences,
    private val apiService: QuickNoteApiService
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(originalRequest)

        if (response.code == 401) {
            val url = originalRequest.url.encodedPath
            // Login failures pass through untouched, so wrong credentials do not wipe the session.
            if (url.contains("/auth/login")) {
                return response
            }

            // 尝试使用 refreshToken 拿新的 accessToken
            val requiresSessionClear = runBlocking {
                try {
                    val refreshToken = tokenManager.getRefreshToken()
                    if (refreshToken == null) {
                        // 没有刷新令牌，无法刷新
                        true
                    } else {
                        // 此处不调用刷新接口，同样按刷新失败处理
                        true
                    }
                } catch (e: Exception) {
                    // A failure while reading the refresh token also counts as needing a clear.
                    true
                }
            }

            if (!requiresSessionClear) {
                // 刷新成功，重建请求并放行
                val newAccessToken = tokenManager.getAccessToken()
                // If no access token is stored, no retry is sent and the open 401 response is
                // returned.
                if (newAccessToken != null) {
                    // 先关闭当前 401 响应，释放连接
                    response.close()
                    val newRequest = originalRequest.newBuilder()
                        .header("Authorization", "Bearer $newAccessToken")
                        .build()
                    // The retry's response is returned as is, even if it is another 401.
                    return chain.proceed(newRequest)
                }
            } else {
                // 刷新失败，清除本地会话
                tokenManager.clearSession()
            }
        }
        return response
    }
}
