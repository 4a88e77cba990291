package com.seltalix.app.data.api

/**
 * 支付订单响应
 */
data class PaymentOrderResponse(
    val id: Long,
    val orderNo: String,
    val userId: Long,
    val productType: String,
    val paymentMethod: String,
    val amount: Double,
    val currency: String,
    val status: String,
    val membershipPriceConfigId: Long? = null,
    val membershipQuotaConfigIds: String? = null,
    val payPerUsePriceConfigIds: String? = null,
    val thirdPartyTradeNo: String? = null,
    val extraData: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val paidAt: String? = null
)
