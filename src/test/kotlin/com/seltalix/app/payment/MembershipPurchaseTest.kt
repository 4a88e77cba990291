package com.seltalix.app.payment

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.payment.MembershipPayPerUseFragment
import app.payment.MembershipSubscriptionFragment
import app.payment2.PaymentJsBridge
import app.quota.SecurePreferences
import app.quota.UserInfoCache
import com.seltalix.app.AppTestBase
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.SubscriptionType
import com.seltalix.app.ui.membership.MembershipActivity
import com.seltalix.app.ui.payment.PaymentActivity
import com.seltalix.app.ui.web.WebViewActivity
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The membership screen's two pages, the payment page and its JS bridge, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class MembershipPurchaseTest : AppTestBase() {
    private var answerPaid = false
    override fun newServer() = object : StubServer() {
        // Test-only: the cashier reports the order paid, and the backend made the user a flagship member.
        override fun paymentStatus(orderNo: String): String {
            if (!answerPaid) return super.paymentStatus(orderNo)
            synchronized(state) { state.users.values.forEach { it.memberType = "FLAGSHIP"; it.memberExpireTime = System.currentTimeMillis() + 30L * 86_400_000 } }
            return "PAID"
        }
    }

    private val api get() = GlobalContext.get().get<QuickNoteApiService>()

    private inline fun <reified T : Fragment> openPage(
        page: Int,
        activity: MembershipActivity = Robolectric.buildActivity(MembershipActivity::class.java).setup().get(),
    ): Pair<MembershipActivity, T> {
        activity.findViewById<ViewPager2>(R.id.membership_pager)!!.currentItem = page
        var fragment: T? = null
        waitUntil("page $page") { fragment = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); fragment?.view != null }
        return activity to fragment!!
    }

    private fun nextPaymentIntent(): Intent? = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == PaymentActivity::class.java.name }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun choosingAPlanOpensThePaymentPageWithThePricedUrl() {
        val userId = logIn().user.id
        val (_, sub) = openPage<MembershipSubscriptionFragment>(0)
        waitUntil("prices") { sub.pricesLoaded }
        assertEquals("半年\n¥150.00\n优惠40%", sub.binding.professionalHalfYear.text.toString())

        sub.binding.professionalHalfYear.performClick()
        sub.binding.professionalWechat.performClick()
        sub.binding.professionalAgreement.isChecked = true
        sub.binding.btnBuyProfessional.performClick()
        var intent: Intent? = null
        waitUntil("the payment page") { intent = nextPaymentIntent(); intent != null }

        val url = intent!!.getStringExtra("paymentUrl")!!
        assertTrue(url, url.startsWith("${server.rootUrl}/pay?u=$userId&mp_id=102&mq_id=111,112,113&method=WECHAT&t="))
        assertEquals(150.0, intent!!.getDoubleExtra("amount", 0.0), 0.0)
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(payment.findViewById<WebView>(R.id.payment_webview)).lastLoadedUrl)
        assertEquals("专业版会员-半年", payment.findViewById<TextView>(R.id.tv_payment_title)!!.text.toString())
        assertEquals("¥150.00", payment.findViewById<TextView>(R.id.tv_payment_price)!!.text.toString())
    }

    /** Opens the stand-in cashier from the pay-per-use page (3 analyses) and returns the page with its order number. */
    private fun payPerUseCashier(): Pair<PaymentActivity, String> {
        val (_, ppu) = openPage<MembershipPayPerUseFragment>(1)
        waitUntil("price") { ppu.canBuy }
        repeat(3) { ppu.binding!!.btnDocPlus.performClick() }
        ppu.binding!!.agreeCheckBox.isChecked = true
        ppu.binding!!.btnPayPerUseBuy.performClick()
        var intent: Intent? = null
        waitUntil("the payment page") { intent = nextPaymentIntent(); intent != null }
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        val url = shadowOf(payment.findViewById<WebView>(R.id.payment_webview)).lastLoadedUrl
        // Robolectric runs no page: fetch it as the WebView would; the page creates the order.
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.string()
        return payment to Regex("id=\"orderNo\">([^<]+)<").find(page)!!.groupValues[1]
    }

    /** The page's button: AndroidApp.showPaymentConfirmDialog(orderNo); the user confirms that he paid. */
    private fun confirmPaid(payment: PaymentActivity, orderNo: String) {
        val bridge = shadowOf(payment.findViewById<WebView>(R.id.payment_webview)).getJavascriptInterface("AndroidApp") as PaymentJsBridge
        assertEquals(SecurePreferences.getInstance(app).getAccessToken(), bridge.getToken())
        bridge.showPaymentConfirmDialog(orderNo)
        waitUntil("the confirm dialog") { latestDialog()?.isShowing == true }
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun anUnpaidOrderEndsInPaymentNotDetectedAndTheUserStaysFree() {
        logIn()
        val (payment, orderNo) = payPerUseCashier()
        confirmPaid(payment, orderNo)
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "未检测到支付" }
        assertFalse(payment.isFinishing)
        assertEquals("FREE", runBlocking { api.getCurrentUserInfo() }.body()!!.data!!.memberType)
        assertNull(UserInfoCache.getInstance(app).getUser())
    }

    @Test
    fun aPaidAnswerRefreshesTheMemberStatus() {
        answerPaid = true
        logIn()
        val (payment, orderNo) = payPerUseCashier()
        confirmPaid(payment, orderNo)
        // File sync is off on the stand-in: the page offers it (SyncPromptDialog) and closes on "later".
        waitUntil("the sync prompt") { latestDialog()?.findViewById<android.view.View>(R.id.btn_later) != null }
        latestDialog()!!.findViewById<android.view.View>(R.id.btn_later)!!.performClick()
        waitUntil("the payment page to close") { payment.isFinishing }
        assertEquals(SubscriptionType.FLAGSHIP, UserInfoCache.getInstance(app).getUser()!!.subscriptionType)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(payment).resultCode)

        // A member buying again is told that the quotas add up before the payment page opens.
        val (_, sub) = openPage<MembershipSubscriptionFragment>(0)
        waitUntil("prices") { sub.pricesLoaded }
        sub.binding.professionalAgreement.isChecked = true
        sub.binding.btnBuyProfessional.performClick()
        waitUntil("the member prompt") { latestDialog()?.findViewById<TextView>(R.id.tv_content) != null }
        assertEquals("你当前已是旗舰版会员，此次购买后配额进行叠加计算", latestDialog()!!.findViewById<TextView>(R.id.tv_content)!!.text.toString())
        assertNull(nextPaymentIntent())
        latestDialog()!!.findViewById<TextView>(R.id.btn_confirm)!!.performClick()
        assertTrue(nextPaymentIntent() != null)
    }

    @Test
    fun anUncheckedAgreementBoxBlocksBuyingUntilTheUserContinues() {
        logIn()
        val (activity, sub) = openPage<MembershipSubscriptionFragment>(0)
        waitUntil("prices") { sub.pricesLoaded }
        sub.binding.btnBuyProfessional.performClick()
        assertTrue(latestDialog()!!.isShowing)
        assertNull(nextPaymentIntent())
        latestDialog()!!.findViewById<TextView>(R.id.btn_continue)!!.performClick()
        assertTrue(sub.binding.professionalAgreement.isChecked)
        waitUntil("the payment page") { nextPaymentIntent() != null }

        val (_, ppu) = openPage<MembershipPayPerUseFragment>(1, activity)
        waitUntil("price") { ppu.canBuy }
        ppu.binding!!.btnDocPlus.performClick()
        ppu.binding!!.btnPayPerUseBuy.performClick()
        assertTrue(latestDialog()!!.isShowing)
        // The dialog's 《支付协议》 link opens the agreement page from the config.
        val content = latestDialog()!!.findViewById<TextView>(R.id.tv_content)!!
        (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java).single().onClick(content)
        val agreement = shadowOf(app).nextStartedActivity
        assertEquals("${server.rootUrl}/static/payment-agreement.html", agreement.getStringExtra("url"))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, agreement).setup().get()
        assertEquals("支付协议", page.binding.toolbar.title)
        assertEquals(agreement.getStringExtra("url"), shadowOf(page.binding.webView).lastLoadedUrl)
        latestDialog()!!.findViewById<TextView>(R.id.btn_cancel)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(nextPaymentIntent())
        assertFalse(ppu.busy)
    }

    @Test
    fun payPerUseQuantityStaysAtLeastZeroAndPricesTheTotal() {
        logIn()
        val (_, ppu) = openPage<MembershipPayPerUseFragment>(1)
        waitUntil("price") { ppu.canBuy }
        val b = ppu.binding!!
        assertEquals("单价：¥2.00 / 1份", b.tvDocUnitPrice.text.toString())
        b.btnDocMinus.performClick()
        b.etDocQuantity.setText("-4")
        assertEquals(0, ppu.documentCount)
        b.agreeCheckBox.isChecked = true
        b.btnPayPerUseBuy.performClick()
        assertEquals("您还未选择购买数量", ShadowToast.getTextOfLatestToast())
        assertNull(nextPaymentIntent())

        b.etDocQuantity.setText("4")
        b.btnDocMinus.performClick()
        assertEquals("总计：¥6.00", b.tvDocTotal.text.toString())
        assertEquals("¥6.00", b.tvGrandTotal.text.toString())
        b.btnPayPerUseBuy.performClick()
        var intent: Intent? = null
        waitUntil("the payment page") { intent = nextPaymentIntent(); intent != null }
        assertEquals(6.0, intent!!.getDoubleExtra("amount", 0.0), 0.0)
        assertTrue(intent!!.getStringExtra("paymentUrl")!!.contains("&DA=3&ppu_id=303&method=ALIPAY&"))
    }
}
