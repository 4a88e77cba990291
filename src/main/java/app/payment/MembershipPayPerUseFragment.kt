/*
 * Sells document-analysis units one purchase at a time. The view opens with the buy button
 * disabled while a coroutine loads the price config, and refreshPayPerUsePrice then sets unitPrice
 * and unitAmount and enables buying. The quantity field, the minus and plus buttons and the text
 * watcher keep documentCount in step and recompute the totals. A buy goes through purchase, which
 * sends logged-out users to login and otherwise checks membership before openPaymentPage builds
 * the payment URL and starts PaymentActivity. canBuy and busy together gate the button, and the
 * exit paths of purchase and openPaymentPage clear busy.
 */
package app.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.databinding.FragmentMembershipPayPerUseBinding
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.membership.MembershipActivity
import com.seltalix.app.ui.payment.PaymentActivity

import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager

import java.time.LocalDateTime

import kotlin.math.max

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

/**
 * 开通会员-按次购买 Fragment：包含按次购买 UI 及逻辑。
 */
class MembershipPayPerUseFragment : Fragment() {
    /**
     * Null between onDestroyView and the next onCreateView. The helpers below dereference it with
     * !!, so they must run only while the view exists.
     */
    internal var binding: FragmentMembershipPayPerUseBinding? = null
    /**
     * Only read here. openPaymentPage adds the document line item only when this is non-null and
     * documentCount is above zero.
     */
    internal var payPerUseId: Long? = null
    internal var unitPrice: Double = 0.0
    internal var unitAmount: Int = 1
    /**
     * Becomes true only after refreshPayPerUsePrice has set a price, and is combined with busy in
     * updateBuyButton.
     */
    internal var canBuy = false
    /**
     * Cleared by setBusy, or set directly when purchase finds the view already gone.
     */
    internal var busy = false
    /**
     * Kept non-negative, because the minus button and the text watcher both clamp it with max(0,
     * ...).
     */
    internal var documentCount: Int = 0

    /** 支付方式：PaymentMethod（支付宝/微信） */
    internal var paymentMethod: PaymentMethod = PaymentMethod.ALIPAY

    internal val configManager: ConfigManager by inject()
    private val userSession: SecurePreferences by inject()
    private val apiService: QuickNoteApiService by inject()

    /**
     * 检查会员状态
     * @return Pair<isMember, memberType> 如果发生错误返回 null
     */
    internal suspend fun checkMembershipStatus(): Pair<Boolean, String>? {
        // Any exception from the request or from reading the body becomes null, which purchase
        // treats as a failed check. A successful call that finds no active membership yields
        // (false, "") instead.
        return try {
            val userInfoResponse = apiService.getCurrentUserInfo()

            if (userInfoResponse.isSuccessful && userInfoResponse.body()?.isSuccess == true) {
                val userInfo = userInfoResponse.body()?.data
                if (userInfo != null) {
                    val memberType = userInfo.memberType
                    val memberExpireTime = userInfo.memberExpireTime

                    // 检查会员是否有效：memberType 不为 "FREE" 且 memberExpireTime 晚于当前时间
                    if (memberType != "FREE" &&
                        memberExpireTime != null &&
                        memberExpireTime.isAfter(LocalDateTime.now())) {
                        val memberTypeDisplay = when (memberType) {
                            "PROFESSIONAL" -> "专业版"
                            "FLAGSHIP" -> "旗舰版"
                            else -> "会员"
                        }
                        // An unrecognised paid type still counts as a member and gets the label
                        // "会员".
                        return Pair(true, memberTypeDisplay)
                    }
                }
            }

            Pair(false, "")
        } catch (e: Exception) {
            Log.e("MembershipPayPerUseFragment", "检查会员状态失败", e)
            null
        }
    }

