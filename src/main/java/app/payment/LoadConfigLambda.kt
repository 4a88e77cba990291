/*
 * Forces a refresh of the membership configuration. On success it copies prices, plan ids and
 * quota ids into the fragment's fields and binds the quota sections to the UI. Each of the three
 * outcomes (success, a failed Result, or a thrown exception) ends the same way: the loading view
 * is hidden, the content is made opaque, pricesLoaded is set and the button state is updated, so
 * the page never stays in its loading state. The failure paths also call loadMembershipConfig and
 * getMembershipQuota. Views are changed with no dispatcher switch, so invoke has to run on the
 * main thread.
 */
package app.payment

import android.view.View
import kotlin.coroutines.cancellation.CancellationException

class LoadConfigLambda(private val fragment: MembershipSubscriptionFragment) {

    suspend fun invoke() {
        try {
            val membershipConfig = fragment.getMembershipConfig()

            // The refresh returns a Kotlin Result, and success is tested through exceptionOrNull
            // below rather than by catching.
            val result = membershipConfig.refreshConfig(true)

            // A null exception means success, so getOrThrow cannot throw here; a null config fails
            // the !! and takes the catch branch.
            if (result.exceptionOrNull() == null) {
                val config = result.getOrThrow()!!

                // 更新会员价格
                config.membershipPrice?.let { priceDto ->
                    fragment.professionalMonthlyPrice =
                        priceDto.professionalMonthly?.toDouble() ?: 0.0
                    // Only the two monthly prices are converted and default to 0.0. The half-year
                    // and yearly prices and the discounts are copied unchanged, so their
                    // nullability follows the DTO.
                    fragment.professionalHalfYearPrice = priceDto.professionalHalfYear
                    fragment.professionalYearlyPrice = priceDto.professionalYearly
                    fragment.flagshipMonthlyPrice = priceDto.flagshipMonthly?.toDouble() ?: 0.0
                    fragment.flagshipHalfYearPrice = priceDto.flagshipHalfYear
                    fragment.flagshipYearlyPrice = priceDto.flagshipYearly
                    fragment.halfYearDiscount = priceDto.halfYearDiscount
                    fragment.yearlyDiscount = priceDto.yearlyDiscount

                    fragment.professionalMonthlyPlanId = priceDto.professionalMonthlyId
                    fragment.professionalHalfYearPlanId = priceDto.professionalHalfYearId
                    fragment.professionalYearlyPlanId = priceDto.professionalYearlyId
                    fragment.flagshipMonthlyPlanId = priceDto.flagshipMonthlyId
                    fragment.flagshipHalfYearPlanId = priceDto.flagshipHalfYearId
                    fragment.flagshipYearlyPlanId = priceDto.flagshipYearlyId

                    // This runs after every price field is assigned, so the labels read the new
                    // values. It is skipped entirely when the config has no price section.
                    fragment.updateDiscountLabels()
                }

                // 更新套餐配额
                config.membershipQuota?.let { quotaDto ->
                    fragment.professionalMonthlyQuotaId = quotaDto.professionalVoiceRecordingId
                    // The monthly, half-year and yearly quota fields of each tier take the voice
                    // recording, voice file recording and document analysis ids, in that order.
                    fragment.professionalHalfYearQuotaId = quotaDto.professionalVoiceFileRecordingId
                    fragment.professionalYearlyQuotaId = quotaDto.professionalDocumentAnalysisId
                    fragment.flagshipMonthlyQuotaId = quotaDto.flagshipVoiceRecordingId
                    fragment.flagshipHalfYearQuotaId = quotaDto.flagshipVoiceFileRecordingId
                    fragment.flagshipYearlyQuotaId = quotaDto.flagshipDocumentAnalysisId

                    // 绑定套餐配额到UI
                    fragment.bindMembershipQuota(quotaDto)
                }

                // 更新用户配额
                config.userQuota?.let { userQuota ->
                    fragment.bindUserQuota(userQuota)
                }

                // A section that is null in the config leaves the fragment's earlier values in
                // place, and the page is still unblocked.
                fragment.binding!!.loadingView.visibility = View.GONE
                fragment.binding!!.contentView.alpha = 1f

                // Setting this flag lets MembershipClickListener's buy actions continue past their
                // loading check.
                fragment.pricesLoaded = true
                fragment.updateButtonState()
            } else {
                // 配置加载失败
                fragment.loadMembershipConfig()

                fragment.binding!!.loadingView.visibility = View.GONE
                fragment.binding!!.contentView.alpha = 1f

                fragment.pricesLoaded = true
                fragment.updateButtonState()

                // The return value is discarded.
                fragment.getMembershipConfig().getMembershipQuota()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that cancelling the coroutine does not run the failure
            // handling or touch views.
            if (e is CancellationException) throw e
            // 配置加载失败
            fragment.loadMembershipConfig()

            fragment.binding!!.loadingView.visibility = View.GONE
            fragment.binding!!.contentView.alpha = 1f

            fragment.pricesLoaded = true
            fragment.updateButtonState()

            fragment.getMembershipConfig().getMembershipQuota()
        }
    }
}
