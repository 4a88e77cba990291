/*
 * Holds optional prices and Long IDs for two membership tiers, each across monthly, half-year and
 * yearly periods, plus two non-null discount rates.
 */
package com.seltalix.app.data.model

/**
 * Every price and ID defaults to null, so any subset can be supplied; discounts default to 0.4 and
 * 0.3.
 */
data class MembershipPriceConfig(
    val professionalMonthly: Double? = null,
    val professionalMonthlyId: Long? = null,
    val professionalHalfYear: Double? = null,
    val professionalHalfYearId: Long? = null,
    val professionalYearly: Double? = null,
    val professionalYearlyId: Long? = null,
    val flagshipMonthly: Double? = null,
    val flagshipMonthlyId: Long? = null,
    val flagshipHalfYear: Double? = null,
    val flagshipHalfYearId: Long? = null,
    val flagshipYearly: Double? = null,
    val flagshipYearlyId: Long? = null,
    val halfYearDiscount: Double = 0.4,
    val yearlyDiscount: Double = 0.3
)
