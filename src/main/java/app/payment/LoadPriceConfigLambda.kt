/*
 * Refreshes the remote configuration for the pay-per-use page and copies its document-analysis
 * price into the owning fragment, then updates the labels and totals and enables the buy button.
 * If the refresh fails, the price is missing or an exception is caught, it falls back to the
 * fragment's refreshPayPerUsePrice and then enables buying. A CancellationException is rethrown so
 * the coroutine still stops normally.
 */
package app.payment

import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import app.remoteconfig.ConfigManager
import com.seltalix.app.data.model.AppConfigResponse

class LoadPriceConfigLambda(private val owner: MembershipPayPerUseFragment) {
    suspend operator fun invoke() {
        try {
            val action = MembershipPayPerUseFragment.INITIAL_VALUE
            val result = owner.configManager.refreshConfig(true)
            if (result.exceptionOrNull() == null) {
                // A successful result that holds null fails this cast and ends up in the catch
                // fallback.
                val config = result.getOrNull() as AppConfigResponse
                val price = config.payPerUsePrice
                if (price != null) {
                    owner.unitPrice = price.documentAnalysisPerUnit
                    // A missing unit amount counts as 1, so the labels show 1 rather than null.
                    owner.unitAmount = price.documentAnalysisUnitAmount ?: 1
                    owner.payPerUseId = price.documentAnalysisId
                    owner.binding!!.tvDocPurchaseUnit.text = "每次购买${owner.unitAmount}份(不含导出及问答功能)"
                    val s = owner.unitPrice
                    val objArr = arrayOfNulls<Any>(1)
                    objArr[0] = s
                    // With a unit price of 2.5 and an amount of 10, this gives "2.50", so the
                    // label reads ¥2.50 per 10 copies.
                    val formatted = "%.2f".format(*objArr)
                    owner.binding!!.tvDocUnitPrice.text = "单价：¥${formatted} / ${owner.unitAmount}份"
                    owner.updateTotals()
                    owner.canBuy = true; owner.updateBuyButton()
                } else {
                    owner.refreshPayPerUsePrice(); owner.canBuy = true; owner.updateBuyButton()
                }
            } else {
                owner.refreshPayPerUsePrice(); owner.canBuy = true; owner.updateBuyButton()
                Toast.makeText(owner.requireContext(), "加载价格配置失败，使用缓存数据", 0).show()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            owner.refreshPayPerUsePrice(); owner.canBuy = true; owner.updateBuyButton()
            Toast.makeText(owner.requireContext(), "加载价格配置异常，使用缓存数据", 0).show()
        }
    }
}
