package app.payment

/** 支付方式；value 是收银台链接里的 method 参数。 */
enum class PaymentMethod(val value: String) {
    ALIPAY("ALIPAY"),
    WECHAT("WECHAT"),
}
