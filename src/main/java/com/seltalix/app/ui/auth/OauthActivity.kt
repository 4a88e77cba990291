package com.seltalix.app.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.auth.PhoneAuthService
import app.login.OauthClickListener
import app.login.OauthResultHandler
import app.login.PrivacyDisagreeListener
import app.login.QuickLoginMobileListener
import app.login2.LoginViewModel
import app.remoteconfig.ConfigManager
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.seltalix.app.R
import databinding.ActivityOauthBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * One-tap login on the quick-login SDK's page: the page's login with the agreement unticked asks for it first
 * ([PrivacyDisagreeListener] mode 1); "other number" closes this screen, WeChat goes to [LoginActivity].
 */
class OauthActivity : AppCompatActivity(), KoinComponent {
    lateinit var binding: ActivityOauthBinding
    lateinit var viewModel: LoginViewModel
    lateinit var phoneAuthService: PhoneAuthService
    private val configManager: ConfigManager by inject()

    var quickLogin: QuickLogin? = null

    /** The agreement was accepted (in the prompt); OauthClickListener lets WeChat login through only then. */
    var agreementChecked = false

    /** The SDK page's login button, clicked again once the agreement is accepted. */
    var loginButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOauthBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        val onResult = OauthResultHandler(this, 0)
        viewModel.resendEnabled.observe(this, Observer { onResult(it) })
        val onError = OauthResultHandler(this, 1)
        viewModel.errorMessage.observe(this, Observer { onError(it ?: "") })
        viewModel.loading.observe(this, Observer { binding.loadingOverlay.visibility = if (it) View.VISIBLE else View.GONE })

        phoneAuthService = PhoneAuthService(this, configManager)
        phoneAuthService.initSdk()
        quickLogin = phoneAuthService.quickLogin
        val sdk = quickLogin ?: run {
            finish()
            return
        }

        val customView = LayoutInflater.from(this).inflate(R.layout.view_oauth, null)
        customView.findViewById<View>(R.id.tvOtherNumber)?.setOnClickListener(OauthClickListener(this, 0))
        customView.findViewById<View>(R.id.btnWechat)?.setOnClickListener(OauthClickListener(this, 1))
        sdk.setUnifyUiConfig(
            UnifyUiConfig.Builder()
                .setLoginListener(PrivacyDisagreeListener(this, 1))
                .addCustomView(customView, "relative", 0, null)
                .build(this)
        )
        sdk.prefetchMobileNumber(QuickLoginMobileListener(sdk, this))
    }
}
