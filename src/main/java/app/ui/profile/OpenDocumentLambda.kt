/*
 * Opens one of the profile screen's documents, chosen by path. The URL comes from
 * configCache.getUrlConfig() first and from a built-in default when that field or the whole config
 * is null. Online service has no default, and unknown paths get an empty string. The
 * "online_service" link is handed to the system through ACTION_VIEW, and every other path opens
 * WebViewActivity with the URL and title as extras. A blank URL shows a "not configured" toast,
 * and any exception from the lookup or launch is logged and toasted with the title.
 */
package app.ui.profile

import android.content.Intent
import android.util.Log
import com.seltalix.app.ui.web.WebViewActivity
import com.seltalix.app.ui.profile.PersonalCenterFragment

internal suspend fun PersonalCenterFragment.openDocument(path: String, title: String) {
        try {
            val config = configCache.getUrlConfig()
            val defaultConfigUrl = when (path) {
                "user_agreement" -> "https://docs.example/api/static/payment/user_agreement.html"
                "privacy_policy" -> "https://docs.example/api/static/payment/privacy.html"
                "payment_agreement" -> "https://docs.example/api/static/payment/payment_agreement.html"
                "personal_info_list" -> "https://docs.example/api/static/payment/personal_info_list.html"
                "online_service" -> {
                    // 在线客服没有默认地址，只用远程下发的URL
                    ""
                }
                else -> ""
            }
            
            // 从远程配置或默认URL获取
            val url = when (path) {
                "user_agreement" -> config?.userAgreement
                "privacy_policy" -> config?.privacyPolicy
                "payment_agreement" -> config?.paymentAgreement
                "personal_info_list" -> config?.personalInfoList
                "online_service" -> config?.onlineService
                else -> null
            } ?: defaultConfigUrl
            
            // The ?: above only replaces null, so a remote value that is empty or only spaces does
            // not fall back to the default and ends in the "not configured" toast.
            if (url.isNotBlank()) {
                if (path == "online_service") {
                    // 在线客服使用Intent.ACTION_VIEW交给系统打开
                    try {
                        // This inner try/catch handles a failed launch, such as no app for the
                        // link, so the toast names online service instead of the generic message
                        // from the outer handler.
                        val intent = android.content.Intent(
                            android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse(url)
                        )
                        startActivity(intent)
                    } catch (e: Exception) {
                        Log.e(TAG, "打开在线客服失败", e)
                        android.widget.Toast.makeText(
                            requireContext(),
                            "无法打开在线客服",
                            android.widget.Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // 其他文档使用WebViewActivity打开
                    val intent = Intent(requireContext(), WebViewActivity::class.java).apply {
                        putExtra("url", url)
                        putExtra("title", title)
                    }
                    startActivity(intent)
                }
            } else {
                android.widget.Toast.makeText(
                    requireContext(),
                    "${title} URL未配置",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Log.e(TAG, "打开${title}失败", e)
            android.widget.Toast.makeText(
                requireContext(),
                "打开${title}失败: ${e.message}",
                android.widget.Toast.LENGTH_SHORT
            ).show()
        }
    }
