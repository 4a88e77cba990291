package app.auth

/** The screen that ServiceContainer reports a payment's outcome to. */
interface PaymentView {
    fun onPaymentSucceeded(orderId: String, amount: Double)
    fun onPaymentFailed(errorMessage: String)
}
