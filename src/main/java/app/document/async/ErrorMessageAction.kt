/*
 * Turns an exception from link verification into a short toast message, matching the exception
 * message against keywords.
 */
package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class ErrorMessageAction(val activity: DocumentAnalysisActivityNew, val error: Exception) {
    fun run() {
        // The first matching keyword wins, so a message containing both "timeout" and "network"
        // shows the timeout text.
        val message = when { error.message?.contains("timeout") == true -> "链接验证超时"; error.message?.contains("network") == true -> "网络连接失败，请检查网络"; error.message?.contains("unreachable") == true -> "网络不可达，请检查网络"; else -> "链接验证失败: ${error.message ?: "未知错误"}" }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
