/*
 * Runs the login screen. onCreate inflates the binding, registers ViewModel observers, and then
 * does one of two things: if the intent carries a wechat_code extra, it passes the code to
 * LoginViewModel; otherwise it shows the loading overlay and runs LoginSetupTask. startWeChatLogin
 * sends a SendAuth request through an IWXAPI shared via SeltaLixApplication, and onNewIntent
 * checks each new intent for the same code extra. The ViewModel's LiveData control the loading
 * overlay, the error toasts and closing the screen. showAgreementPromptDialog makes a caller's
 * action wait for a non-cancelable consent dialog. navigateToCodeLogin opens CodeLoginActivity,
 * and a should_finish result from it closes this screen as well.
 */
package com.seltalix.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.netease.nis.quicklogin.QuickLogin
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.R
import com.seltalix.app.data.model.UrlConfig
import com.seltalix.app.data.model.WeChatConfig
import com.seltalix.app.ui.MainActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import app.auth.PhoneAuthService
import databinding.LoginActivityBinding
import app.ui.main.DialogClickListener
import app.ui.main.MultiClickListener
import app.login.AgreementSpan
import app.login.AgreementSpan2
import app.login.LoginSetupTask
import app.login2.runWeChatLogin
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import app.auth.log_e
import app.login2.LoginViewModel
import app.ui.widget.AppUtils

/**
 * 登录页面
 *
 * 提供一键登录、微信登录、验证码登录入口
 */
class LoginActivity : AppCompatActivity(), KoinComponent {

    // 数据绑定和ViewModel
    lateinit var binding: LoginActivityBinding
    /**
     * Assigned in onCreate, or in handleWeChatCodeIntent if that runs first, which is why
     * handleWeChatCodeIntent checks isInitialized.
     */
    lateinit var viewModel: LoginViewModel

    // 通过 Koin 注入的依赖
    val appConfig: ConfigManager by inject()
    /**
     * Read only by onBackPressed, through isLoggedIn, to decide whether leaving this screen should
     * go to MainActivity.
     */
    val sessionGuard: SecurePreferences by inject()

