/*
 * Loads the quota panel, and the finally block hides the spinner and restores the content's
 * opacity whatever happens. The first attempt uses loadQuotaSuspend. On a 401 HttpException it
 * shows re-login prompts in the primary_blue color and stops. Any other error retries with
 * fetchCurrentQuota on the IO dispatcher, and if that retry also throws, bindQuota receives null.
 */
package app.ui.profile

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import app.quota.QuotaManager
import app.quota.fetchCurrentQuota
import com.seltalix.app.R
import com.seltalix.app.ui.profile.PersonalCenterFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal suspend fun PersonalCenterFragment.quotaLoad() {
        try {
            val quotaResponse = QuotaManager.getInstance(requireContext()).loadQuotaSuspend()
            bindQuota(quotaResponse)
        } catch (e: Exception) {
            Log.e(TAG, "配额信息拉取失败", e)
            // Only a 401 HttpException skips the second attempt. Every other failure, including
            // non-HTTP errors, falls through to the locally kept quota.
            if (e is HttpException) {
                when (e.code()) {
                    401 -> {
                        // 401 不展示错误信息，用"请重新登录后使用"代替
                        binding!!.tvDocumentQuota.text = "请重新登录后使用"
                        binding!!.tvNextReset.text = "请重新登录后查看配额信息"
                        binding!!.tvDocumentQuota.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary_blue))
                        binding!!.tvNextReset.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary_blue))
                        // Returning here still runs the finally block, so the spinner is hidden on
                        // the 401 path too.
                        return
                    }
                }
            }
            // 其他错误再尝试获取一次
            try {
                // Only the fetch moves to IO; bindQuota runs back on the caller's context once
                // withContext returns.
                val quota = withContext(Dispatchers.IO) {
                    QuotaManager.getInstance(requireContext()).fetchCurrentQuota()
                }
                bindQuota(quota)
            } catch (cacheError: Exception) {
                // 加载失败时绑定为null
                bindQuota(null)
            }
        } finally {
            binding!!.pbQuotaLoading.visibility = View.GONE
            binding!!.llQuotaContent.alpha = 1f
        }
    }
