/*
 * Starts a WeChat login with the given code in the activity's ViewModel scope. start returns once
 * the coroutine is launched, so the catch only sees errors raised before or during launch. On such
 * an error it hides the overlay, shows a toast and, 500 ms later, opens code login.
 */
package app.login

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import com.seltalix.app.ui.auth.LoginActivity
import kotlinx.coroutines.launch
import app.login2.runWeChatLogin
import androidx.lifecycle.viewModelScope

class WeChatLoginCoroutine(private val activity: LoginActivity, private val code: String) {

    suspend fun start() {
        try {
            // 使用 ViewModel 执行微信登录
            val viewModel = activity.viewModel
            // The coroutine belongs to viewModelScope, not to the caller of start, so it is
            // cancelled when the ViewModel is cleared.
            viewModel.viewModelScope.launch {
                viewModel.runWeChatLogin(code)
            }
            
        } catch (e: Exception) {
            Log.e("QuickNote", "[LoginActivity] 微信登录异常", e)
            
            // 隐藏加载视图
            activity.binding.loadingOverlay.visibility = View.GONE
            
            Toast.makeText(activity, "微信登录失败: ${e.message}", Toast.LENGTH_SHORT).show()
            
            // 延迟 500ms 后跳转到验证码登录界面
            Handler(Looper.getMainLooper()).postDelayed(
                DelayedActionRunnable(activity, 1),
                500
            )
        }
    }
}
