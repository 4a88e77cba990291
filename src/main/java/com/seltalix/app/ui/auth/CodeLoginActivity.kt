/*
 * Runs a phone-and-code login screen. onCreate inflates the binding, gets LoginViewModel and
 * observes its LiveData for loading, errors, completion, send-button state and countdown, then
 * setupViews wires the inputs to listener objects that receive this activity. Those listeners can
 * call back into startWeChatLogin or showAgreementDialog, and both of these read settings from the
 * injected ConfigManager. The agreement text on the screen and in the dialog is built the same
 * way, as a SpannableString with clickable spans over the two bracketed titles. Back navigation
 * returns a result to LoginActivity when it is the caller.
 */
package com.seltalix.app.ui.auth

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.q0_2
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.u_2
import com.seltalix.app.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.ui.main.DialogClickListener
import app.ui.main.MultiClickListener
import databinding.ActivityLoginBinding
import kotlin.jvm.internal.Ref
import login.AgreementCheckListener
import app.login.AgreementLinkSpan
import login.CodeTextWatcher
import app.login.CountdownTextUpdater
import login.FocusStrokeListener
import login.LoginClickListener
import login.PhoneTextWatcher
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.auth.log_e
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import app.login2.LoginViewModel
import com.seltalix.app.data.api.QuickNoteApiService

/**
 * KoinComponent is what lets the `by inject()` delegates below resolve their instances lazily from
 * Koin on first access.
 */
class CodeLoginActivity : AppCompatActivity(), KoinComponent {
    
