/*
 * Runs one question through a sliding-window content check, then sends it to the document QA API.
 * Each question joins the view model's pendingRequests window; once the window is full, its text
 * goes to TextModeration. High risk, or too many medium results in a row, closes the session
 * before asking. Loading is switched on at the start and always off in the finally block.
 */
package app.viewmodel

import android.util.Log
import app.auth.AliyunCallLambda
import app.auth.ModerationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 提问功能 Lambda
 *
 * 封装提问的完整业务流程，包括内容安全检测
 */
class AskQuestionLambda(
    private val viewModel: DocumentQaViewModel,
    private val question: String,
    private val documentId: String
) {
    suspend operator fun invoke() {
        try {
            viewModel.setLoading(true)
            viewModel.pendingRequests.addLast(question)
            // Keeps the window at most qaCheckInterval long: with an interval of 3, the fourth
            // question pushes out the first, leaving questions 2 to 4.
            if (viewModel.pendingRequests.size > viewModel.qaCheckInterval) {
                viewModel.pendingRequests.removeFirst()
            }

            // Equality first holds on the call that fills the window and stays true afterwards, so
            // from then on every question triggers a check over the last qaCheckInterval
            // questions; earlier calls skip moderation.
            if (viewModel.pendingRequests.size == viewModel.qaCheckInterval) {
                // Whitespace is stripped from each question and the questions are joined with no
                // separator.
                val checkContent = viewModel.pendingRequests.joinToString("") { it.replace("\\s".toRegex(), "") }

                var result = try {
                    val aliyunClient = viewModel.aliyunClientLazy.value
                    withContext(Dispatchers.IO) {
                        val client = AliyunCallLambda(aliyunClient, "TextModeration", checkContent, "chat_detection_pro")
                        client.invoke()
                    } as ModerationResult?
                } catch (e: Exception) {
                    Log.e("QuickNote", "[DocumentQaViewModel] 内容安全检测失败(第一次)", e)
                    null
                }

                // One retry after a two-second pause; a thrown exception and a null result both
                // count as failure.
                if (result == null) {
                    delay(2000)
                    result = try {
                        val aliyunClient = viewModel.aliyunClientLazy.value
                        withContext(Dispatchers.IO) {
                            val client = AliyunCallLambda(aliyunClient, "TextModeration", checkContent, "chat_detection_pro")
                            client.invoke()
                        } as ModerationResult?
                    } catch (e: Exception) {
                        Log.e("QuickNote", "[DocumentQaViewModel] 内容安全检测失败(第二次)", e)
                        null
                    }
                }

                if (result == null) {
                    // Drops the question just added, so a question that was never sent does not
                    // stay in the window.
                    if (viewModel.pendingRequests.isNotEmpty()) viewModel.pendingRequests.removeLast()
                    viewModel.setError("网络异常")
                    return
                }

                if (result.riskLevel.equals("high", ignoreCase = true)) {
                    viewModel.reportContentSecurityAudit(documentId, result)
                    viewModel.closeQaSession(documentId)
                    viewModel.setError("当前内容存在风险对话已经关闭")
                    return
                } else if (result.riskLevel.equals("medium", ignoreCase = true)) {
                    // riskLevelCount counts medium results in a row, because any level other than
                    // high or medium resets it to 0 below.
                    viewModel.riskLevelCount++
                    if (viewModel.riskLevelCount >= viewModel.mediumRiskThreshold) {
                        viewModel.reportContentSecurityAudit(documentId, result)
                        viewModel.closeQaSession(documentId)
                        viewModel.setError("当前内容存在风险对话已经关闭")
                        return
                    } else {
                        // Below the threshold the warning is shown, but control falls through and
                        // the question is still asked.
                        viewModel.setError("请注意内容可能包含敏感信息")
                    }
                } else {
                    viewModel.riskLevelCount = 0
                }
            }

            val response = viewModel.apiService.askQuestion(documentId, question)

            if (response.isSuccessful && response.body()?.isSuccess() == true) {
                val qa = response.body()?.data
                if (qa != null) {
                    // The new answer goes to the front of the history; a null history counts as
                    // empty.
                    val newHistory = listOf(qa) + (viewModel.history.value ?: emptyList())
                    viewModel.history.value = newHistory
                    viewModel.answer.value = qa.answer
                }
            } else {
                viewModel.setError(response.body()?.message ?: "提问失败")
            }
        } catch (e: Exception) {
            Log.e("QuickNote", "[DocumentQaViewModel] 提问失败", e)
            viewModel.setError("网络错误，请检查网络连接")
        } finally {
            viewModel.setLoading(false)
        }
    }
}