    // Koin容器实例
    val koinContainer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin() }

    // 登录UI控件
    var loginButton: Button? = null

    // 一键登录实例
    var quickLogin: QuickLogin? = null

    // 登录流程标志
    var pendingProcess = false

    // 是否已按下返回键
    var backPressed = false

    // 协议勾选提示对话框
    var agreementDialog: AlertDialog? = null

    /**
     * Lateinit and never assigned in this class, so onDestroy checks isInitialized before touching
     * it to avoid UninitializedPropertyAccessException.
     */
    lateinit var phoneAuthService: PhoneAuthService

    // 微信code缓存
    var pendingWeChatCode: String? = null

    var pendingLoginToken: String? = null

    /**
     * 获取注入的 Koin 容器
     */
    override fun getKoin(): Koin {
        // inject() resolves through getKoin(), so both injected fields come from the global Koin
        // context. They are lazy and resolve on first access, so Koin must be started before
        // appConfig or sessionGuard is read.
        return GlobalContext.get()
    }

    /**
     * 发起微信授权登录
     */
    fun startWeChatLogin() {
        try {
            // A null config stops the flow with a toast before any SDK work, since the appId is
            // needed to create the API.
            val config: WeChatConfig? = appConfig.getWeChatConfig()
            if (config == null) {
                log_e("LoginActivity", "微信配置未获取到")
                Toast.makeText(this, "微信配置未获取到，请稍后重试", Toast.LENGTH_SHORT).show()
                return
            }

            // 微信SDK未初始化时重新初始化
            var api: IWXAPI? = SeltaLixApplication.wxApi
            // The API created here is cached in SeltaLixApplication, so later logins reuse it.
            if (api == null) {
                // The API is created with the configured appId and registered once. Later calls
                // skip this block because the cached instance is non-null.
                api = WXAPIFactory.createWXAPI(this, config.appId, true)
                api?.registerApp(config.appId)
                SeltaLixApplication.wxApi = api
            }
            if (api == null) {
                log_e("LoginActivity", "微信SDK初始化失败")
                Toast.makeText(this, "微信登录初始化失败，请重试", Toast.LENGTH_SHORT).show()
                return
            }
            if (!api.isWXAppInstalled) {
                log_e("LoginActivity", "微信未安装")
                Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show()
                return
            }

            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // Appending the current time in milliseconds gives each request a distinct state, for
            // example wechat_login_1700000000000.
            req.state = "wechat_login_" + System.currentTimeMillis()
            req.transaction = "login"
            // sendReq returning false means the request was not handed to WeChat. That case only
            // gets a toast and a log entry, and no retry.
            if (!api.sendReq(req)) {
                log_e("LoginActivity", "微信登录请求发送失败")
                Toast.makeText(this, "微信登录失败，请重试", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any exception from config lookup or the SDK is turned into a toast, so a failed
            // WeChat login never crashes the activity.
            Log.e("QuickNote", "[LoginActivity] 微信登录异常", e)
            Toast.makeText(this, "微信登录失败: " + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 观察ViewModel数据变化
     */
    fun observeViewModel() {
        // 监听加载状态
        viewModel.loading.observe(this) { loading ->
            binding.loadingOverlay.visibility = if (loading == true) View.VISIBLE else View.GONE
        }

        // 监听错误消息
        viewModel.errorMessage.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                // Null or empty messages are ignored, so clearing the error LiveData does not show
                // a blank toast.
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }

        // 监听登录结果
        viewModel.resendEnabled.observe(this) { success ->
            if (success == true) {
                // Only an explicit true closes the screen. Null and false leave it open.
                finish()
            }
        }
    }

    /**
     * 显示协议提示对话框，用户点击继续后执行回调
     * 包含隐私政策、用户协议、一键登录协议的链接
     */
    fun showAgreementPromptDialog(onAgreedCallback: () -> Any?) {
        // 关闭之前可能存在的对话框
        agreementDialog?.dismiss()

        val layoutInflater = LayoutInflater.from(this@LoginActivity)
        val contentView = layoutInflater.inflate(R.layout.dialog_agreement_prompt, null)

        // 对话框宽度为屏幕宽 * 0.85
        val displayMetrics = resources.displayMetrics
        // The width is derived from the screen width. A 1080 px screen gives (1080 × 0.85).toInt()
        // = 918 px, applied to both the content view and the dialog window.
        val dialogWidth = (displayMetrics.widthPixels * 0.85f).toInt()
        contentView.minimumWidth = dialogWidth
        val layoutParams = contentView.layoutParams
        if (layoutParams == null) {
            // The freshly inflated view has no parent, so its layoutParams can be null. AppUtils
            // then sets the size instead of mutating existing params.
            AppUtils.setLayoutSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, contentView)
        } else {
            layoutParams.width = dialogWidth
            contentView.layoutParams = layoutParams
        }

        // 构建 AlertDialog
        val builder = AlertDialog.Builder(this)
        builder.setView(contentView)
        // Back and outside taps do not close the dialog. It closes only through the two buttons'
        // listeners.
        builder.setCancelable(false)
        val alertDialog = builder.create()
        // 透明背景
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 设置为普通应用窗口类型，失败时忽略
        try {
            val window = alertDialog.window
            // Failures here are swallowed, and the dialog still shows with its default window
            // type.
            window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION)
        } catch (e: Exception) {
        }

        // 初始化视图
        val titleText = contentView.findViewById<TextView>(R.id.tv_title)!!
        val contentText = contentView.findViewById<TextView>(R.id.tv_content)!!
        val cancelButton = contentView.findViewById<MaterialButton>(R.id.btn_cancel)!!
        val continueButton = contentView.findViewById<MaterialButton>(R.id.btn_continue)!!

        // 设置标题和内容
        titleText.text = "用户协议和隐私政策"

        // 创建富文本
        val spanMessage = "请您务必审慎阅读、充分理解《隐私政策》、《用户协议》和《一键登录协议》各项条款，" +
                "包括但不限于：为了向您提供一键登录服务，我们需要收集您的手机号码。" +
                "您点击\"继续\"即表示您已阅读并同意全部条款。" +
                "点击继续表示您完全同意并遵守上述协议。"
        val contentBuilder = SpannableString(spanMessage)

        // 获取URL配置对象
        val urlConfig: UrlConfig? = appConfig.getUrlConfig()
        val privacyPolicyUrl = urlConfig?.privacyPolicy ?: "https://docs.example/api/static/payment/seltalix_privacy.html"
        val userAgreementUrl = urlConfig?.userAgreement ?: "https://docs.example/api/static/payment/seltalix_user_agreement.html"

        // 设置可点击链接
        val privacyStart = spanMessage.indexOf("《隐私政策》")
        // spanMessage is a constant that contains each title, so indexOf always finds it. Each
        // span covers the title including its brackets: 6 characters for 《隐私政策》 and 《用户协议》.
        contentBuilder.setSpan(AgreementSpan(0, this@LoginActivity, privacyPolicyUrl), privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val agreementStart = spanMessage.indexOf("《用户协议》")
        contentBuilder.setSpan(AgreementSpan(1, this@LoginActivity, userAgreementUrl), agreementStart, agreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val loginAgreementStart = spanMessage.indexOf("《一键登录协议》")
        // 《一键登录协议》 is 8 characters long. It uses AgreementSpan2, which receives no URL from
        // urlConfig.
        contentBuilder.setSpan(AgreementSpan2(this@LoginActivity, 2), loginAgreementStart, loginAgreementStart + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        contentText.text = contentBuilder
        // Without LinkMovementMethod the TextView would not send taps to the clickable spans.
        contentText.movementMethod = LinkMovementMethod.getInstance()

        // 设置按钮点击监听器
        cancelButton.setOnClickListener(
            MultiClickListener(
                7,
                alertDialog,
                this,
            ),
        )
        // The continue button gets onAgreedCallback through DialogClickListener, so the callback
        // runs only from this button.
        continueButton.setOnClickListener(
            DialogClickListener(
                this,
                alertDialog,
                onAgreedCallback,
                3,
                0,
            ),
        )

        // 显示对话框
        try {
            alertDialog.show()
            // The window size is set again after show(), so the shown window takes dialogWidth.
            alertDialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The dialog is stored only once show() succeeds. On failure agreementDialog keeps its
            // old value, which was already dismissed above.
            agreementDialog = alertDialog
        } catch (e: Exception) {
            Log.e("QuickNote", "[LoginActivity] 显示对话框AlertDialog失败", e)
            // If the dialog cannot be shown, a toast asks the user to accept the agreements
            // instead, and onAgreedCallback does not run.
            Toast.makeText(this@LoginActivity, "请先勾选同意下方协议", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 跳转到验证码登录页面
     */
    fun navigateToCodeLogin() {
        binding.loadingOverlay.visibility = View.GONE
        // Closes the one-key login page if one is open, so the code login screen is not left
        // beneath it.
        quickLogin?.quitActivity()

        // 跳转到CodeLoginActivity
        val intent = Intent(this, CodeLoginActivity::class.java)
        // Request code 1001 must match the branch in onActivityResult.
        startActivityForResult(intent, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1001 -> { // 从CodeLoginActivity返回
                // Only the should_finish extra is checked, not resultCode. A missing intent or
                // missing extra keeps this screen open.
                if (data?.getBooleanExtra("should_finish", false) == true) {
                    // 登录成功，结束当前Activity
                    finish()
                }
            }
        }
    }

    /**
     * 处理返回键
     */
    override fun onBackPressed() {
        // Set before either branch and not read anywhere in this class.
        backPressed = true

        // 从其他页面进入或未登录时返回到主页
        if (intent.getBooleanExtra("from_other_page", false) || !sessionGuard.isLoggedIn()) {
            val intent = Intent(this@LoginActivity, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes
            // the activities above it, instead of stacking a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            this@LoginActivity.startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化UI
        this@LoginActivity.binding = LoginActivityBinding.inflate(
            layoutInflater,
            null,
            false,
        )
        setContentView(binding.root)

        // 初始化ViewModel
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        // 观察ViewModel数据变化
        observeViewModel()

        // 处理微信登录回调code
        if (handleWeChatCodeIntent()) {
            // When a WeChat code is being handled, setup is skipped. That means no LoginSetupTask
            // and no login_timeout toast; handleWeChatCodeIntent has already shown the overlay.
            return
        }

        // 显示加载界面
        binding.loadingOverlay.visibility = View.VISIBLE

        // 初始化一键登录服务
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the coroutine is cancelled when the activity is
            // destroyed.
            LoginSetupTask(this@LoginActivity).execute()
        }

        // 检查是否有登录超时提示
        if (this@LoginActivity.intent.getBooleanExtra("login_timeout", false)) {
            // The login_timeout extra only adds a toast. The rest of setup runs as normal.
            Toast.makeText(this@LoginActivity, "账户已过期，请重新登录", Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        // 关闭对话框
        agreementDialog?.dismiss()
        // The dialog is dismissed and cleared before super.onDestroy(), so the destroyed activity
        // does not keep a window reference.
        agreementDialog = null
        super.onDestroy()
        // 清理一键登录服务引用
        if (::phoneAuthService.isInitialized) {
            // Closes any one-key login page held by phoneAuthService when this screen goes away.
            phoneAuthService.quickLogin?.quitActivity()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, handleWeChatCodeIntent would read this.intent, which would still be
        // the old launch intent, and would miss the new code.
        setIntent(intent)
        // 处理微信登录回调
        handleWeChatCodeIntent()
    }

    /**
     * 处理Intent中的微信code
     */
    fun handleWeChatCodeIntent(): Boolean {
        val code = this@LoginActivity.intent.getStringExtra("wechat_code")
        // Returns false for a missing or empty code, so onCreate continues with its normal setup.
        if (code.isNullOrEmpty()) return false

        binding.loadingOverlay.visibility = View.VISIBLE

        // ViewModel 尚未初始化时先初始化
        if (!::viewModel.isInitialized) {
            // This creates the ViewModel and observers only when they are missing. After onCreate
            // the observers are already registered, so this block is skipped and no duplicate
            // observers are added.
            viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
            observeViewModel()
        }

        this.lifecycleScope.launch {
            // The outcome is reported through the observed loading, errorMessage and resendEnabled
            // LiveData, not through a return value.
            viewModel.runWeChatLogin(code)
        }
        // true tells onCreate that a WeChat login has been started and setup should be skipped.
        return true
    }

    companion object {
        /**
         * Not referenced inside this class.
         */
        const val DEFAULT_MODE = 0
    }
}