    /**
     * Assigned first thing in onCreate, and setupViews and every observer read it afterwards, so
     * touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityLoginBinding
    lateinit var viewModel: LoginViewModel
    
    // 从 Koin 延迟注入
    private val configManager: ConfigManager by inject()
    private val apiService: QuickNoteApiService by inject()
    private val tokenStore: SecurePreferences by inject()

    override fun onBackPressed() {
        /**
         * 如果从 LoginActivity 启动，返回时设置结果并标记应该关闭 LoginActivity
         */
        val callingActivity = callingActivity
        // callingActivity is non-null only when this screen was started for a result, so a plain
        // startActivity launch always takes the else branch. The caller is matched by class name,
        // and it receives RESULT_OK with should_finish set to true.
        if (callingActivity != null && callingActivity.className == LoginActivity::class.java.name) {
            // 设置结果，通知 LoginActivity 应该关闭
            val resultIntent = Intent()
            resultIntent.putExtra("should_finish", true)
            setResult(android.app.Activity.RESULT_OK, resultIntent)
            
            // 返回并关闭当前 Activity
            finish()
        } else {
            // 如果不是从 LoginActivity 启动的，正常返回
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        /**
         * 初始化 ViewModel
         */
        val viewModelFactory = ViewModelProvider(this)
        // ViewModelProvider(this) scopes the ViewModel to this activity, so the same instance and
        // its LiveData values survive a configuration change while the observers below are
        // registered again.
        viewModel = viewModelFactory.get(LoginViewModel::class.java)
        // 观察加载状态
        viewModel.loading.observe(this) { isLoading ->
            binding.progressLogin.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
        // 观察错误信息
        viewModel.errorMessage.observe(this) { error ->
            if (!error.isNullOrEmpty()) {
                Toast.makeText(this@CodeLoginActivity, error, Toast.LENGTH_SHORT).show()
            }
        }
        // 观察登录成功
        viewModel.resendEnabled.observe(this) { success ->
            if (success) {
                // Only a true emission closes the screen; false is ignored.
                finish()
            }
        }
        // 观察是否可以发送验证码
        viewModel.canSendCode.observe(this) { canSendCode ->
            binding.btnSendCode.isEnabled = canSendCode
        }
        // 观察验证码倒计时
        val countdown = Ref.IntRef()
        viewModel.countdown.observe(this, Observer(CountdownTextUpdater(countdown, this)))
        
        // Runs after the binding and ViewModel exist, because the listeners created there hold
        // references to both through this activity.
        setupViews()
    }

    private fun setupViews() {
        val etPhone = binding.etPhone
        val etCode = binding.etCode
        val btnSendCode = binding.btnSendCode
        val btnLogin = binding.btnLogin
        val checkboxAgreement = binding.checkboxAgreement
        val textAgreement = binding.textAgreement
        val btnWechatLogin = binding.btnWechatLogin
        val tilPhone = binding.tilPhone
        val tilCode = binding.tilCode

        // 微信登录按钮：仅在配置了微信 AppId 时显示
        val weChatConfig = configManager.getWeChatConfig()
        // A null config, a null appId and an empty appId all count as missing. The click listener
        // at the end of this method is attached under the same condition, so a hidden button never
        // gets a handler.
        val hasWeChatConfig = !weChatConfig?.appId.isNullOrEmpty()
        
        if (!hasWeChatConfig) {
            // 配置未获取到或为空，隐藏微信登录按钮
            btnWechatLogin.visibility = View.GONE
        } else {
            // 配置已获取，显示微信登录按钮
            btnWechatLogin.visibility = View.VISIBLE
        }

        // 输入框边框颜色：优先通过反射设置 boxStrokeColorStateList
        val grayColor = ContextCompat.getColor(this, R.color.gray_medium)
        val strokeColorStateList: ColorStateList? = ContextCompat.getColorStateList(this, R.color.box_stroke_gray)
        // Looks up a public setBoxStrokeColorStateList(ColorStateList) on the layout's class and
        // applies the same list to both fields. If the method does not exist, the lookup throws
        // and the catch branch runs instead.
        try {
            val method = tilPhone.javaClass.getMethod("setBoxStrokeColorStateList", ColorStateList::class.java)
            method.invoke(tilPhone, strokeColorStateList)
            method.invoke(tilCode, strokeColorStateList)
        } catch (e: Exception) {
            // 反射不可用时，改为在主线程上持续重置边框颜色，并在销毁时停止
            val handler = Handler(Looper.getMainLooper())
            // The runnable is built from both layouts, the gray color and this handler, and is
            // posted once here. The lifecycle observer removes any pending posting of it on
            // ON_DESTROY so it does not outlive the activity.
            val resetRunnable = q0_2(tilPhone, grayColor, tilCode, handler)
            handler.post(resetRunnable)
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        handler.removeCallbacks(resetRunnable)
                    }
                }
            })
        }
        // Set on both paths, after the state-list attempt, so each layout starts with the gray
        // stroke whichever branch ran.
        tilPhone.boxStrokeColor = grayColor
        tilCode.boxStrokeColor = grayColor

        // 设置焦点改变监听器
        etPhone.onFocusChangeListener = FocusStrokeListener(tilPhone, grayColor, 0)
        // The trailing 0 or 1 tells the shared listener class which field it is attached to.
        etCode.onFocusChangeListener = FocusStrokeListener(tilCode, grayColor, 1)

        // 设置协议文本
        val urlConfig = configManager.getUrlConfig()
        // Each URL falls back to its built-in address when the config or that field is null.
        val privacyPolicy = urlConfig?.privacyPolicy
            ?: "https://app.example/api/static/payment/privacy.html"
        val userAgreement = urlConfig?.userAgreement
            ?: "https://app.example/api/static/payment/user_agreement.html"
        val agreementText = "我已阅读并同意《隐私政策》和《用户协议》"
        val spannable = SpannableString(agreementText)
        val privacyStart = agreementText.indexOf("《隐私政策》")
        // The 6 is the length of a bracketed title: the two brackets plus four characters. In this
        // text 《隐私政策》 starts at index 7, so the span covers 7 to 13, and 《用户协议》 starts at 14,
        // covering 14 to 20. Both titles must appear verbatim, because indexOf would otherwise
        // return -1 and setSpan would throw.
        spannable.setSpan(AgreementLinkSpan(this, privacyPolicy, 0), privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val userAgreementStart = agreementText.indexOf("《用户协议》")
        spannable.setSpan(AgreementLinkSpan(this, userAgreement, 1), userAgreementStart, userAgreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textAgreement.text = spannable
        // Without LinkMovementMethod the TextView does not deliver taps to the clickable spans.
        textAgreement.movementMethod = LinkMovementMethod.getInstance()

        // 设置验证码按钮颜色
        btnSendCode.backgroundTintList = ContextCompat.getColorStateList(this, R.color.primary_blue)
        btnSendCode.setTextColor(ContextCompat.getColor(this, R.color.white))
        btnSendCode.strokeWidth = 0
        // Enabled as the starting state; the canSendCode observer registered in onCreate overrides
        // it whenever the ViewModel emits.
        btnSendCode.isEnabled = true

        // 设置输入框监听器
        etPhone.addTextChangedListener(PhoneTextWatcher(this, tilPhone, grayColor, btnLogin))

        // 监听验证码输入变化
        etCode.addTextChangedListener(CodeTextWatcher(tilCode, grayColor))

        // 监听协议勾选框变化
        checkboxAgreement.setOnCheckedChangeListener(AgreementCheckListener())

        // 获取验证码按钮
        btnSendCode.setOnClickListener(MultiClickListener(5, etPhone, this))

        // 登录按钮
        btnLogin.setOnClickListener(LoginClickListener(etPhone, etCode, this, checkboxAgreement, 0))
        
        // 微信登录按钮
        if (hasWeChatConfig) {
            btnWechatLogin.setOnClickListener(MultiClickListener(6, checkboxAgreement, this))
        }
    }
    
    /**
     * 启动微信登录
     * 检查微信App是否安装，如果安装则启动微信登录流程
     */
    fun startWeChatLogin() {
        // Each check in turn (config present, SDK registration, app installed, request sent) shows
        // a toast and stops at the first failure. Any exception thrown along the way is logged and
        // its message shown in a toast.
        try {
            val weChatConfig = configManager.getWeChatConfig()
            
            if (weChatConfig == null) {
                Toast.makeText(this, "微信配置未获取到，请稍后重试", Toast.LENGTH_SHORT).show()
                return
            }
            
            // 创建微信API实例
            val api = WXAPIFactory.createWXAPI(this, weChatConfig.appId, false)
            
            // 注册到微信
            val registered = api.registerApp(weChatConfig.appId)
            if (!registered) {
                log_e("CodeLoginActivity", "微信SDK注册失败")
                Toast.makeText(this, "微信登录初始化失败", Toast.LENGTH_SHORT).show()
                return
            }
            
            // 检查微信是否安装
            val isWXInstalled = api.isWXAppInstalled
            if (!isWXInstalled) {
                Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show()
                return
            }
            
            // 创建授权请求
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo" // 授权作用域：获取用户信息
            // Appending the current time in milliseconds gives each request a different state
            // string.
            req.state = "wechat_login_${System.currentTimeMillis()}" // 请求标识
            req.transaction = "login"
            
            // 发送授权请求
            val sent = api.sendReq(req)
            if (!sent) {
                log_e("CodeLoginActivity", "微信登录请求发送失败")
                Toast.makeText(this, "微信登录失败，请重试", Toast.LENGTH_SHORT).show()
            }
            
        } catch (e: Exception) {
            Log.e("QuickNote", "[CodeLoginActivity] 微信登录异常", e)
            Toast.makeText(this, "微信登录失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 显示用户协议和隐私政策对话框
     * 使用自定义布局
     * [onContinue] 用户点击"继续"后的回调
     */
    fun showAgreementDialog(onContinue: () -> Unit) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_agreement_prompt, null)
        // The dialog is 85% of the screen width; on a 1080-pixel-wide screen that is 918 pixels.
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.85f).toInt()
        dialogView.minimumWidth = dialogWidth
        val layoutParams = dialogView.layoutParams
        if (layoutParams == null) {
            dialogView.layoutParams = ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            layoutParams.width = dialogWidth
            dialogView.layoutParams = layoutParams
        }
        // Because it is cancelable, back or an outside tap dismisses it without running
        // onContinue, which is only passed to the Continue button's listener.
        val dialog: Dialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(true).create()
        // A transparent window background lets the custom layout's own background and shape show
        // instead of the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The !! throws if the layout lacks any of these ids, so the ids in
        // dialog_agreement_prompt must match.
        val tvContent = dialogView.findViewById<TextView>(R.id.tv_content)!!
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btn_cancel)!!
        val btnContinue = dialogView.findViewById<MaterialButton>(R.id.btn_continue)!!

        val urlConfig = configManager.getUrlConfig()
        val privacyPolicy = urlConfig?.privacyPolicy
            ?: "https://app.example/api/static/payment/privacy.html"
        val userAgreement = urlConfig?.userAgreement
            ?: "https://app.example/api/static/payment/user_agreement.html"
        val contentText = "我已阅读并同意《隐私政策》和《用户协议》。点击继续表示您完全同意并遵守上述协议。"
        val spannable = SpannableString(contentText)
        val privacyStart = contentText.indexOf("《隐私政策》")
        // Span ids 2 and 3 keep these links distinct from the 0 and 1 used on the login screen
        // itself. Here the titles sit at indices 7 and 14 as well, because the text starts with
        // the same sentence.
        spannable.setSpan(AgreementLinkSpan(this, privacyPolicy, 2), privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val userAgreementStart = contentText.indexOf("《用户协议》")
        spannable.setSpan(AgreementLinkSpan(this, userAgreement, 3), userAgreementStart, userAgreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvContent.text = spannable
        tvContent.movementMethod = LinkMovementMethod.getInstance()

        btnCancel.setOnClickListener(u_2(7, dialog))
        btnContinue.setOnClickListener(DialogClickListener(this, dialog, onContinue, 2))
        dialog.show()
        // Applied after show() so the width set on the window is the one in effect once the dialog
        // is on screen.
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    
    companion object {
        const val DEFAULT_CODE = 0

        /**
         * 验证手机号格式
         */
        fun isValidPhone(phone: String): Boolean {
            // Only the length and the first character are checked, so "13800000000" passes, while
            // a 10-character string fails and so does any string not starting with "1".
            return phone.length == 11 && phone.startsWith("1")
        }
    }
}
