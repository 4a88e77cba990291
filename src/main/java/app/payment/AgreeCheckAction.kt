package app.payment

/**
 * Marks the agreement as accepted and starts the purchase.
 */
class AgreeCheckAction(val thisRef: MembershipPayPerUseFragment, val amount: Double) : () -> Unit {
    /**
     * Ticks the box first, so the screen shows the agreement as accepted before the purchase
     * starts.
     */
    override fun invoke() {
        thisRef.binding!!.agreeCheckBox.isChecked = true
        thisRef.setBusy(true)
        thisRef.purchase(amount)
    }

}
