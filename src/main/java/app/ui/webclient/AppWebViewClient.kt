package app.ui.webclient

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.payment2.PaymentStatusCheck
import com.netease.nis.quicklogin.ui.ProtocolDetailActivity
import com.seltalix.app.ui.payment.PaymentActivity
import com.seltalix.app.ui.web.WebViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 合并了 PaymentActivity 与 WebViewActivity 的 WebViewClient
 * source: 1 = ProtocolDetailActivity 的新窗口（activity 为 AppWebChromeClient），2 = PaymentActivity，3 = WebViewActivity
 */
class AppWebViewClient(val source: Int, val activity: Any) : WebViewClient() {

    /**
     * Only source 3 answers here; for other sources the default implementation forwards to the
     * String overload below, so their routing lives there.
     */
    override  fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        when (source) {
            3 -> {
                val url = request.url.toString()

                // 所有 URL scheme 都在 WebView 中加载
                return when {
                    // Both branches return false, so the outcome does not depend on the scheme and
                    // the WebView loads every URL itself.
                    url.startsWith("http://") || url.startsWith("https://") -> {
                        false
                    }
                    else -> {
                        false
                    }
                }
            }

            else -> return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

        when (source) {
            // Source 1 never loads in the popup: the URL goes to a loadUrl call on the
            // ProtocolDetailActivity behind the chrome client, and a null URL throws at the !!.
            1 -> {
                ((activity as AppWebChromeClient).activity as ProtocolDetailActivity).c.loadUrl(url!!)
                return true
            }
            2 -> {
                if (url == null) {
                    return false
                }

                // 拦截 quicknote:// 协议（支付回调）
                if (url.startsWith("quicknote://")) {
                    Log.d("PaymentActivity", "拦截支付回调scheme: $url")

                    // 检查是否已经处理过支付结果
                    if ((activity as PaymentActivity).paymentDetected) {
                        // Once the activity's paymentDetected flag is true, further callbacks are
                        // consumed without parsing, so a repeated redirect starts no second check
                        // or failure report.
                        Log.d("PaymentActivity", "已收到支付结果，跳过重复处理: $url")
                        return true
                    }

                    try {
                        val uri = Uri.parse(url)
                        val orderId = uri.getQueryParameter("orderId")
                        val status = uri.getQueryParameter("status")

                        Log.d("PaymentActivity", "处理支付回调: orderId=$orderId, status=$status")

                        // Every quicknote URL ends in true: success with a non-blank orderId
                        // starts a status check, failed or canceled calls onPaymentFailed, and
                        // anything else, including success without an orderId or a null status,
                        // falls through to the final return.
                        when (status) {
                            "success" -> {
                                if (!orderId.isNullOrBlank()) {
                                    // The check runs on an IO thread in a new scope, so this
                                    // callback returns at once without waiting for its outcome.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        val status = PaymentStatusCheck(activity, orderId)
                                        status.check()
                                    }
                                    return true
                                }
                            }
                            "failed", "canceled" -> {
                                // 支付失败或取消
                                activity.onPaymentFailed("支付${if (status == "failed") "失败" else "已取消"}")
                                return true
                            }
                        }

                        return true
                    } catch (e: Exception) {
                        // Any exception while parsing or dispatching is only logged; the URL is
                        // still consumed so the WebView never tries to load the custom scheme.
                        Log.e("PaymentActivity", "解析支付回调URL失败", e)
                        return true
                    }
                }

                // 检查是否是支付宝返回页面
                if (url.contains("alipay-return.html")) {
                    // This is a substring test anywhere in the URL and runs before the
                    // wallet-scheme check, so such pages always load in the WebView.
                    Log.d("PaymentActivity", "检测到支付宝返回页面，让页面正常加载: $url")
                    return false  // 让页面正常加载
                }

                // 支付 scheme 跳转第三方 App
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay://")) {
                    Log.d("PaymentActivity", "尝试唤起第三方支付App: $url")
                    try {
                        // Wallet schemes go to the system as ACTION_VIEW; if no installed app
                        // handles them, startActivity throws, which is caught, shown as a toast
                        // and still consumed so the WebView does not try to load the scheme.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        (activity as PaymentActivity).startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        Log.e("PaymentActivity", "唤起第三方支付App失败: $url", e)
                        Toast.makeText(activity as PaymentActivity, "无法唤起支付App，请确认已安装微信/支付宝", Toast.LENGTH_SHORT).show()
                        return true
                    }
                }

                return false
            }

            0 -> {
                return false
            }

            else -> {
                // 所有 URL scheme 都在 WebView 中加载
                return when {
                    // Sources other than 0, 1 and 2 land here; both branches return false, and a
                    // null URL also ends in false.
                    url?.startsWith("http://") == true || url?.startsWith("https://") == true -> {
                        false
                    }
                    else -> {
                        false
                    }
                }
            }
        }
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        when (source) {
            3 -> {
                super.onReceivedError(view, errorCode, description, failingUrl)
                val tag = (activity as WebViewActivity).logTag
                Log.e(tag, "页面加载错误: errorCode=$errorCode, description=$description, url=$failingUrl")
                val binding = activity.binding
                binding.progressBar.visibility = android.view.View.GONE
                binding.webView.visibility = android.view.View.VISIBLE
                Toast.makeText(activity, "加载失败: $description", Toast.LENGTH_SHORT).show()
            }
            else -> super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, e: WebResourceError?) {
        when (source) {
            3 -> {
                // Sub-frame errors go to the default handler; main-frame errors skip it because
                // the default forwards them to the legacy overload above, which for source 3 would
                // log and toast a second time.
                if (request?.isForMainFrame != true) super.onReceivedError(view, request, e)
                // 只处理主框架请求的错误
                if (request?.isForMainFrame == true) {
                    val url = request.url.toString()
                    val errorMsg = e?.description?.toString() ?: "未知错误"
                    val tag = (activity as WebViewActivity).logTag
                    Log.e(tag, "页面加载错误(新API): description=$errorMsg, url=$url")
                    val binding = activity.binding
                    binding.progressBar.visibility = android.view.View.GONE
                    binding.webView.visibility = android.view.View.VISIBLE
                    Toast.makeText(activity, "加载失败: $errorMsg", Toast.LENGTH_SHORT).show()
                }
            }
            else -> super.onReceivedError(view, request, e)
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        when (source) {
            2 -> {
                super.onPageStarted(view, url, favicon)
                Log.d("PaymentActivity", "开始加载支付页面: $url")
            }
            3 -> {
                super.onPageStarted(view, url, favicon)
                val binding = (activity as WebViewActivity).binding
                binding.progressBar.visibility = android.view.View.VISIBLE
            }
            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        when (source) {
            2 -> {
                super.onPageFinished(view, url)
                Log.d("PaymentActivity", "支付页面加载完成: $url")
            }
            3 -> {
                super.onPageFinished(view, url)
                val binding = (activity as WebViewActivity).binding
                binding.progressBar.visibility = android.view.View.GONE
                // The webView is made visible both here and in the error callbacks, so a failed
                // load ends in the same visible state as a finished one.
                binding.webView.visibility = android.view.View.VISIBLE
            }
            else -> super.onPageFinished(view, url)
        }
    }
}
