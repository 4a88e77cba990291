/*
 * Handles button clicks on a ReportActivity. Action 0 validates the chosen problem type,
 * description and contact, then submits a report request through the activity's view model in its
 * lifecycle coroutine scope; any other action closes the activity. Validation stops at the first
 * failure and shows a toast. During submission the submit button is disabled and relabelled, and a
 * finally block restores it whatever the outcome.
 */
package app.ui.report

import android.view.View
import android.widget.Toast
import com.seltalix.app.data.remote.dto.CreateReportRequest
import com.seltalix.app.ui.report.ReportActivity
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class ReportClickListener(private val activity: ReportActivity,private val action:Int): View.OnClickListener{

    override fun onClick(view:android.view.View){
        // Action 0 submits; every other value, including negatives, only finishes the activity.
        when(action){

            0 -> {
                if(activity.selectedType == null)
                {
            Toast.makeText(activity, "请选择问题类型", Toast.LENGTH_SHORT).show()
            return
        }
        val description = activity.binding.etDescription.text.toString().trim()
        if (description.isEmpty())
        {
            Toast.makeText(activity, "请输入举报说明", Toast.LENGTH_SHORT).show()
            return
        }
        val contact = activity.binding.etContact.text.toString().trim()
        if (contact.isEmpty())
        {
            Toast.makeText(activity, "请输入联系方式", Toast.LENGTH_SHORT).show()
            return
        }
        // The contact must be either 11 digits starting with 1 with a second digit from 3 to 9,
        // such as 13812345678, or an email whose domain ends in at least two letters.
        val phoneRegex = Regex("^1[3-9]\\d{9}$")
        val emailRegex = Regex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")
        if (!phoneRegex.matches(contact) && !emailRegex.matches(contact))
        {
            Toast.makeText(activity, "请输入有效的手机号或邮箱", Toast.LENGTH_SHORT).show()
            return
        }
        // The null check at the start of this branch guarantees a value here; the local copy gives
        // the coroutine a fixed, non-null type.
        val currentType = activity.selectedType!!
        activity.lifecycleScope.launch()
        {
            try
            {
                activity.binding.btnSubmit.isEnabled = false
                activity.binding.btnSubmit.text = "提交中..."
                val request = CreateReportRequest(
                    problemType = currentType,
                    description = description,
                    contactInfo = contact
                )
                activity.maskContact(contact)
                val response = activity.viewModel.createReport(request)
                // Success needs both an HTTP 2xx status and a body code of 200; a 2xx reply with a
                // null body or any other code falls through to the error path.
                if (response.isSuccessful && response.body()?.code == 200)
                {
                        Toast.makeText(activity, "举报提交成功", Toast.LENGTH_SHORT).show()
                        activity.finish()
                } else
                {
                    val errorMsg = response.body()?.message ?: "提交失败"
                    // Only a 400 reply is searched for a field error: if the body's data is a
                    // non-empty map, its first value is shown when it is a String, otherwise the
                    // generic message is shown.
                    if (response.code() == 400)
                    {
                        try
                        {
                            val dataField: Any? = response.body()?.data
                            if (dataField is Map<*, *> && dataField.isNotEmpty())
                            {
                                val firstError = dataField.values.firstOrNull() as? String
                                if (firstError != null)
                                {
                                    Toast.makeText(
                                        activity,
                                        firstError,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else
                                {
                                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
                                }
                            } else
                            {
                                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception)
                        {
                            // Any exception while reading the error data falls back to the generic
                            // message.
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    } else
                    {
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception)
            {
                android.util.Log.e("ReportActivity", "提交举报异常", e)
                // An exception with a message shows that message after the failure prefix; one
                // without a message shows the network hint instead.
                val errorMsg = e.message?.let { "提交失败: $it" } ?: "提交失败，请检查网络连接"
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
            } finally
            {
                activity.binding.btnSubmit.isEnabled = true
                activity.binding.btnSubmit.text = "确认举报"
            }
        }

            
            }

        else ->{ activity.finish() }

        }
    }
}
