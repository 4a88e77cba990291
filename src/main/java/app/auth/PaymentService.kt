/*
 * Bridges a WebView checkout page to the app. openPaymentPage registers this object as the page's
 * "AndroidPayment" JavaScript object and loads the configured checkout URL. The page then calls
 * back through the @JavascriptInterface methods, each of which either answers at once or starts a
 * task on the main thread. listener and onReady live in the shared ServiceContainer.
 */
package app.auth

import android.net.Uri
import android.util.Log
import android.webkit.WebView
import app.remoteconfig.ConfigManager
import org.koin.core.context.GlobalContext
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaymentService(private val container: ServiceContainer) {
  /**
   * Both delegated properties read and write the container's own fields, so every holder of the
   * same container sees one shared value.
   */
  var listener: PaymentView? by container::listener
  var onReady: (() -> Unit?)? by container::onReady

  /** 未给出支付链接时：向页面注入本服务的 JavaScript 方法，并打开配置的收银台（带用户与商品参数）。 */
  fun openPaymentPage(webView: WebView, userId: String, productId: String, amount: Double, productName: String) {
    // The object is registered before the URL check, so it stays registered even when no checkout
    // URL is configured.
    webView.addJavascriptInterface(this, "AndroidPayment")
    // If the config or paymentCustomUrl is null, the method returns without loading anything.
    val base = GlobalContext.get().get<ConfigManager>().getUrlConfig()?.paymentCustomUrl ?: return
    // appendQueryParameter encodes each value, and amount uses Double.toString: 9.9 becomes "9.9",
    // and 10000000.0 becomes "1.0E7".
    webView.loadUrl(Uri.parse(base).buildUpon().appendQueryParameter("u", userId).appendQueryParameter("productId", productId)
      .appendQueryParameter("amount", amount.toString()).appendQueryParameter("productName", productName).build().toString())
  }

  @JavascriptInterface
  fun checkLoginStatus(): Boolean {
    val container = container
    val isLoggedIn = container.tokenManager.isLoggedIn()
    if (!isLoggedIn) {
      // JavaScript interface calls arrive on a WebView background thread, so the task is moved to
      // Dispatchers.Main.
      CoroutineScope(Dispatchers.Main).launch { CallbackTask(container).execute() }
    }
    return isLoggedIn
  }

  @JavascriptInterface
  fun getDeviceInfo(): String {
    val container = container
    val gson = Gson()
    return gson.toJson(
      mapOf(
      "udid" to com.bumptech.glide.f_2.k0(container.context),
      "deviceModel" to com.bumptech.glide.f_2.V(),
      "systemVersion" to com.bumptech.glide.f_2.j0(),
      "appVersion" to com.bumptech.glide.f_2.T(container.context)
    )
    )
  }

  @JavascriptInterface
  fun onPaymentSuccess(orderId: String, amount: Double) {
    val container = container
    CoroutineScope(Dispatchers.Main).launch { PaymentAmountTask(container, orderId, amount).execute() }
  }

  @JavascriptInterface
  fun onPaymentFailed(errorMessage: String) {
    val container = container
    Log.e("QuickNote", "[PaymentService] 支付失败: $errorMessage")
    CoroutineScope(Dispatchers.Main).launch { PaymentErrorTask(container, errorMessage).execute() }
  }

  @JavascriptInterface
  fun onPaymentCanceled() {
    val container = container
    CoroutineScope(Dispatchers.Main).launch { PaymentCancelTask(container).execute() }
  }
}
