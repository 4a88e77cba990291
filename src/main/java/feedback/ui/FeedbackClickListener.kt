/*
 * Handles clicks on the feedback screen: action 0 closes it, and any other value validates the
 * typed text and submits it. Submitting disables the button, sends the request on the IO
 * dispatcher, shows the outcome on the main thread, and then restores the button.
 */
package feedback.ui

import android.view.View
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.seltalix.app.data.api.SubmitFeedbackRequest
import com.seltalix.app.ui.feedback.FeedbackActivity
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackClickListener(val activity: FeedbackActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {  // 关闭页面
                activity.finish()
            }
            else -> {  // 提交反馈
                // The text is trimmed first, so input made only of spaces counts as empty below.
                val content = (activity.binding.etFeedback as TextInputEditText).text.toString().trim()

                if (content.isEmpty()) {
                    Toast.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                    return
                }

                // Length counts UTF-16 chars after trimming, so 500 passes and 501 is rejected.
                if (content.length > 500) {
                    Toast.makeText(activity, "反馈内容不能超过500字", Toast.LENGTH_SHORT).show()
                    return
                }

                (activity.binding.btnSubmit as MaterialButton).isEnabled = false
                (activity.binding.btnSubmit as MaterialButton).text = "提交中..."
                // The button is disabled just before this, so repeated taps cannot start a second
                // request while one is pending.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val request = SubmitFeedbackRequest(content)
                        val response = withContext(Dispatchers.IO) {
                            activity.apiService.submitFeedback(request)
                        }
                        // Both HTTP success and a body flagged as success are required, so a null
                        // body counts as failure.
                        if (response.isSuccessful && response.body()?.isSuccess == true) {
                            Toast.makeText(activity, "反馈提交成功，感谢您的反馈！", Toast.LENGTH_SHORT).show()
                            activity.finish()
                        } else {
                            // Uses the server's message, or a fixed text when the body or its
                            // message is null.
                            val message = response.body()?.message ?: "提交失败，请稍后重试"
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // Any exception from the request ends up here rather than escaping the
                        // coroutine.
                        Log.e("FeedbackActivity", "反馈提交失败", e)
                        Toast.makeText(activity, "提交失败: " + e.message, Toast.LENGTH_SHORT).show()
                    } finally {
                        (activity.binding.btnSubmit as MaterialButton).isEnabled = true
                        (activity.binding.btnSubmit as MaterialButton).text = "提交反馈"
                    }
                }
            }
        }
    }
}
