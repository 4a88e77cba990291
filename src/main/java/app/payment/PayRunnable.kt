/*
 * Starts payment on the given fragment. Type 0 treats it as the pay-per-use fragment, sets busy
 * and opens the payment page. Any other type treats it as the subscription fragment, sets paying
 * and passes the trade id to startPurchase. The Double productId is passed as the amount value in
 * both cases, and a fragment of the wrong kind fails its cast.
 */
package app.payment

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class PayRunnable(private val callback: Fragment, private val amount: String, private val tradeId: String, private val productId: Double, private val type: Int) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val owner = callback
        val amountValue = productId
        when (type) {
            0 -> {
                val op = owner as MembershipPayPerUseFragment
                val action = MembershipPayPerUseFragment.INITIAL_VALUE
                op.setBusy(true)
                op.openPaymentPage(amount, amountValue)
            }
            else -> {
                val sub = owner as MembershipSubscriptionFragment
                val action = MembershipSubscriptionFragment.DEFAULT_PERIOD
                sub.setPaying(true)
                sub.startPurchase(amount, tradeId, amountValue)
            }
        }
    }
}
