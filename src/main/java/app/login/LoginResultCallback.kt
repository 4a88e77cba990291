/*
 * Receives values from LoginActivity and handles them according to the mode fixed at construction:
 * mode 0 takes a login result, mode 1 an error message, and any other mode a loading flag. invoke
 * casts the raw value and either handles the error message itself or passes the Boolean to
 * handleResult. On a successful login the callback records a tracking event, closes the
 * quick-login page, starts the next screen and finishes LoginActivity. The loading branch shows or
 * hides the overlay, but hides it only while the view model's resendEnabled is not true. A null or
 * wrongly typed value makes the cast in invoke throw.
 */
package app.login

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.auth.EventReporter
import app.quota.SecurePreferences
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.auth.LoginActivity

/**
 * Callback for [LoginActivity].
 * Mode 0: login result (Boolean); mode 1: login error message (String);
 * other modes: loading state (Boolean).
 */
internal class LoginResultCallback(
    private val activity: LoginActivity,
    private val mode: Int,
) : (Any?) -> Unit {

    /** Mode 0: login succeeded flag; other modes: loading flag. */
    private fun handleResult(result: Boolean) {
        when (mode) {
            0 -> {
                // A false login result does nothing here. The loading overlay is handled by the
                // other modes.
                if (result) {
                    val eventReporter: EventReporter = activity.getKoin().get()
                    val secureStorage: SecurePreferences = activity.sessionGuard
                    eventReporter.track(
                        "点击登录-登录成功",
                        "LoginActivity",
                        userId = secureStorage.getUserId(),
                    )
                    // The extra holds a fully qualified class name, which is resolved by
                    // reflection below. If it is absent, the code goes straight to MainActivity.
                    val extraReturnActivity = activity.intent.getStringExtra("return_to_activity")
                    // The quick-login page is closed before navigation, so it does not stay over
                    // the next screen.
                    activity.phoneAuthService.quickLogin?.quitActivity()

                    if (extraReturnActivity != null) {
                        try {
                            // Throws ClassNotFoundException when the name matches no class, and
                            // the catch below sends the user to MainActivity instead.
                            val returnToClass = Class.forName(extraReturnActivity)
                            val returnIntent = Intent(activity, returnToClass)
                            // Only MainActivity replaces the whole task. Any other return target
                            // is started on top of the existing stack.
                            if (returnToClass == MainActivity::class.java) {
                                returnIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }
                            activity.startActivity(returnIntent)
                        } catch (e: ClassNotFoundException) {
                            // When the class name cannot be resolved, the fallback is the same
                            // cleared-task MainActivity start as when no target was given.
                            val fallbackIntent = Intent(activity, MainActivity::class.java)
                            fallbackIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                            activity.startActivity(fallbackIntent)
                        }
                    } else {
                        val mainIntent = Intent(activity, MainActivity::class.java)
                        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                        activity.startActivity(mainIntent)
                    }
                    // LoginActivity finishes after the next screen has been started, on every
                    // success path including the fallback.
                    activity.finish()
                }
            }
            else -> {
                if (result) {
                    activity.binding.loadingOverlay.visibility = android.view.View.VISIBLE
                } else {
                    val vm = activity.viewModel
                    // The overlay stays visible while resendEnabled is true. A null or false
                    // value hides it.
                    if (vm.resendEnabled.getValue() != true) {
                        activity.binding.loadingOverlay.visibility = android.view.View.GONE
                    }
                }
            }
        }
    }

    /** SAM dispatcher. */
    override fun invoke(value: Any?) {
        when (mode) {
            // Mode 0 and the default branch both pass the value to handleResult, which picks
            // success or loading handling from the same mode.
            0 -> handleResult(value as Boolean)
            1 -> {
                val errorMessage = value as String
                // An empty message is ignored. This lets an observer clear the error without
                // hiding the overlay or showing a toast.
                if (errorMessage.isNotEmpty()) {
                    Log.e("QuickNote", "[LoginActivity] 登录错误: $errorMessage")
                    activity.binding.loadingOverlay.visibility = android.view.View.GONE
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
                    // 微信登录失败，延迟跳转到验证码登录
                    if (errorMessage.contains("微信") || errorMessage.contains("wechat") || errorMessage.contains("WeChat")) {
                        // Matching on the message text: any message containing either spelling of
                        // the WeChat name moves the user to code login after 500 ms, so the toast
                        // has a moment to appear.
                        Handler(Looper.getMainLooper()).postDelayed({
                            activity.navigateToCodeLogin()
                        }, 500)
                    } else if (errorMessage.contains("一键登录") && !activity.backPressed) {
                        // 一键登录失败，跳转到验证码登录
                        activity.quickLogin?.quitActivity()
                        // Reached only for quick-login errors when backPressed is false, so a back
                        // press does not end with the user being moved to code login.
                        activity.navigateToCodeLogin()
                    }
                }
            }
            else -> handleResult(value as Boolean)
        }
    }
}
