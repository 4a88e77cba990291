/*
 * Supplies WebChromeClient behaviour for two screens, chosen by source. With source 0,
 * script-opened popups get a fresh WebView whose source-1 AppWebViewClient sends their URLs back
 * to the owning ProtocolDetailActivity, and alerts mentioning "copy" are accepted silently. With
 * source 1, page progress drives the WebViewActivity progress bar. Any other source gets the
 * default behaviour.
 */
package app.ui.webclient

import android.app.Activity
import android.os.Message
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.seltalix.app.ui.web.WebViewActivity

// 合并了 ProtocolDetailActivity（source 0）和 WebViewActivity（source 1）的 WebChromeClient 逻辑

class AppWebChromeClient(val activity: Activity, val source: Int) : WebChromeClient() {
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, message: Message): Boolean {
            when (source) {

                1 -> {
                    return super.onCreateWindow(view, isDialog, isUserGesture, message)
                }

                // The popup WebView is handed back through the message's WebViewTransport and
                // sendToTarget, and true tells WebView a window was supplied; the new view's
                // client, built with this chrome client, then forwards its navigations to the
                // owning activity.
                0 -> {
                    val newWebView = WebView(view.context)
                    newWebView.webViewClient = AppWebViewClient(1, this)
                    val transport = message.obj as WebView.WebViewTransport
                    transport.webView = newWebView
                    message.sendToTarget()
                    return true
                }
                else -> return super.onCreateWindow(view, isDialog, isUserGesture, message)
            }
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            when (source) {
                1 -> {
                    return super.onJsAlert(view, url, message, result)
                }
                0 -> {
                    // The test is case-sensitive: alert("copy done") is confirmed with no dialog,
                    // while alert("Copied!") still gets the default dialog.
                    if (message.contains("copy")) {
                        result.confirm()
                        return true
                    }
                    return super.onJsAlert(view, url, message, result)
                }

                else -> return super.onJsAlert(view, url, message, result)
            }
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            when (source) {
                // At 100 the bar is hidden; any other value, such as 45, shows it with progress
                // 45. The cast throws if activity is not a WebViewActivity.
                1 -> {
                    // 更新进度条
                    if (newProgress == 100) {
                        (activity as WebViewActivity).binding.progressBar.visibility = android.view.View.GONE
                    } else {
                        (activity as WebViewActivity).binding.progressBar.visibility = android.view.View.VISIBLE
                        (activity as WebViewActivity).binding.progressBar.progress = newProgress
                    }
                }
                else -> super.onProgressChanged(view, newProgress)
            }
        }

    }
