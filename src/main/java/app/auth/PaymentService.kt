package app.auth

import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaymentService(private val container: ServiceContainer) {
  @JavascriptInterface
  fun checkLoginStatus(): Boolean {
    val container = container
    val isLoggedIn = container.tokenManager.isLoggedIn()
    if (!isLoggedIn) {
      CoroutineScope(Dispatchers.Main).launch { CallbackTask(container) }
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
    CoroutineScope(Dispatchers.Main).launch { PaymentAmountTask(container, orderId, amount) }
  }

  @JavascriptInterface
  fun onPaymentFailed(errorMessage: String) {
    val container = container
    Log.e("QuickNote", "[PaymentService] 支付失败: $errorMessage")
    CoroutineScope(Dispatchers.Main).launch { PaymentErrorTask(container, errorMessage) }
  }

  @JavascriptInterface
  fun onPaymentCanceled() {
    val container = container
    CoroutineScope(Dispatchers.Main).launch { PaymentCancelTask(container) }
  }
}
