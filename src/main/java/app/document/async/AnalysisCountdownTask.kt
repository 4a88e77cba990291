/*
 * Runs one countdown tick for a button label, sharing the active flag and remaining seconds with
 * the caller through Ref holders so successive runs see each other's updates. At zero it clears
 * the activity's pending action, turns the flag off and posts CountdownEndRunnable to the UI
 * thread.
 */
package app.document.async

import android.util.Log
import com.google.android.material.button.MaterialButton
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import kotlin.jvm.internal.Ref

class AnalysisCountdownTask(
    private val activity: DocumentAnalysisProgressActivity,
    private val countdownActive: Ref.BooleanRef,
    private val secondsLeft: Ref.IntRef,
    private val noteId: MaterialButton,
    private val dismissRunnable: androidx.appcompat.app.m_2,
    private val sourcePath: String,
    private val countdownRunnable: String
) : Runnable {
    override fun run() {
        val autoClickButton = noteId
        val runnable = activity.pendingAction
        // A null pending action, as left after the countdown ends or after an exception, makes
        // every later run do nothing.
        if (countdownActive.element && runnable != null) {
            try {
                val i = secondsLeft.element
                // E.g. with 3 seconds left the count becomes 2 and the label shows 2; the run that
                // finds 0 takes the ending branch instead.
                if (i > 0) {
                    // 更新倒计时
                    secondsLeft.element = i - 1
                    autoClickButton.text = "使用检测到的类型(${secondsLeft.element}秒)"

                    // 切换回主线程
                    activity.runOnUiThread(androidx.emoji2.text.o_2(autoClickButton, runnable, activity, 3))
                } else if (countdownActive.element) {
                    // 倒计时结束
                    activity.pendingAction = null
                    countdownActive.element = false
                    activity.runOnUiThread(
                        CountdownEndRunnable(dismissRunnable, activity, sourcePath, countdownRunnable)
                    )
                }
            } catch (e: Exception) {
                Log.e("DocumentAnalysisProgress", "[进度页面] 倒计时任务异常", e)
                // 清理状态
                activity.pendingAction = null
            }
        }
    }
}
