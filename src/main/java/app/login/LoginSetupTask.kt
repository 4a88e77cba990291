/*
 * Sets up one-click phone login for LoginActivity in a single execute call, leaving its results in
 * fields of the activity. The call creates and initializes PhoneAuthService and takes its
 * quickLogin handle. If there is no handle, it drops straight to code login. Otherwise it reads
 * feature flags from the cached or local config, inflates two custom views (other-number and
 * WeChat buttons, agreement links) and describes the SDK page with a UnifyUiConfig builder. It
 * then applies that config and starts prefetching the number. The field activity.pendingProcess
 * carries the privacy checkbox state between the initial config, the SDK's click events and the
 * login button.
 */
package app.login

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.auth.PhoneAuthService
import com.google.android.material.button.MaterialButton
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.seltalix.app.R
import com.seltalix.app.ui.auth.LoginActivity
import androidx.core.content.ContextCompat

/**
 * Initializes the quick-login SDK for [LoginActivity] and configures its login page.
 */
class LoginSetupTask(
    private val activity: LoginActivity,
) {
    fun execute() {
        // The service is stored on the activity before initSdk runs, so other code that reads
        // activity.phoneAuthService, such as LoginResultCallback, finds the same instance.
        activity.phoneAuthService = PhoneAuthService(activity, activity.appConfig)
        activity.phoneAuthService.initSdk()
        activity.quickLogin = activity.phoneAuthService.quickLogin

        // A null handle means the SDK could not be used. The overlay is hidden and code login is
        // shown, and none of the page configuration below runs.
        if (activity.quickLogin == null) {
            Log.e("QuickNote", "[LoginActivity] SDK初始化失败，直接显示验证码登录")
            activity.binding.loadingOverlay.visibility = android.view.View.GONE
            activity.navigateToCodeLogin()
            return
        }

        // 读取 config 中的 features 配置
        val appConfig = activity.appConfig
        // A cached server response is preferred. The local config is read only when there is no
        // cached response, and if both are null the flag defaults below apply.
        var configResponse = appConfig.cachedResponse
        if (configResponse == null) {
            val localConfig = appConfig.loadLocalConfig()
            configResponse = localConfig
        }
        val features = configResponse?.features
        // Missing features give autoAgree false and wechatVisible true. For example, a config
        // without features shows the WeChat button whenever an appId exists.
        val autoAgree = features?.oneClickLoginAutoAgree ?: false
        val wechatVisible = features?.oneClickLoginWechatVisible ?: true

        // 检查是否有微信配置
        val weChatConfig = activity.appConfig.getWeChatConfig()
        // False when the WeChat config is null or its appId is null or empty. The button then
        // stays hidden even if wechatVisible is true.
        val hasWeChatAppId = !weChatConfig?.appId.isNullOrEmpty()

        // 微信按钮显示条件：配置为显示 AND 有微信 AppId
        val shouldShowWeChatButton = wechatVisible && hasWeChatAppId

        val logMsg = "一键登录配置: autoAgree=$autoAgree, wechatVisible=$wechatVisible, hasWeChatAppId=$hasWeChatAppId, shouldShowWeChatButton=$shouldShowWeChatButton"

        // 保存 autoAgree 值
        activity.pendingProcess = autoAgree

        // 创建自定义布局
        val customView = LayoutInflater.from(activity)
            .inflate(R.layout.view_oauth, null)
        // Wrap-content parameters for the SDK's RelativeLayout page: the button view is centred
        // horizontally and pinned to the bottom.
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // LayoutParams margins are in pixels, so this gap changes with screen density.
        lp.bottomMargin = 208
        customView.layoutParams = lp

        // 手动设置点击事件
        val tvOtherNumber: TextView? = customView.findViewById(R.id.tvOtherNumber)
        // Mode 0 of LoginButtonListener is attached to the other-number text, and mode 1 to the
        // WeChat button.
        tvOtherNumber?.setOnClickListener(LoginButtonListener(activity, 0))

        // 微信按钮：根据配置显示/隐藏
        val btnWechat: MaterialButton? = customView.findViewById(R.id.btnWechat)
        if (shouldShowWeChatButton) {
            btnWechat?.visibility = android.view.View.VISIBLE
            btnWechat?.setOnClickListener(LoginButtonListener(activity, 1))
        } else {
            // INVISIBLE keeps the button's space in the layout, so the other views do not move
            // when WeChat is hidden.
            btnWechat?.visibility = android.view.View.INVISIBLE
        }

        // 创建自定义协议布局
        val customAgreementsView = LayoutInflater.from(activity).inflate(R.layout.view_custom_agreements, null)
        // The agreement view spans the full width and sits 2 px above the bottom, below the button
        // view, which is 208 px up.
        val lpAgreements = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lpAgreements.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lpAgreements.bottomMargin = 2
        customAgreementsView.layoutParams = lpAgreements

        // 从 config 获取协议 URL，如果不存在则使用默认值
        val urlConfig = activity.appConfig.getUrlConfig()
        // Each URL falls back to its built-in default on its own, when the whole URL config or
        // only that field is null.
        val privacyUrl = urlConfig?.privacyPolicy
            ?: "https://docs.example/api/static/payment/seltalix_privacy.html"
        val userAgreementUrl = urlConfig?.userAgreement
            ?: "https://docs.example/api/static/payment/seltalix_user_agreement.html"

        // 协议点击事件（内置WebView）
        val tvPrivacyPolicy = customAgreementsView.findViewById<TextView>(R.id.tvPrivacyPolicy)
        // AgreementClickListener is given mode 0 with the privacy URL and mode 1 with the user
        // agreement URL.
        tvPrivacyPolicy?.setOnClickListener(AgreementClickListener(0, activity, privacyUrl))
        val tvUserAgreement = customAgreementsView.findViewById<TextView>(R.id.tvUserAgreement)
        tvUserAgreement?.setOnClickListener(AgreementClickListener(1, activity, userAgreementUrl))

        val unifyBuilder = UnifyUiConfig.Builder()
        // White status bar with dark status-bar content, so the icons stay visible on the white
        // background.
        unifyBuilder.setStatusBarColor(Color.parseColor("#ffffff"))
        unifyBuilder.setStatusBarDarkColor(true)

        // Logo
        unifyBuilder.setLogoIconDrawable(ContextCompat.getDrawable(activity, R.mipmap.splash_logo_round))
        // Logo size and offset values are passed to the SDK as plain numbers; the SDK decides
        // their units.
        unifyBuilder.setLogoWidth(120)
        unifyBuilder.setLogoHeight(120)
        unifyBuilder.setLogoTopYOffset(80)

        // 号码栏
        unifyBuilder.setMaskNumberColor(Color.BLACK)
        unifyBuilder.setMaskNumberSize(20)
        unifyBuilder.setMaskNumberTopYOffset(220)

        // Slogan
        unifyBuilder.setSloganSize(13)
        unifyBuilder.setSloganColor(Color.parseColor("#9A9A9A"))
        unifyBuilder.setSloganTopYOffset(260)

        // 登录按钮
        unifyBuilder.setLoginBtnText("一键登录")
        unifyBuilder.setLoginBtnTextColor(Color.WHITE)
        unifyBuilder.setLoginBtnTextSize(16)
        unifyBuilder.setLoginBtnWidth(310)
        unifyBuilder.setLoginBtnHeight(56)
        // The login button is positioned from the bottom of the page, while the logo, number and
        // slogan are positioned from the top.
        unifyBuilder.setLoginBtnBottomYOffset(350)

        /**
         * 协议相关配置：协议名称和结尾文本为空，显示原生复选框
         */
        unifyBuilder.setHidePrivacyCheckBox(false)
        // Only the lead-in text is set. The empty protocol names and end text leave the policy
        // links to the custom agreement view added below.
        unifyBuilder.setPrivacyTextStart("登录即表示已阅读并同意")
        unifyBuilder.setProtocolText("")  // 协议名称为空
        unifyBuilder.setProtocol2Text("")  // 第二协议名称为空
        unifyBuilder.setPrivacyTextEnd("")  // 结尾文本为空
        unifyBuilder.setPrivacyTextColor(Color.parseColor("#999999"))
        unifyBuilder.setPrivacySize(12)
        unifyBuilder.setPrivacyBottomYOffset(30)
        unifyBuilder.setPrivacyMarginLeft(20)
        unifyBuilder.setPrivacyMarginRight(20)

        // 根据 config 中的 autoAgree 值设置复选框状态
        unifyBuilder.setPrivacyState(autoAgree)

        // 设置点击事件监听器
        // DispatchingListener kind 6 (that file stays out of the build: its drag-handle lambda reads material's private
        // fields): the SDK's privacy box (type 2, code 1 = checked) and login button (type 4) set the privacy state.
        unifyBuilder.setClickEventListener { viewType, code ->
            if (viewType == 2) {
                // The checkbox state is saved to pendingProcess so that a later login-button click
                // (type 4) can apply it again through setPrivacyState.
                activity.pendingProcess = code == 1
                activity.quickLogin?.setPrivacyState(code == 1)
            } else if (viewType == 4) {
                // Before login, the SDK is given the saved state: the initial autoAgree value, or
                // the latest checkbox state if the box was clicked.
                activity.quickLogin?.setPrivacyState(activity.pendingProcess)
            }
        }

        // 设置拒绝协议监听器
        unifyBuilder.setLoginListener(PrivacyDisagreeListener(activity, 0))

        // 添加所有自定义视图（OAuth 按钮 + 协议链接）
        unifyBuilder.addCustomView(customView, "relative", 0, null)
        // Both custom views go into the SDK's relative page layout in this order, after the
        // built-in elements are configured.
        unifyBuilder.addCustomView(customAgreementsView, "relative", 0, null)

        // The built config is applied before the prefetch timeout and prefetch calls, so the page
        // and its listeners are set when PreMobileNumberCallback gets the result.
        activity.quickLogin?.setUnifyUiConfig(unifyBuilder.build(activity))

        // 设置预取号超时时间为5秒
        activity.quickLogin?.setPrefetchNumberTimeout(5000)

        // 预取号
        activity.quickLogin?.prefetchMobileNumber(PreMobileNumberCallback(activity))
    }
}
