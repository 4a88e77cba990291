package app.payment

import android.widget.Toast
import app.remoteconfig.ConfigManager
import com.seltalix.app.data.model.AppConfigResponse

class LoadPriceConfigLambda(private val owner: MembershipPayPerUseFragment) {
    suspend operator fun invoke() {
        try {
            val action = MembershipPayPerUseFragment.INITIAL_VALUE
            val result = (owner.getConfigManager().value as ConfigManager).refreshConfig(true)
            if (result.exceptionOrNull() == null) {
                // A success result holding null fails this cast and is handled by the catch
                // branch.
                val config = result.getOrNull() as AppConfigResponse
                val price = config.payPerUsePrice
                if (price != null) {
                    owner.setUnitPrice(price.documentAnalysisPerUnit)
                    // A missing unit amount defaults to 1.
                    owner.setUnitAmount(price.documentAnalysisUnitAmount ?: 1)
                    owner.setPayPerUseId(price.documentAnalysisId)
                    owner.getBinding()!!.unitHint.text = "每次购买${owner.getUnitAmount()}份(不含导出及问答功能)"
                    val s = owner.getUnitPrice()
                    val objArr = arrayOfNulls<Any>(1)
                    objArr[0] = s
                    // Two decimals, e.g. 9.9 is shown as 9.90.
                    val formatted = "%.2f".format(*objArr)
                    owner.getBinding()!!.priceText.text = "单价：¥${formatted} / ${owner.getUnitAmount()}份"
                    owner.updateTotals()
                    // Buying is enabled on every path; failures fall back to refreshPayPerUsePrice
                    // instead of blocking purchase.
                    owner.setCanBuy(true); owner.updateBuyButton()
                } else {
                    MembershipPayPerUseFragment.refreshPayPerUsePrice(owner); owner.setCanBuy(true); owner.updateBuyButton()
                }
            } else {
                // Both the failure result and any exception use refreshPayPerUsePrice and show a
                // toast.
                MembershipPayPerUseFragment.refreshPayPerUsePrice(owner); owner.setCanBuy(true); owner.updateBuyButton()
                Toast.makeText(owner.K(), "加载价格配置失败，使用缓存数据", 0).show()
            }
        } catch (e: Exception) {
            MembershipPayPerUseFragment.refreshPayPerUsePrice(owner); owner.setCanBuy(true); owner.updateBuyButton()
            Toast.makeText(owner.K(), "加载价格配置异常，使用缓存数据", 0).show()
        }
    }
}
