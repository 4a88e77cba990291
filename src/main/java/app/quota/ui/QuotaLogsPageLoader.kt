/*
 * Loads one page of quota usage logs for the user off the main thread and puts it into the
 * activity's adapter. It shares paging state with the activity: page picks the request and moves
 * forward after each page with data, hasMore is recomputed, and isLoading is cleared at the end.
 * Page 1 replaces the list and later pages append to it.
 */
package app.quota.ui

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.seltalix.app.ui.quota.QuotaDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 配额明细页加载器
 */
class QuotaLogsPageLoader(
    private val activity: QuotaDetailActivity,
    private val userId: Long?
) {
    suspend fun load() {
        try {
            val response = withContext(Dispatchers.IO) {
                activity.apiService.getQuotaUsageLogs(
                    userId,
                    activity.page,
                    activity.PAGE_SIZE
                )
            }

            if (response.isSuccessful && response.body()?.isSuccess() == true) {
                val pageData = response.body()?.data
                if (pageData != null) {
                    // 过滤只显示文档分析记录
                    val filteredContent = pageData.content.filter {
                        // Filtering happens after paging, so a page can come back empty while
                        // hasMore is still true.
                        it.actionType == "DOCUMENT_ANALYSIS"
                    }
                    if (activity.page == 1) {
                        activity.adapter.submitList(filteredContent)
                    } else {
                        activity.adapter.appendItems(ArrayList(filteredContent))
                    }
                    // For example, on page 2 of 3, hasMore is true and page becomes 3.
                    activity.hasMore = activity.page < pageData.totalPages
                    activity.page++
                    // 显示没有更多文本
                    if (!activity.hasMore && filteredContent.isNotEmpty()) {
                        (activity.binding.tvNoMore as TextView).visibility = View.VISIBLE
                    }
                } else {
                    // 空数据处理
                    if (activity.page == 1) {
                        // Only a first page clears the list, so rows already shown from earlier
                        // pages stay.
                        activity.adapter.submitList(emptyList())
                    }
                    activity.hasMore = false
                    (activity.binding.tvNoMore as TextView).visibility = View.VISIBLE
                }
            } else {
                Toast.makeText(
                    activity,
                    "加载失败: ${response.body()?.message}",
                    Toast.LENGTH_SHORT
                ).show()
                // On later pages the items already shown are kept, and page is not advanced, so a
                // retry asks for the same page.
                if (activity.page == 1) {
                    activity.adapter.submitList(emptyList())
                }
            }
        } catch (e: Exception) {
            Log.e("QuotaDetailActivity", "加载配额明细失败", e)
            Toast.makeText(activity, "加载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            if (activity.page == 1) {
                activity.adapter.submitList(emptyList())
            }
        } finally {
            // The finally block resets the flag and hides the spinner on success, error response
            // and exception alike.
            activity.isLoading = false
            (activity.binding.pbLoading as ProgressBar).visibility = View.GONE
        }
    }
}
