/*
 * Watches OkHttp responses without changing them. For HTTP 401 or 403 it reads the start of the
 * body as JSON and reacts on the main thread: a device-login conflict calls a registered callback,
 * and an expired token shows a relogin toast. The callback is held in the companion as a single
 * static slot, so only one listener is active at a time, and the identity-based clear lets a
 * closing screen remove only its own.
 */
package com.seltalix.app.data.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * API 错误拦截器
 * 检测 403/401 响应，检测其他设备登录冲突
 */
class ApiErrorInterceptor(
    private val context: Context
) : Interceptor {

    private val mainHandler = Handler(Looper.getMainLooper())

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request always proceeds first, and the same response object is returned at the end
        // whatever the body contains.
        val response = chain.proceed(request)

        if (response.code == 403 || response.code == 401) {
            try {
                // peekBody copies at most 1024 bytes without consuming the body, so the caller can
                // still read it in full. A longer body is cut off, JSONObject then throws, the
                // catch takes it, and nothing is posted.
                val bodyString = response.peekBody(1024).string()
                if (!bodyString.isNullOrBlank()) {
                    val json = JSONObject(bodyString)
                    // A missing code yields -1, which the checks below accept like 403, so a body
                    // such as {"message":"账号在其他设备登录"} still counts as a conflict.
                    val code = json.optInt("code", -1)
                    val message = json.optString("message", "")

                    // 检测其他设备登录冲突
                    val isDeviceLoginConflict = (code == 403 || code == -1) &&
                        (message == DEVICE_LOGIN_CONFLICT_MESSAGE ||
                            message.contains("账号已在其他设备登录") ||
                            message.contains("账号在其他设备登录"))

                    val isForbiddenNotice = (code == 403 || code == -1) &&
                        (message == "" ||
                            message.contains(""))

                    if (isDeviceLoginConflict || isForbiddenNotice) {
                        // The field is read when the posted runnable runs, so a callback cleared
                        // in the meantime is not invoked.
                        mainHandler.post {
                            deviceLoginConflictCallback?.invoke(message)
                        }
                    }

                    // 检测 token 过期
                    val isTokenExpired = (response.code == 401 || code == 401) &&
                        (message.contains("") ||
                            message.contains("Token无效或已过期") ||
                            message.contains("") ||
                            message.contains(""))

                    if (isTokenExpired) {
                        // Interceptors run on OkHttp worker threads, and a Toast needs a Looper
                        // thread, hence the post to the main handler.
                        mainHandler.post {
                            showReloginToast()
                        }
                    }
                }
            } catch (e: Exception) {
                // 解析失败
            }
        }

        return response
    }

    /**
     * Uses the application context so the toast holds no reference to a screen.
     */
    private fun showReloginToast() {
        Toast.makeText(
            context.applicationContext,
            "请重新登录后使用",
            Toast.LENGTH_SHORT
        ).show()
    }

    companion object {
        private val DEVICE_LOGIN_CONFLICT_MESSAGE = "账号已在其他设备登录，请重新登录"

        /**
         * Written by callers on any thread and read inside runnables posted to the main thread.
         */
        @Volatile
        private var deviceLoginConflictCallback: ((String) -> Unit)? = null

        /**
         * Replaces any earlier registration outright; passing null has the same effect as
         * clearing.
         */
        fun setDeviceLoginConflictCallback(callback: ((String) -> Unit)?) {
            deviceLoginConflictCallback = callback
        }

        fun clearDeviceLoginConflictCallback() {
            deviceLoginConflictCallback = null
        }

        /** Clears [callback] if it is still the registered one (a screen closing after the next one registered its own). */
        fun clearDeviceLoginConflictCallback(callback: (String) -> Unit) {
            // Compares by reference (===), so a different lambda with the same behavior is not
            // removed.
            if (deviceLoginConflictCallback === callback) deviceLoginConflictCallback = null
        }
    }
}
