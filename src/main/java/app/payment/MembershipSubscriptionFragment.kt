package app.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import app.ui.main.DialogDismissListener
import app.ui.widget.AppUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.MembershipPriceConfig
import com.seltalix.app.data.model.MembershipQuotaConfig
import com.seltalix.app.data.model.UserQuotaConfig
import com.seltalix.app.databinding.FragmentMembershipSubscriptionBinding
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.membership.MembershipActivity
import com.seltalix.app.ui.payment.PaymentActivity
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.time.LocalDateTime
import kotlin.math.roundToInt

/**
 * 开通会员-会员订阅 Fragment：专业版 / 旗舰版两个页签，各有月度、半年、年度三档；价格、套餐与配额来自远程配置。
 */
class MembershipSubscriptionFragment : Fragment() {
    lateinit var binding: FragmentMembershipSubscriptionBinding

    var professionalMonthlyPrice: Double = 0.0
    var professionalHalfYearPrice: Double? = null
    var professionalYearlyPrice: Double? = null
    var flagshipMonthlyPrice: Double = 0.0
    var flagshipHalfYearPrice: Double? = null
    var flagshipYearlyPrice: Double? = null
    var halfYearDiscount: Double = 0.0
    var yearlyDiscount: Double = 0.0

    var professionalMonthlyPlanId: Long? = null
    var professionalHalfYearPlanId: Long? = null
    var professionalYearlyPlanId: Long? = null
    var flagshipMonthlyPlanId: Long? = null
    var flagshipHalfYearPlanId: Long? = null
    var flagshipYearlyPlanId: Long? = null

    var professionalMonthlyQuotaId: Long? = null
    var professionalHalfYearQuotaId: Long? = null
    var professionalYearlyQuotaId: Long? = null
    var flagshipMonthlyQuotaId: Long? = null
    var flagshipHalfYearQuotaId: Long? = null
    var flagshipYearlyQuotaId: Long? = null

    /** 价格加载完成前不能购买 */
    var pricesLoaded = false
    var paying = false
        private set
    var paymentMethod: PaymentMethod = PaymentMethod.ALIPAY

    private var professionalPeriod = DEFAULT_PERIOD
    private var flagshipPeriod = DEFAULT_PERIOD
    /** 当前购买的档位所含的配额配置 id，随支付链接一起交给收银台 */
    private var quotaIds: List<Long> = emptyList()

    private val configManager: ConfigManager by inject()
    private val userSession: SecurePreferences by inject()
    private val apiService: QuickNoteApiService by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMembershipSubscriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding
        b.tabLayout.addTab(b.tabLayout.newTab().setText("专业版"))
        b.tabLayout.addTab(b.tabLayout.newTab().setText("旗舰版"))
        b.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = selectMembershipTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        listOf(b.professionalMonthly, b.professionalHalfYear, b.professionalYearly).forEachIndexed { i, v ->
            v.setOnClickListener { selectProfessionalPeriod(i) }
        }
        listOf(b.flagshipMonthly, b.flagshipHalfYear, b.flagshipYearly).forEachIndexed { i, v ->
            v.setOnClickListener { selectFlagshipPeriod(i) }
        }
        b.btnBuyProfessional.setOnClickListener(MembershipClickListener(this, 0))
        b.btnBuyFlagship.setOnClickListener(MembershipClickListener(this, 1))
        b.professionalAlipay.setOnClickListener(MembershipClickListener(this, 2))
        b.professionalWechat.setOnClickListener(MembershipClickListener(this, 3))
        b.flagshipAlipay.setOnClickListener(MembershipClickListener(this, 4))
        b.flagshipWechat.setOnClickListener(MembershipClickListener(this, 5))

