package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.seltalix.app.R

/**
 * View binding of layout/fragment_membership_subscription (MembershipSubscriptionFragment). The two tabs include
 * layout/item_membership_tier: firstTabContent = professional, secondTabContent = flagship.
 */
class FragmentMembershipSubscriptionBinding private constructor(val root: View) {
    val loadingView: ProgressBar = root.findViewById(R.id.loading_view)!!
    val contentView: ScrollView = root.findViewById(R.id.content_view)!!
    val tvUserQuota: TextView = root.findViewById(R.id.tv_user_quota)!!
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)!!
    val tvDiscountHint: TextView = root.findViewById(R.id.tv_discount_hint)!!
    val firstTabContent: LinearLayout = root.findViewById(R.id.first_tab_content)!!
    val secondTabContent: LinearLayout = root.findViewById(R.id.second_tab_content)!!
    val pbPaying: ProgressBar = root.findViewById(R.id.pb_paying)!!

    val professionalMonthly: TextView = firstTabContent.findViewById(R.id.tv_period_monthly)!!
    val professionalHalfYear: TextView = firstTabContent.findViewById(R.id.tv_period_half_year)!!
    val professionalYearly: TextView = firstTabContent.findViewById(R.id.tv_period_yearly)!!
    val professionalQuota: TextView = firstTabContent.findViewById(R.id.tv_tier_quota)!!
    val professionalAlipay: LinearLayout = firstTabContent.findViewById(R.id.layout_tier_alipay)!!
    val professionalAlipayCheck: ImageView = firstTabContent.findViewById(R.id.iv_tier_alipay_check)!!
    val professionalWechat: LinearLayout = firstTabContent.findViewById(R.id.layout_tier_wechat)!!
    val professionalWechatCheck: ImageView = firstTabContent.findViewById(R.id.iv_tier_wechat_check)!!
    val professionalAgreement: CheckBox = firstTabContent.findViewById(R.id.cb_tier_agreement)!!
    val btnBuyProfessional: MaterialButton = firstTabContent.findViewById(R.id.btn_tier_buy)!!

    val flagshipMonthly: TextView = secondTabContent.findViewById(R.id.tv_period_monthly)!!
    val flagshipHalfYear: TextView = secondTabContent.findViewById(R.id.tv_period_half_year)!!
    val flagshipYearly: TextView = secondTabContent.findViewById(R.id.tv_period_yearly)!!
    val flagshipQuota: TextView = secondTabContent.findViewById(R.id.tv_tier_quota)!!
    val flagshipAlipay: LinearLayout = secondTabContent.findViewById(R.id.layout_tier_alipay)!!
    val flagshipAlipayCheck: ImageView = secondTabContent.findViewById(R.id.iv_tier_alipay_check)!!
    val flagshipWechat: LinearLayout = secondTabContent.findViewById(R.id.layout_tier_wechat)!!
    val flagshipWechatCheck: ImageView = secondTabContent.findViewById(R.id.iv_tier_wechat_check)!!
    val flagshipAgreement: CheckBox = secondTabContent.findViewById(R.id.cb_tier_agreement)!!
    val btnBuyFlagship: MaterialButton = secondTabContent.findViewById(R.id.btn_tier_buy)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentMembershipSubscriptionBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMembershipSubscriptionBinding =
            bind(inflater.inflate(R.layout.fragment_membership_subscription, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FragmentMembershipSubscriptionBinding = FragmentMembershipSubscriptionBinding(view)
    }
}
