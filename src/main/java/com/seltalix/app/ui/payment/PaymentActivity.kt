/*
 * Hosts a checkout screen in a WebView. onCreate reads the product and user extras from the
 * launching intent, fills the header labels, and then either loads a given payment URL or hands
 * the WebView to PaymentService to build a local payment page. PaymentService reports back through
 * the PaymentView callbacks, and the page can call back through the bridge registered as
 * AndroidApp, for example to open the confirmation dialog. A success refreshes the cached user and
 * then checks sync settings, setting RESULT_OK and either finishing or showing a sync prompt,
 * while a failure finishes with RESULT_CANCELED. The paymentDetected flag, set by both callbacks,
 * decides whether pressing back warns that no payment was seen, and the lifecycle overrides pause,
 * resume and tear down the WebView.
 */
package com.seltalix.app.ui.payment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.seltalix.app.databinding.ActivityPaymentBinding
import app.auth.EventReporter
import app.auth.PaymentService
import app.auth.PaymentView
import com.bumptech.glide.f_2
import com.google.android.material.appbar.MaterialToolbar
import com.seltalix.app.data.model.User
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.data.remote.dto.UserInfoDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import app.payment2.OrderLaunchListener
import app.payment2.PaymentJsBridge
import app.payment2.fetchSyncSettings
import app.payment2.showSyncPrompt
import app.quota.SecurePreferences
import app.quota.UserInfoCache
import com.seltalix.app.data.api.QuickNoteApiService
import retrofit2.Response
import com.seltalix.app.utils.UserMapper
import app.ui.webclient.AppWebViewClient
import androidx.lifecycle.lifecycleScope

/**
 * 支付页面
 * 使用 WebView 加载支付页面，支持 JavaScript 回调
 */
class PaymentActivity : AppCompatActivity(), PaymentView {
    