    /** 从配置刷新按次购买单价与按次份数；依次尝试当前配置、缓存配置，均无时使用默认单价。 */
    internal fun refreshPayPerUsePrice() {
        // cachedResponse takes priority. loadLocalConfig is consulted only when cachedResponse or
        // its payPerUsePrice is null.
        val payPerUsePrice = configManager.cachedResponse?.payPerUsePrice
            ?: configManager.loadLocalConfig()?.payPerUsePrice
        if (payPerUsePrice != null) {
            unitPrice = payPerUsePrice.documentAnalysisPerUnit
            // A missing unit amount falls back to 1, so 2.5 per unit with no amount shows
            // "单价：¥2.50 / 1份".
            unitAmount = payPerUsePrice.documentAnalysisUnitAmount ?: 1
        } else {
            // 无配置时使用默认单价与份数
            unitPrice = 1.0
            unitAmount = 1
        }
        val binding = binding!!
        binding.tvDocPurchaseUnit.text = "每次购买${unitAmount}份(不含导出及问答功能)"
        binding.tvDocUnitPrice.text = "单价：¥${String.format("%.2f", unitPrice)} / ${unitAmount}份"
        // Buying is enabled on both branches, including the default-price one.
        canBuy = true
        updateBuyButton()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMembershipPayPerUseBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 价格加载完成前禁用购买按钮
        canBuy = false
        updateBuyButton()

        // 加载价格配置
        lifecycleScope.launch {
            // Runs in the fragment's lifecycleScope, so this work is cancelled when the fragment
            // is destroyed.
            LoadPriceConfigLambda(this@MembershipPayPerUseFragment)()
        }
        val binding = binding!!
        binding.btnDocMinus.setOnClickListener {
            // setText fires afterTextChanged below, which re-parses the count and calls
            // updateTotals, so neither button updates the totals itself.
            documentCount = max(0, documentCount - 1)
            binding.etDocQuantity.setText(documentCount.toString())
        }
        binding.btnDocPlus.setOnClickListener {
            documentCount += 1
            binding.etDocQuantity.setText(documentCount.toString())
        }
        binding.etDocQuantity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric input such as "" or "abc" counts as 0, and "-2" is clamped
                // to 0. The field keeps the text as typed.
                val input = s?.toString()?.toIntOrNull() ?: 0
                documentCount = max(0, input)
                updateTotals()
            }
        })

        // PayOptionClickListener reads unitPrice and the count when the click happens, so the total
        // reflects the latest refresh.
        binding.btnPayPerUseBuy.setOnClickListener(PayOptionClickListener(this, 2))
        // Resets to Alipay on every view creation, so an earlier choice is discarded.
        paymentMethod = PaymentMethod.ALIPAY
        updatePaymentCheckboxes()
        binding.layoutPaymentAlipay.setOnClickListener { paymentMethod = PaymentMethod.ALIPAY; updatePaymentCheckboxes() }
        binding.layoutPaymentWechat.setOnClickListener { paymentMethod = PaymentMethod.WECHAT; updatePaymentCheckboxes() }
        // Uses the current unitPrice. refreshPayPerUsePrice does not call updateTotals itself, so
        // the shown totals change on the next quantity edit.
        updateTotals()
    }

    /** 更新支付宝/微信勾选图标 */
    internal fun updatePaymentCheckboxes() {
        val b = binding!!
        val isAlipay = paymentMethod == PaymentMethod.ALIPAY
        b.ivPaymentAlipayCheck.setImageResource(if (isAlipay) R.drawable.ic_checkbox_checked else R.drawable.ic_checkbox_unchecked)
        b.ivPaymentWechatCheck.setImageResource(if (isAlipay) R.drawable.ic_checkbox_unchecked else R.drawable.ic_checkbox_checked)
    }

    internal fun updateTotals() {
        // 计算总价
        val docTotal = unitPrice * documentCount
        binding!!.tvDocTotal.setText("总计：¥${String.format("%.2f", docTotal)}")

        val grandTotal = unitPrice * documentCount
        binding!!.tvGrandTotal.setText("¥${String.format("%.2f", grandTotal)}")
    }

    internal fun purchase(amount: Double) {
        val descriptionParts = mutableListOf<String>()
        if (documentCount > 0) descriptionParts.add("文档分析 x$documentCount")
        val description = descriptionParts.joinToString(" + ")

        // Logged-out users are sent to LoginActivity with MembershipActivity's class name as the
        // return target, and no membership check runs.
        if (!userSession.isLoggedIn()) {
            startActivity(Intent(requireContext(), LoginActivity::class.java).apply {
                putExtra("return_to_activity", MembershipActivity::class.java.name)
            })
            setBusy(false)
            return
        }

        lifecycleScope.launch {
            val status = checkMembershipStatus()
            // The check suspends, so the view may have been destroyed in the meantime. busy is
            // cleared without updateBuyButton, because that would dereference the null binding.
            if (binding == null) {
                busy = false
                return@launch
            }
            // Only a null result stops here. Both (true, ...) and (false, "") go on to payment, so
            // members and non-members alike can buy per use.
            status
                ?: run {
                    Toast.makeText(requireContext(), "检查会员状态失败，请重试", Toast.LENGTH_SHORT).show()
                    setBusy(false)
                    return@launch
                }

            openPaymentPage("pay_per_use", amount)
        }
    }

    /** 拼接支付链接并打开支付页面。 */
    internal fun openPaymentPage(productId: String, amount: Double) {
        // A missing user id ends the attempt with only the busy state cleared.
        val uid = userSession.getUserId() ?: run { setBusy(false); return }
        // takeIf turns a blank URL into null, so the check below rejects both missing and blank
        // values.
        val baseUrl = configManager.getUrlConfig()?.paymentCustomUrl?.takeIf { it.isNotBlank() }
        if (baseUrl.isNullOrBlank()) {
            Toast.makeText(requireContext(), "支付URL未配置", Toast.LENGTH_SHORT).show()
            setBusy(false)
            return
        }
        // 写入配额刷新标识
        requireContext().getSharedPreferences("quota_refresh_flags", Context.MODE_PRIVATE)
            .edit().putBoolean("quota_needs_refresh", true).apply()
        // A base without "?" gets "?u=42", and a base that already contains "?" gets "&u=42". With
        // documentCount 3 and payPerUseId 7, the tail continues "&DA=3&ppu_id=7", followed by
        // method and a millisecond timestamp.
        val sb = StringBuilder(baseUrl)
            .append(if (baseUrl.contains("?")) "&" else "?")
            .append("u=$uid")
        val items = mutableListOf<Pair<String, Int>>()
        val docFids = mutableListOf<Long>()
        val ppuIds = mutableListOf<Long>()
        if (documentCount > 0 && payPerUseId != null) {
            val fid = payPerUseId!!
            items.add("DA" to documentCount); docFids.add(fid); ppuIds.add(fid)
        }
        items.forEach { (t, c) -> sb.append("&$t=$c") }
        if (ppuIds.isNotEmpty()) sb.append("&ppu_id=${ppuIds.joinToString(",")}")
        // The millisecond timestamp makes each generated URL differ between clicks.
        sb.append("&method=${paymentMethod.value}").append("&t=${System.currentTimeMillis()}")
        val intent = Intent(requireContext(), PaymentActivity::class.java).apply {
            putExtra("paymentUrl", sb.toString())
            putExtra("productName", "按次购买")
            putExtra("amount", amount)
            putExtra("productId", productId)
        }
        startActivity(intent)
        // busy is cleared right after PaymentActivity starts, so the button is usable again when
        // the user returns.
        setBusy(false)
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy
        updateBuyButton()
    }

    internal fun updateBuyButton() {
        // For example, a loaded price (canBuy true) with a pending purchase (busy true) gives a
        // disabled button at 0.6 alpha and a visible progress bar.
        val enabled = canBuy && !busy
        val b = binding!!
        b.btnPayPerUseBuy.isEnabled = enabled
        b.btnPayPerUseBuy.alpha = if (enabled) 1f else 0.6f
        b.pbOpenPaymentPayPerUse.visibility = if (busy) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later calls to the !! helpers would throw until onCreateView runs again.
        binding = null
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
