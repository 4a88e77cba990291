/*
 * OkHttp interceptor that passes each request down the chain and, when the call throws, decides
 * from the exception's type and lowercased message whether it is a connection failure. For such
 * failures it posts a long "请检查网络" toast to the main thread, at most once per 3 seconds. The
 * original exception is always rethrown, so callers still see the failure.
 */
package com.seltalix.app.data.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 网络错误拦截器：当连接到服务器失败时（无网络、服务器断开、超时、域名无法解析等）显示 Toast 提示「请检查网络」。
 * 两次提示之间至少间隔 TOAST_INTERVAL_MS。
 */
class NetworkErrorInterceptor(private val context: Context) : Interceptor {

    /**
     * intercept runs on OkHttp's worker threads, but a Toast must be shown from the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Shared by concurrent calls; volatile lets each thread read the latest toast timestamp.
     */
    @Volatile
    private var lastToastTime = 0L
    private val TOAST_INTERVAL_MS = 3000L

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: java.lang.Exception) {
            if (isNetworkConnectionError(e)) {
                val now = System.currentTimeMillis()
                // Example: after a toast at 8,000 ms, a failure at 10,000 ms shows nothing (2,000
                // ≤ 3,000), while one at 11,001 ms shows a toast.
                if (now - lastToastTime > TOAST_INTERVAL_MS) {
                    lastToastTime = now
                    mainHandler.postDelayed({
                        Toast.makeText(context.applicationContext, "请检查网络", Toast.LENGTH_LONG).show()
                    }, 300)
                }
            }
            // Rethrown for every exception, shown or not, so error handling upstream is unchanged.
            throw e
        }
    }

    /**
     * 判断是否为网络连接类错误（仅此类才显示请检查网络）。
     */
    private fun isNetworkConnectionError(e: Exception): Boolean {
        // Branch order matters: ConnectException extends SocketException, which extends
        // IOException, and `when` takes the first match.
        return when (e) {
            is ConnectException -> {
                val message = e.message?.lowercase() ?: ""
                // The cause's message is added too, but the blank check below looks only at the
                // outer message, so a ConnectException with no message always counts.
                val msg = message + " " + (e.cause?.message?.lowercase() ?: "")
                msg.contains("failed") && msg.contains("connect") ||
                    msg.contains("connection refused") ||
                    msg.contains("connection timed out") ||
                    msg.contains("无法连接") ||
                    msg.contains("enetunreach") ||
                    msg.contains("network is unreachable") ||
                    message.isBlank()
            }
            is SocketTimeoutException -> true
            is UnknownHostException -> true
            is SocketException -> {
                val msg = e.message?.lowercase() ?: ""
                msg.contains("failed connect") || msg.contains("connection") ||
                    msg.contains("network") || msg.contains("unreachable") ||
                    msg.contains("timeout") ||
                    msg.contains("broken pipe") || msg.contains("connection reset")
            }
            is IOException -> {
                val msg = e.message?.lowercase() ?: ""
                msg.contains("failed connect") || msg.contains("connection") ||
                    msg.contains("network") || msg.contains("unreachable") ||
                    msg.contains("timeout") || msg.contains("no route to host") ||
                    msg.contains("connection refused")
            }
            else -> false
        }
    }
}
