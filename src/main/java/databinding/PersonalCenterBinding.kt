package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R

/** Views of fragment_personal_center. */
class PersonalCenterBinding private constructor(val root: View) {
    val ivAvatar: ImageView = root.findViewById<ImageView>(R.id.iv_avatar)!!
    val tvUsername: TextView = root.findViewById<TextView>(R.id.tv_username)!!
    val tvMemberType: TextView = root.findViewById<TextView>(R.id.tv_member_type)!!
    val tvMemberExpire: TextView = root.findViewById<TextView>(R.id.tv_member_expire)!!
    val btnUpgrade: MaterialButton = root.findViewById<MaterialButton>(R.id.btn_upgrade)!!
    val llQuotaContent: LinearLayout = root.findViewById<LinearLayout>(R.id.ll_quota_content)!!
    val pbQuotaLoading: ProgressBar = root.findViewById<ProgressBar>(R.id.pb_quota_loading)!!
    val tvDocumentQuota: TextView = root.findViewById<TextView>(R.id.tv_document_quota)!!
    val tvNextReset: TextView = root.findViewById<TextView>(R.id.tv_next_reset)!!
    val tvQuotaDetail: TextView = root.findViewById<TextView>(R.id.tv_quota_detail)!!
    val menuAbout: View = root.findViewById<View>(R.id.menu_about)!!
    val menuCustomerService: View = root.findViewById<View>(R.id.menu_customer_service)!!
    val menuDeleteAccount: View = root.findViewById<View>(R.id.menu_delete_account)!!
    val menuFeedback: View = root.findViewById<View>(R.id.menu_feedback)!!
    val menuFolders: View = root.findViewById<View>(R.id.menu_folders)!!
    val menuHistory: View = root.findViewById<View>(R.id.menu_history)!!
    val menuLogout: View = root.findViewById<View>(R.id.menu_logout)!!
    val menuPersonalInfoList: View = root.findViewById<View>(R.id.menu_personal_info_list)!!
    val menuPrivacy: View = root.findViewById<View>(R.id.menu_privacy)!!
    val menuReport: View = root.findViewById<View>(R.id.menu_report)!!
    val menuShare: View = root.findViewById<View>(R.id.menu_share)!!
    val menuSyncData: View = root.findViewById<View>(R.id.menu_sync_data)!!
    val menuUserAgreement: View = root.findViewById<View>(R.id.menu_user_agreement)!!
    val dividerAboutDelete: View = root.findViewById<View>(R.id.divider_about_delete)!!
    val dividerDeleteLogout: View = root.findViewById<View>(R.id.divider_delete_logout)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_personal_center, parent, attachToParent))

        fun bind(view: View) = PersonalCenterBinding(view)
    }
}
