/*
 * Shows a short toast describing an HTTP failure, choosing the text from the status code held in a
 * shared mutable integer reference.
 */
package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import app.ui.widget.AppUtils
import kotlin.jvm.internal.Ref

class HttpErrorToastLambda(private val statusCode: Ref.IntRef, private val activity: DocumentAnalysisActivityNew) {
    suspend fun invoke() {
        val code = statusCode.element
        val message = when {
            code == 404 -> "链接不存在（404）"
            code == 403 -> "链接禁止访问（403）"
            code == 401 -> "链接需要认证（401）"
            // Any code from 500 to 599, such as 503, takes this branch. Unlisted codes such as 400
            // fall to the generic branch, and both texts are built with the code.
            code in 500..599 -> AppUtils.appendIntChar(
                StringBuilder("服务器错误（"), statusCode.element, '）'
            )
            else -> AppUtils.appendIntChar(
                StringBuilder("链接不可访问（状态码："), statusCode.element, '）'
            )
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
