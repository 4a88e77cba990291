/*
 * Decides whether a URL is reachable and tells the user why when it is not. run rejects
 * non-http(s) schemes up front, then sends a HEAD request and falls back to a one-byte ranged GET
 * when the server refuses HEAD. Any 2xx status after redirects counts as reachable. Network
 * failures are mapped by exception type to a logged error and a specific toast, and an SSL failure
 * triggers one more attempt with a newly built client. Every failure path returns false after
 * showing its message on the main thread.
 */
package app.document.async

import android.util.Log
import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Checks whether a link is reachable over HTTP(S).
 */
class LinkValidationJob(
    private val activity: DocumentAnalysisActivityNew,
    private val url: String
) {
    /**
     * Returns true only for a 2xx status. execute() below blocks the calling thread and run moves
     * only the toasts to Dispatchers.Main, so it must be called from a background dispatcher.
     */
    suspend fun run(): Boolean {
        // Basic HTTP/HTTPS scheme check
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            withContext(Dispatchers.Main) {
                Toast.makeText(activity, "链接格式错误，仅支持 http:// 或 https:// 链接", Toast.LENGTH_SHORT).show()
            }
            return false
        }

        return try {
            // 使用 OkHttp 发送 HEAD 请求（不下载内容，只检查可达性）
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build()

            // 先尝试 HEAD 请求
            val headRequest = Request.Builder()
                .url(url)
                .head()
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
                .build()
            // Redirects are followed, so statusCode is the code of the final hop; for example, a
            // 301 to a live page ends as 200.
            var response = client.newCall(headRequest).execute()
            var statusCode = response.code
            // 405, 403 and 501 are treated as the server refusing HEAD. The first response is
            // closed before the GET so its connection is released.
            if (statusCode == 405 || statusCode == 403 || statusCode == 501) {
                // 部分服务器不支持 HEAD，改用 GET 请求
                response.close()
                val getRequest = Request.Builder()
                    .url(url)
                    .get()
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
                    .header("Range", "bytes=0-0")  // 只请求第一个字节
                    .build()
                response = client.newCall(getRequest).execute()
                // The GET asks for bytes 0-0, so a server that honors Range answers 206, which
                // still falls inside 200..299.
                statusCode = response.code
            }
            // Closed before the status check because only the code is used and the body is never
            // read.
            response.close()

            // 检查状态码
            val isSuccess = statusCode in 200..299
            if (!isSuccess) {
                withContext(Dispatchers.Main) {
                    activity.runOnUiThread {
                        Toast.makeText(
                            activity,
                            "链接无法访问，HTTP状态码: $statusCode",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                return false
            }

            // Always true here, because the non-2xx case has already returned false.
            isSuccess
        } catch (e: SSLException) {
            // SSL 握手失败，以同样的证书校验重试一次（仅用于确认链接是否有效）
            try {
                // A fresh client with identical timeouts and redirect settings repeats the same
                // HEAD-then-GET sequence exactly once.
                val retryClient = OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build()

                val headRequest = Request.Builder()
                    .url(url)
                    .head()
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
                    .build()
                var response = retryClient.newCall(headRequest).execute()
                var statusCode = response.code
                if (statusCode == 405 || statusCode == 403 || statusCode == 501) {
                    // 部分服务器不支持 HEAD，改用 GET 请求
                    response.close()
                    val getRequest = Request.Builder()
                        .url(url)
                        .get()
                        .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
                        .header("Range", "bytes=0-0")  // 只请求第一个字节
                        .build()
                    response = retryClient.newCall(getRequest).execute()
                    statusCode = response.code
                }
                response.close()

                if (statusCode in 200..299) {
                    return true
                } else {
                    withContext(Dispatchers.Main) {
                        activity.runOnUiThread {
                            Toast.makeText(
                                activity,
                                "链接无法访问，HTTP状态码: $statusCode",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    return false
                }
            } catch (e2: Exception) {
                // Any exception in the retry, including a timeout or an unknown host, lands here
                // and is shown to the user as an SSL certificate failure.
                Log.e("DocumentAnalysis", "[链接验证] 重试后仍失败: $url", e2)
                withContext(Dispatchers.Main) {
                    activity.runOnUiThread {
                        Toast.makeText(
                            activity,
                            "SSL证书验证失败: ${e2.message ?: "未知错误"}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                false
            }
        } catch (e: SocketTimeoutException) {
            // Timeouts are caught by type before the generic handler so the user sees a
            // timeout-specific message. Either the 15 s connect limit or the 15 s read limit can
            // raise it.
            Log.e("DocumentAnalysis", "[链接验证] 连接超时: $url", e)
            withContext(Dispatchers.Main) {
                activity.runOnUiThread {
                    Toast.makeText(activity, "访问超时，请稍后重试", Toast.LENGTH_LONG).show()
                }
            }
            false
        } catch (e: UnknownHostException) {
            Log.e("DocumentAnalysis", "[链接验证] 无法解析主机名: $url", e)
            withContext(Dispatchers.Main) {
                activity.runOnUiThread {
                    Toast.makeText(activity, "链接无效，请检查 URL 是否正确", Toast.LENGTH_LONG).show()
                }
            }
            false
        } catch (e: ConnectException) {
            Log.e("DocumentAnalysis", "[链接验证] 连接失败: $url", e)
            withContext(Dispatchers.Main) {
                activity.runOnUiThread {
                    Toast.makeText(activity, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show()
                }
            }
            false
        } catch (e: Exception) {
            // Catch-all for anything else, e.g. a URL that passes the prefix check but has no
            // host, which makes the request builder throw. The exception class name is logged to
            // help diagnosis.
            Log.e("DocumentAnalysis", "[链接验证] 验证失败: $url", e)
            Log.e("DocumentAnalysis", "[链接验证] 异常类型: ${e.javaClass.simpleName}, 消息: ${e.message}")
            withContext(Dispatchers.Main) {
                activity.runOnUiThread {
                    Toast.makeText(activity, "链接验证失败: ${e.message ?: "未知错误"}", Toast.LENGTH_LONG).show()
                }
            }
            false
        }
    }
}
