/*
 * Runs one of several UI adjustments on the analysis report screen, chosen by the action code.
 * Each run reads the activity's view binding and state at the moment it executes. Some codes
 * refresh the top-button visibility from the scroll position. Others resize the
 * question-and-answer area, scroll the chat list to its last message, or reveal a forced-retry
 * button. Code 7 measures the fixed parts of the screen and sizes the message list and main scroll
 * view from the height that is left.
 */
package app.document.async

import android.util.Log
import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class ReportLayoutRunnable(
    private val activity: DocumentAnalysisReportActivity,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Codes 0 and 1 do the same thing: they pass the report's current vertical scroll
                // offset to the top-button visibility check.
                activity.updateTopButtonVisibility((activity.binding.nestedReportScroll as NestedScrollView).scrollY)
            }
            1 -> {
                activity.updateTopButtonVisibility((activity.binding.nestedReportScroll as NestedScrollView).scrollY)
            }
            2 -> {
                activity.adjustQaContentHeight()
                (activity.binding.nestedReportScroll as NestedScrollView).fullScroll(View.FOCUS_DOWN)
            }
            3 -> {
                // This check keeps a late run from touching the views of an activity that is
                // finishing or destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // The retry button is shown only while the AI-unavailable card is visible and
                    // no analysis response has arrived; this branch never hides it again.
                    if (activity.binding.aiUnavailableCard.visibility == View.VISIBLE &&
                        activity.analysisResponse == null
                    ) {
                        activity.binding.forceRetryButton.visibility = View.VISIBLE
                    }
                }
            }
            4 -> {
                // Guards the empty list: with no items, itemCount - 1 would be -1, which is not a
                // valid position.
                if (activity.chatAdapter.itemCount > 0) {
                    (activity.binding.messagesList as RecyclerView).scrollToPosition((activity.chatAdapter.itemCount - 1))
                }
            }
            5 -> {
                activity.adjustQaContentHeight()
            }
            6 -> {
                activity.adjustQaContentHeight()
            }
            7 -> {
                // 计算并设置聊天消息列表的高度
                try {
                    val rootLayout = activity.binding.rootLayout
                    val rootLayoutHeight = rootLayout.height
                    // Height is 0 before the root has been laid out, so nothing is measured or
                    // changed until then.
                    if (rootLayoutHeight > 0) {
                        // 计算工具栏和标签区域的高度
                        val toolbarHeight = activity.binding.layoutToolbar.height +
                                activity.binding.tvDocTitle.height +
                                (activity.binding.reportModeTabs as TabLayout).height +
                                (if (activity.binding.chatTodoSuggestionCard.visibility == View.VISIBLE)
                                    activity.binding.chatTodoSuggestionCard.height else 0)
                        // 计算输入区域的高度
                        val inputAreaHeight =
                            (if ((activity.binding.bottomNavigationContainer as HorizontalScrollView).visibility == View.VISIBLE)
                                (activity.binding.bottomNavigationContainer as HorizontalScrollView).height else 0) +
                                    activity.binding.chatInputContainer.height

                        // 24dp converted to pixels; at density 3.0 this is 72 px.
                        val bottomPadding = (24 * activity.resources.displayMetrics.density).toInt() // 底部安全间距
                        // 内容区域高度 = 根布局高度 - 工具栏区域
                        val contentHeight = rootLayoutHeight - toolbarHeight
                        // 可用于消息列表的空间 = 内容区域高度 - 输入区域 - 底部间距
                        val availableHeight = contentHeight - inputAreaHeight - bottomPadding

                        // Worked example at density 3.0: a root of 2000 with toolbar parts of 400
                        // and an input area of 200 gives content 1600 and available 1600 - 200 -
                        // 72 = 1328. Min is 600 and max is 1200, so the list gets 1200 and the
                        // main scroll view gets 1600.
                        if (availableHeight > 0) {
                            // 限制消息列表的高度
                            // 最小高度200dp，最大高度为根布局高度的60%
                            val minHeight = (200 * activity.resources.displayMetrics.density).toInt()
                            val maxHeight = (rootLayoutHeight * 0.6f).toInt() // 最多占用60%的根布局高度
                            // The upper bound is applied last, so it wins on a short root: a root
                            // of 900 at density 3.0 gives min 600 but max 540, and the list gets
                            // 540.
                            val targetHeight = availableHeight
                                .coerceAtLeast(minHeight)
                                .coerceAtMost(maxHeight)

                            // 直接设置聊天消息列表的高度
                            val layoutParams = (activity.binding.messagesList as RecyclerView).layoutParams
                            layoutParams.height = targetHeight
                            (activity.binding.messagesList as RecyclerView).layoutParams = layoutParams
                            (activity.binding.messagesList as RecyclerView).requestLayout()

                            // 调整内容区域的布局参数
                            val contentLayoutParams = activity.binding.mainScrollView.layoutParams
                            // The main scroll view takes the whole area below the toolbar part,
                            // not just the list height.
                            contentLayoutParams.height = contentHeight
                            activity.binding.mainScrollView.layoutParams = contentLayoutParams
                            activity.binding.mainScrollView.requestLayout()
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while measuring or resizing is only logged; layout params set
                    // before it stay as they were set.
                    Log.e("DocumentAnalysisReport", "计算内容区域高度失败", e)
                }
            }
            else -> {
                // Any code above 7 repeats code 4 and scrolls to the last chat message if there is
                // one.
                if (activity.chatAdapter.itemCount > 0) {
                    (activity.binding.messagesList as RecyclerView).scrollToPosition((activity.chatAdapter.itemCount - 1))
                }
            }
        }
    }
}