    private lateinit var binding: ActivityPaymentBinding
    private var userId: String? = null
    private var productId: String? = null
    /**
     * Price read from the intent's amount extra; it stays 0.0 when the extra is absent, and the
     * header then shows ¥0.00.
     */
    private var amount: Double = 0.0
    private var productName: String? = null
    private var paymentUrl: String? = null
    /**
     * Set by both payment callbacks and never reset; onBackPressed shows its no-payment toast only
     * while this is still false.
     */
    var paymentDetected = false // 记录是否检测到支付结果
    var resumed = false
    // 注入 PaymentService
    private val paymentService: PaymentService by inject()
    private val analyticsTracker: EventReporter by inject()
    val userSession: SecurePreferences by inject()
    /**
     * Kept as a Lazy so the API service is only resolved when refreshMemberTypeAfterPayment first
     * reads value.
     */
    val dataRepository: Lazy<QuickNoteApiService> = inject()
    
    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * 检查用户登录状态后，检查数据同步状态。
         */
        internal suspend fun PaymentActivity.checkDataSyncStatus() {
            // Guests skip the sync check entirely: the screen still reports RESULT_OK and closes
            // straight away.
            if (!userSession.isLoggedIn()) {
                withContext(Dispatchers.Main) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                return
            }
            
            try {
                // The network call runs on IO, and the result and prompt go back to Main because
                // setResult, finish and dialogs touch the Activity.
                val response = withContext(Dispatchers.IO) {
                    fetchSyncSettings()
                }
                
                withContext(Dispatchers.Main) {
                    setResult(Activity.RESULT_OK)
                    // Unlike the other two branches, this one does not call finish itself, so the
                    // screen stays open while showSyncPrompt handles the response.
                    showSyncPrompt(response)
                }
                
            } catch (e: Exception) {
                // Any failure, including one thrown by fetchSyncSettings, still sets RESULT_OK and
                // closes the screen.
                Log.e("QuickNote", "[PaymentActivity] 检查数据同步状态失败", e)
                withContext(Dispatchers.Main) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        
        /**
         * 支付成功后刷新会员类型状态
         */
        internal suspend fun PaymentActivity.refreshMemberTypeAfterPayment() {
            // Without a session there is no user to refresh, so the cache is left untouched.
            if (!userSession.isLoggedIn()) {
                return
            }
            
            try {
                val response: Response<ApiResponse<UserInfoDTO>> = withContext(Dispatchers.IO) {
                    dataRepository.value.getCurrentUserInfo()
                }
                
                // The cache is written only when the HTTP call succeeded, a body exists, the
                // body's code is 200 and data is non-null; for example, an HTTP 200 whose body
                // carries code 401 is silently ignored.
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    if (apiResponse.code == 200 && apiResponse.data != null) {
                        val updatedUser: User = UserMapper.toUser(apiResponse.data!!)
                        
                        withContext(Dispatchers.Main) {
                            // The save happens on Main, with the Activity passed as the context
                            // for the cache instance.
                            UserInfoCache.getInstance(this@refreshMemberTypeAfterPayment).saveUser(updatedUser)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("QuickNote", "[PaymentActivity] 支付成功后刷新会员类型失败", e)
                // Rethrown after logging; onPaymentSucceeded catches it so that the sync check
                // still runs.
                throw e
            }
        }
    }
    
    override fun onPaymentSucceeded(orderId: String, amount: Double) {
        Log.i("QuickNote",
            "[PaymentActivity] 支付成功回调: orderId=$orderId, amount=$amount")
        
        // Marked first, so a back press during the refresh below does not show the no-payment
        // toast.
        paymentDetected = true
        
        val currentUserId = userId
        // Analytics are sent only for a known user; a missing productId is reported as an empty
        // string.
        if (currentUserId != null) {
            analyticsTracker.track(
                "点击支付-支付成功",
                "PaymentActivity",
                mapOf(
                    "orderId" to orderId,
                    "amount" to amount,
                    "productId" to (productId ?: "")
                ),
                currentUserId
            )
        }
        
        // lifecycleScope ties both steps to this Activity; the refresh runs first so the cache
        // holds the new member type before the sync check may close the screen.
        this.lifecycleScope.launch {
            try {
                refreshMemberTypeAfterPayment()
            } catch (e: Exception) {
                // 刷新失败时已记录日志，继续检查数据同步状态
            }
            checkDataSyncStatus()
        }
    }
    
    override fun onPaymentFailed(errorMessage: String) {
        Log.e("QuickNote", "[PaymentActivity] 支付失败回调: $errorMessage")
        
        paymentDetected = true
        
        val currentUserId = userId
        if (currentUserId != null) {
            analyticsTracker.track(
                "点击支付-支付失败",
                "PaymentActivity",
                mapOf(
                    "errorMessage" to errorMessage,
                    "productId" to (productId ?: "")
                ),
                currentUserId
            )
        }
        
        Toast.makeText(this, "支付失败: $errorMessage", Toast.LENGTH_LONG).show()
        // Failure closes at once with RESULT_CANCELED, without the refresh or sync steps used on
        // success.
        setResult(RESULT_CANCELED)
        finish()
    }
    
    override fun onBackPressed() {
        // Back first walks the page history inside the web view; only once there is no earlier
        // page does it leave the screen.
        if ((binding.h as WebView).canGoBack()) {
            (binding.h as WebView).goBack()
        } else {
            // The toast is only informational: super.onBackPressed runs whether or not it is
            // shown.
            if (!paymentDetected && userSession.isLoggedIn()) {
                Toast.makeText(
                    this,
                    "未检测到支付",
                    Toast.LENGTH_SHORT
                ).show()
            }
            
            super.onBackPressed()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityPaymentBinding.inflate(layoutInflater)
        setContentView(binding.a())
        
        setSupportActionBar(binding.g as MaterialToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (binding.g as MaterialToolbar).setNavigationOnClickListener { finish() }
        
        // All extras are optional: a missing string leaves its field null and a missing amount
        // leaves 0.0.
        paymentUrl = intent.getStringExtra("paymentUrl")
        userId = intent.getStringExtra("userId")
        productId = intent.getStringExtra("productId")
        amount = intent.getDoubleExtra("amount", 0.0)
        productName = intent.getStringExtra("productName")
        
        // 设置支付回调监听器
        paymentService.listener = this
        // This Activity is set as the service's listener before any page loads, so the payment
        // callbacks can reach it; onReady gets an empty block, so readiness triggers nothing here.
        paymentService.onReady = {
        }
        
        // 配置 WebView
        val webView = binding.h as WebView
        // JavaScript must be on because the AndroidApp bridge is only reachable from script; zoom
        // is allowed, but the on-screen zoom buttons stay hidden.
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
        }
        
        // 添加 JavaScript 接口（用于 H5 页面调用原生方法）
        webView.addJavascriptInterface(PaymentJsBridge(this), "AndroidApp")
        
        // 设置 WebViewClient
        webView.webViewClient = AppWebViewClient(2, this)
        
        // 设置商品信息
        (binding.f as TextView).text = productName?.takeIf { it.isNotBlank() } ?: "按次购买"
        (binding.d as TextView).text = "¥${String.format("%.2f", amount)}"
        
        // 加载支付页面
        if (!paymentUrl.isNullOrBlank()) {
            // A non-blank paymentUrl takes precedence, and the local page path below is then
            // skipped entirely.
            Log.i("QuickNote", "[PaymentActivity] 加载支付页面: $paymentUrl")
            (binding.h as WebView).loadUrl(paymentUrl!!)
        } else {
            // 如果没有提供 URL，使用 PaymentService 注入 JavaScript 方法
            val currentUserId = userId ?: "guest_${f_2.k0(this)}"
            // The local page opens only when both productId and productName were supplied;
            // otherwise the web view stays empty.
            val currentProductId = productId
            val currentProductName = productName
            
            if (currentProductId != null && currentProductName != null) {
                // 记录确认支付事件
                if (userSession.isLoggedIn() && userId != null) {
                    // The confirm event is tracked only for a logged-in user with a real userId,
                    // while openPaymentPage below still receives the guest id when userId is
                    // missing.
                    analyticsTracker.track(
                        "点击支付-确认支付",
                        "PaymentActivity",
                        mapOf(
                            "productId" to currentProductId,
                            "amount" to amount,
                            "productName" to currentProductName
                        ),
                        userId!!
                    )
                }
                
                // 本地支付页：注入 JavaScript 方法并加载页面
                paymentService.openPaymentPage(
                    webView = binding.h as WebView,
                    userId = currentUserId,
                    productId = currentProductId,
                    amount = amount,
                    productName = currentProductName
                )
            }
        }
    }
    
    /**
     * 收银台（H5）经 AndroidApp.showPaymentConfirmDialog 交回订单号：用户确认后查询一次订单状态。
     */
    fun showPaymentConfirmDialog(orderNo: String) {
        // Ignored once the Activity is finishing or destroyed, since a dialog cannot be shown on a
        // window that is going away.
        if (isFinishing || isDestroyed) return
        // Buttons are built with null listeners, and setCancelable(false) means the dialog can
        // only be left through the two buttons.
        val dialog = AlertDialog.Builder(this)
            .setTitle("支付确认")
            .setMessage("请确认是否已完成支付")
            .setPositiveButton("已完成支付", null)
            .setNegativeButton("支付遇到问题", null)
            .setCancelable(false)
            .create()
        dialog.show()
        // Listeners are attached after show because getButton returns the buttons only once the
        // dialog is shown. Setting them on the buttons directly also bypasses the automatic
        // dismiss, leaving the dialog to OrderLaunchListener, which gets the order number and 0
        // for the positive or 1 for the negative button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(OrderLaunchListener(dialog, this, orderNo, 0))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(OrderLaunchListener(dialog, this, orderNo, 1))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each cleanup step has its own try, so one failing call does not skip the remaining
        // steps; the outer catch only guards anything thrown outside them.
        try {
            try {
                (binding.h as WebView).onPause()
            } catch (e: Exception) {
                Log.e("QuickNote", "[PaymentActivity] WebView onPause in onDestroy 失败", e)
            }
            
            try {
                (binding.h as WebView).stopLoading()
            } catch (e: Exception) {
                Log.e("QuickNote", "[PaymentActivity] WebView stopLoading 失败", e)
            }
            
            // Removing the bridge before the page is blanked keeps script from reaching this
            // Activity during teardown.
            try {
                (binding.h as WebView).removeJavascriptInterface("AndroidApp")
            } catch (e: Exception) {
                Log.e("QuickNote", "[PaymentActivity] 移除 JavaScript 接口失败", e)
            }
            
            // Replacing the client with a plain WebViewClient drops the AppWebViewClient that was
            // given this Activity.
            try {
                (binding.h as WebView).webViewClient = WebViewClient()
                (binding.h as WebView).webChromeClient = null
            } catch (e: Exception) {
                Log.e("QuickNote", "[PaymentActivity] 清理 WebViewClient 失败", e)
            }
            
            try {
                (binding.h as WebView).clearHistory()
                (binding.h as WebView).clearCache(true)
                (binding.h as WebView).loadUrl("about:blank")
            } catch (e: Exception) {
                Log.e("QuickNote", "[PaymentActivity] 清理 WebView 内容失败", e)
            }
            
            try {
                // The web view is detached from its parent before destroy, so destroy runs on a
                // view that is no longer attached.
                val parent = (binding.h as WebView).parent as? ViewGroup
                parent?.removeView(binding.h as WebView)
            } catch (e: Exception) {
                Log.e("QuickNote", "[PaymentActivity] 移除 WebView 父容器失败", e)
            }
            
            try {
                (binding.h as WebView).destroy()
            } catch (e: Exception) {
                Log.e("QuickNote", "[PaymentActivity] 销毁 WebView 失败", e)
            }
            
            try {
                binding.a().clearAnimation()
            } catch (e: Exception) {
                Log.e("QuickNote", "[PaymentActivity] 清理动画失败", e)
            }
        } catch (e: Exception) {
            Log.e("QuickNote", "[PaymentActivity] 清理资源失败", e)
        }
    }
    
    override fun onPause() {
        super.onPause()
        try {
            // Skipped while finishing, since onDestroy pauses and destroys the web view itself.
            if (!isFinishing && !isDestroyed) {
                (binding.h as WebView).onPause()
            }
        } catch (e: Exception) {
            Log.e("QuickNote", "[PaymentActivity] WebView onPause 失败", e)
        }
    }
    
    override fun onResume() {
        super.onResume()
        try {
            // Uses the same guard as onPause, so a view that teardown is about to destroy is not
            // resumed.
            if (!isFinishing && !isDestroyed) {
                (binding.h as WebView).onResume()
            }
        } catch (e: Exception) {
            Log.e("QuickNote", "[PaymentActivity] WebView onResume 失败", e)
        }
    }
}
