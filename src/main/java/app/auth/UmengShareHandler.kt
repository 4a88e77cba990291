/*
 * Serves as a reflective proxy handler for share callbacks: onResult calls onSuccess, onError and
 * onCancel call onError, and other methods are ignored.
 */
package app.auth

import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class UmengShareHandler(
  private val onSuccess: () -> Unit,
  private val onError: (Throwable) -> Unit
) : InvocationHandler {

  override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
    when (method.name) {
      "onResult" -> {
        onSuccess()
      }

      "onError" -> {
        // If the second argument is missing or not a Throwable, a generic exception is passed on
        // instead.
        val throwable = args?.get(1) as? Throwable
        Log.e("UmengShareHelper", "友盟微信分享失败", throwable)
        onError(throwable ?: Exception("分享失败"))
      }

      "onCancel" -> {
        onError(Exception("用户取消分享"))
      }
    }
    return null
  }
}
