/*
 * Adds a Bearer Authorization header when SecurePreferences returns a non-null token, and an
 * X-Device-Id header when the id is non-empty, then sends the request on. A failure while getting
 * the device id is logged, and the request still goes out without that header.
 */
package com.seltalix.app.data.api

import android.content.Context
import android.util.Log
import app.quota.QuotaManager
import app.quota.SecurePreferences
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 认证拦截器
 * 自动添加 Authorization + X-Device-Id 请求头
 */
class AuthInterceptor(
    private val tokenManager: SecurePreferences,
    private val context: Context
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = tokenManager.getAccessToken()
        val builder = request.newBuilder()

        // Bearer token
        if (token != null) {
            builder.addHeader("Authorization", "Bearer $token")
        }

        // 设备ID请求头
        try {
            // A new QuotaManager is built on every request.
            val deviceId = QuotaManager(context).getOrCreateDeviceId()
            if (deviceId.isNotEmpty()) {
                builder.addHeader("X-Device-Id", deviceId)
            }
        } catch (e: Exception) {
            Log.e("QuickNote", "", e)
        }

        return chain.proceed(builder.build())
    }
}
