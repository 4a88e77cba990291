/*
 * A single click listener whose action is chosen by the type value given at construction. Types 0
 * and 1 start a professional or a flagship purchase. Types 2 to 5 set the payment method. Every
 * other value selects a membership tab. Both buy types refuse while prices are not loaded or a
 * payment is in progress, and they also require the tier's agreement checkbox. If the box is
 * unchecked, the agreement dialog is shown first, and its accept callback ticks the box and then
 * buys.
 */
package app.payment

import android.view.View
import android.widget.Toast

/** 处理点击事件的监听器 */
class MembershipClickListener(
    private val fragment: MembershipSubscriptionFragment,
    private val type: Int
) : View.OnClickListener {
    /**
     * Instances differ only in their type, so one listener can serve every button on the page.
     */
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // The same toast appears for both conditions, including while a payment is already
                // running.
                if (!fragment.pricesLoaded || fragment.paying) {
                    Toast.makeText(fragment.requireContext(), "正在加载价格，请稍候", Toast.LENGTH_SHORT).show()
                    return
                }
                val binding = fragment.binding!!
                if (!binding.professionalAgreement.isChecked) {
                    // The callback ticks the box before buying, so a later tap on this tier skips
                    // the dialog.
                    fragment.showPaymentAgreementDialog {
                        fragment.binding!!.professionalAgreement.isChecked = true
                        fragment.onBuyProfessional()
                    }
                } else {
                    fragment.onBuyProfessional()
                }
            }

            1 -> {
                if (!fragment.pricesLoaded || fragment.paying) {
                    Toast.makeText(fragment.requireContext(), "正在加载价格，请稍候", Toast.LENGTH_SHORT).show()
                    return
                }
                val binding = fragment.binding!!
                // This mirrors type 0 but uses the flagship agreement box and onBuyFlagship.
                if (!binding.flagshipAgreement.isChecked) {
                    fragment.showPaymentAgreementDialog {
                        fragment.binding!!.flagshipAgreement.isChecked = true
                        fragment.onBuyFlagship()
                    }
                } else {
                    fragment.onBuyFlagship()
                }
            }

            // Types 2 and 4 both choose Alipay, and types 3 and 5 both choose WeChat. Each one
            // refreshes the checkboxes after changing the field.
            2 -> {
                fragment.paymentMethod = PaymentMethod.ALIPAY
                fragment.updatePaymentCheckboxes()
            }

            3 -> {
                fragment.paymentMethod = PaymentMethod.WECHAT
                fragment.updatePaymentCheckboxes()
            }

            4 -> {
                fragment.paymentMethod = PaymentMethod.ALIPAY
                fragment.updatePaymentCheckboxes()
            }

            5 -> {
                fragment.paymentMethod = PaymentMethod.WECHAT
                fragment.updatePaymentCheckboxes()
            }

            // Types 6 and 14 to 20 select tab 0. Types 7 to 13 select tab 1, and so does any
            // unmatched value, such as a negative one or 21 and above.
            6 -> fragment.selectMembershipTab(0)
            7 -> fragment.selectMembershipTab(1)
            8 -> fragment.selectMembershipTab(1)
            9 -> fragment.selectMembershipTab(1)
            10 -> fragment.selectMembershipTab(1)
            11 -> fragment.selectMembershipTab(1)
            12 -> fragment.selectMembershipTab(1)
            13 -> fragment.selectMembershipTab(1)
            14 -> fragment.selectMembershipTab(0)
            15 -> fragment.selectMembershipTab(0)
            16 -> fragment.selectMembershipTab(0)
            17 -> fragment.selectMembershipTab(0)
            18 -> fragment.selectMembershipTab(0)
            19 -> fragment.selectMembershipTab(0)
            20 -> fragment.selectMembershipTab(0)
            else -> fragment.selectMembershipTab(1)
        }
    }
}
