/*
 * Turns a link's HTTP status code into a short toast. 401, 403 and 404 get fixed texts, and
 * 500–599 gets a server-error text.
 */
package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

internal fun DocumentAnalysisActivityNew.showLinkError(statusCode: Int) {
        val errorMsg = when (statusCode) {
            404 -> "链接不存在（404）"
            403 -> "链接禁止访问（403）"
            401 -> "链接需要认证（401）"
            in 500..599 -> "服务器错误（$statusCode）"
            else -> "链接不可访问（状态码：$statusCode）"
        }
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }
