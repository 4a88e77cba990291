/*
 * Holds one subscription plan, with its features and pricing options as nested data classes.
 */
package com.seltalix.app.data.remote.dto

/**
 * Subscription plan info DTO
 */
data class SubscriptionPlanDTO(
    val memberType: String,
    val name: String,
    val description: String,
    val features: List<PlanFeature>,
    val pricingOptions: List<PricingOption>,
    val isRecommended: Boolean
) {
    /**
     * One named feature with its value and an availability flag.
     */
    data class PlanFeature(
        val name: String,
        val value: String,
        val available: Boolean
    )

    /**
     * Prices use BigDecimal for exact decimal amounts; discount may be null.
     */
    data class PricingOption(
        val paymentType: String,
        val price: java.math.BigDecimal,
        val originalPrice: java.math.BigDecimal,
        val discount: String?
    )
}