        selectProfessionalPeriod(DEFAULT_PERIOD)
        selectFlagshipPeriod(DEFAULT_PERIOD)
        updatePaymentCheckboxes()
        updateButtonState()
        lifecycleScope.launch { LoadConfigLambda(this@MembershipSubscriptionFragment).invoke() }
    }

    fun getMembershipConfig(): ConfigManager = configManager

    /** 远程配置取不到时，用本地保存的上一份配置 */
    fun loadMembershipConfig() {
        val config = configManager.cachedResponse ?: configManager.loadLocalConfig()
        config?.membershipPrice?.let { applyPrices(it) }
        config?.membershipQuota?.let { bindMembershipQuota(it) }
        config?.userQuota?.let { bindUserQuota(it) }
        Toast.makeText(requireContext(), "加载价格配置失败，使用缓存数据", Toast.LENGTH_SHORT).show()
    }

    private fun applyPrices(p: MembershipPriceConfig) {
        professionalMonthlyPrice = p.professionalMonthly ?: 0.0
        professionalHalfYearPrice = p.professionalHalfYear
        professionalYearlyPrice = p.professionalYearly
        flagshipMonthlyPrice = p.flagshipMonthly ?: 0.0
        flagshipHalfYearPrice = p.flagshipHalfYear
        flagshipYearlyPrice = p.flagshipYearly
        halfYearDiscount = p.halfYearDiscount
        yearlyDiscount = p.yearlyDiscount
        professionalMonthlyPlanId = p.professionalMonthlyId
        professionalHalfYearPlanId = p.professionalHalfYearId
        professionalYearlyPlanId = p.professionalYearlyId
        flagshipMonthlyPlanId = p.flagshipMonthlyId
        flagshipHalfYearPlanId = p.flagshipHalfYearId
        flagshipYearlyPlanId = p.flagshipYearlyId
        updateDiscountLabels()
    }

    fun bindMembershipQuota(quota: MembershipQuotaConfig) {
        binding.professionalQuota.text = "每月文档分析 ${quota.professionalDocumentAnalysis ?: 0} 份"
        binding.flagshipQuota.text = "每月文档分析 ${quota.flagshipDocumentAnalysis ?: 0} 份"
    }

    fun bindUserQuota(quota: UserQuotaConfig) {
        binding.tvUserQuota.text = "免费用户每月文档分析 ${quota.documentCountTotal} 份"
    }

    /** 三档价格与半年、年度的优惠 */
    fun updateDiscountLabels() {
        val b = binding
        val half = "优惠${(halfYearDiscount * 100).roundToInt()}%"
        val year = "优惠${(yearlyDiscount * 100).roundToInt()}%"
        b.tvDiscountHint.text = "半年$half · 年度$year"
        b.professionalMonthly.text = "月度\n${price(professionalMonthlyPrice)}"
        b.professionalHalfYear.text = "半年\n${price(professionalHalfYearPrice)}\n$half"
        b.professionalYearly.text = "年度\n${price(professionalYearlyPrice)}\n$year"
        b.flagshipMonthly.text = "月度\n${price(flagshipMonthlyPrice)}"
        b.flagshipHalfYear.text = "半年\n${price(flagshipHalfYearPrice)}\n$half"
        b.flagshipYearly.text = "年度\n${price(flagshipYearlyPrice)}\n$year"
    }

    private fun price(p: Double?) = if (p == null) "--" else "¥${String.format("%.2f", p)}"

    fun updateButtonState() {
        val b = binding
        val enabled = pricesLoaded && !paying
        for ((button, p) in listOf(b.btnBuyProfessional to professionalPlan().second, b.btnBuyFlagship to flagshipPlan().second)) {
            button.isEnabled = enabled
            button.alpha = if (enabled) 1f else 0.6f
            button.text = if (pricesLoaded) "立即开通 ${price(p)}" else "立即开通"
        }
        b.pbPaying.visibility = if (paying) View.VISIBLE else View.GONE
    }

    fun updatePaymentCheckboxes() {
        val b = binding
        val checked = if (paymentMethod == PaymentMethod.ALIPAY) R.drawable.ic_checkbox_checked else R.drawable.ic_checkbox_unchecked
        val unchecked = if (paymentMethod == PaymentMethod.ALIPAY) R.drawable.ic_checkbox_unchecked else R.drawable.ic_checkbox_checked
        b.professionalAlipayCheck.setImageResource(checked)
        b.flagshipAlipayCheck.setImageResource(checked)
        b.professionalWechatCheck.setImageResource(unchecked)
        b.flagshipWechatCheck.setImageResource(unchecked)
    }

    fun selectMembershipTab(index: Int) {
        val b = binding
        b.tabLayout.getTabAt(index)?.takeIf { !it.isSelected }?.select()
        b.firstTabContent.visibility = if (index == 0) View.VISIBLE else View.GONE
        b.secondTabContent.visibility = if (index == 1) View.VISIBLE else View.GONE
    }

    fun selectProfessionalPeriod(index: Int) {
        professionalPeriod = index
        markPeriod(listOf(binding.professionalMonthly, binding.professionalHalfYear, binding.professionalYearly), index)
        updateButtonState()
    }

    fun selectFlagshipPeriod(index: Int) {
        flagshipPeriod = index
        markPeriod(listOf(binding.flagshipMonthly, binding.flagshipHalfYear, binding.flagshipYearly), index)
        updateButtonState()
    }

    private fun markPeriod(options: List<TextView>, index: Int) {
        options.forEachIndexed { i, v ->
            v.setBackgroundResource(if (i == index) R.drawable.tab_selected_background else R.drawable.tab_unselected_background)
            v.setTextColor(ContextCompat.getColor(requireContext(), if (i == index) R.color.white else R.color.text_primary))
        }
    }

    /** 所选档位的套餐 id 与价格 */
    private fun professionalPlan(): Pair<Long?, Double?> = when (professionalPeriod) {
        0 -> professionalMonthlyPlanId to professionalMonthlyPrice
        1 -> professionalHalfYearPlanId to professionalHalfYearPrice
        else -> professionalYearlyPlanId to professionalYearlyPrice
    }

    private fun flagshipPlan(): Pair<Long?, Double?> = when (flagshipPeriod) {
        0 -> flagshipMonthlyPlanId to flagshipMonthlyPrice
        1 -> flagshipHalfYearPlanId to flagshipHalfYearPrice
        else -> flagshipYearlyPlanId to flagshipYearlyPrice
    }

    fun onBuyProfessional() {
        val (planId, p) = professionalPlan()
        buy(planId, p, "专业版会员-${PERIOD_NAMES[professionalPeriod]}",
            listOfNotNull(professionalMonthlyQuotaId, professionalHalfYearQuotaId, professionalYearlyQuotaId))
    }

    fun onBuyFlagship() {
        val (planId, p) = flagshipPlan()
        buy(planId, p, "旗舰版会员-${PERIOD_NAMES[flagshipPeriod]}",
            listOfNotNull(flagshipMonthlyQuotaId, flagshipHalfYearQuotaId, flagshipYearlyQuotaId))
    }

    private fun buy(planId: Long?, price: Double?, productName: String, tierQuotaIds: List<Long>) {
        if (planId == null || price == null || price <= 0) {
            Toast.makeText(requireContext(), "该套餐暂未开放", Toast.LENGTH_SHORT).show()
            return
        }
        // 未登录先去登录，登录后回到开通会员页
        if (!userSession.isLoggedIn()) {
            startActivity(Intent(requireContext(), LoginActivity::class.java).apply {
                putExtra("return_to_activity", MembershipActivity::class.java.name)
            })
            return
        }
        quotaIds = tierQuotaIds
        setPaying(true)
        lifecycleScope.launch { EligibilityCheckLambda(this@MembershipSubscriptionFragment, planId.toString(), productName, price).invoke() }
    }

    /** 未勾选支付协议时先弹出协议说明；继续即视为同意 */
    fun showPaymentAgreementDialog(onContinue: () -> Unit) {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_agreement_prompt, null)
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.85f).toInt()
        dialogView.minimumWidth = dialogWidth
        AppUtils.setLayoutSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, dialogView)
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogView).setCancelable(false).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<TextView>(R.id.tv_title)!!.text = "支付协议"
        val content = "请您阅读并同意《支付协议》后再进行支付。点击继续即表示您已阅读并同意上述协议。"
        val text = SpannableString(content)
        val linkStart = content.indexOf("《支付协议》")
        text.setSpan(AgreementLinkSpan(0, this, configManager.getUrlConfig()?.paymentAgreement), linkStart, linkStart + 6, 33)
        val tvContent = dialogView.findViewById<TextView>(R.id.tv_content)!!
        tvContent.text = text
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        dialogView.findViewById<MaterialButton>(R.id.btn_cancel)!!.setOnClickListener(DialogDismissListener(dialog, 7))
        dialogView.findViewById<MaterialButton>(R.id.btn_continue)!!.setOnClickListener(DialogButtonListener(dialog, onContinue, 3))
        dialog.show()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 检查会员状态
     * @return Pair<isMember, memberType>，出错时返回 null
     */
    suspend fun checkMembershipStatus(): Pair<Boolean, String>? {
        return try {
            val response = apiService.getCurrentUserInfo()
            val userInfo = response.body()?.data
            if (response.isSuccessful && response.body()?.isSuccess == true && userInfo != null &&
                userInfo.memberType != "FREE" && userInfo.memberExpireTime?.isAfter(LocalDateTime.now()) == true
            ) {
                Pair(true, if (userInfo.memberType == "FLAGSHIP") "旗舰版" else "专业版")
            } else {
                Pair(false, "")
            }
        } catch (e: Exception) {
            Log.e("MembershipSubscription", "检查会员状态失败", e)
            null
        }
    }

    /** 拼接收银台链接（用户、套餐、配额、支付方式）并打开支付页面 */
    fun startPurchase(productId: String, productName: String, price: Double) {
        val uid = userSession.getUserId()
        val baseUrl = configManager.getUrlConfig()?.paymentCustomUrl
        if (uid == null || baseUrl.isNullOrBlank()) {
            Toast.makeText(requireContext(), "支付URL未配置", Toast.LENGTH_SHORT).show()
            setPaying(false)
            return
        }
        requireContext().getSharedPreferences("quota_refresh_flags", Context.MODE_PRIVATE)
            .edit().putBoolean("quota_needs_refresh", true).apply()
        val url = StringBuilder(baseUrl)
            .append(if (baseUrl.contains("?")) "&" else "?")
            .append("u=$uid&mp_id=$productId")
        if (quotaIds.isNotEmpty()) url.append("&mq_id=${quotaIds.joinToString(",")}")
        url.append("&method=${paymentMethod.value}").append("&t=${System.currentTimeMillis()}")
        startActivity(Intent(requireContext(), PaymentActivity::class.java).apply {
            putExtra("paymentUrl", url.toString())
            putExtra("userId", uid)
            putExtra("productId", productId)
            putExtra("productName", productName)
            putExtra("amount", price)
        })
        setPaying(false)
    }

    fun setPaying(paying: Boolean) {
        this.paying = paying
        updateButtonState()
    }

    companion object {
        const val DEFAULT_PERIOD = 0
        private val PERIOD_NAMES = listOf("月度", "半年", "年度")
    }
}
