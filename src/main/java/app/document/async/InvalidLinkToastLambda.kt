/*
 * Shows a short toast telling the user the link address could not be parsed.
 */
package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class InvalidLinkToastLambda(private val activity: DocumentAnalysisActivityNew) {
    suspend fun invoke() {
        Toast.makeText(activity, "无法解析链接地址，请检查链接是否正确", Toast.LENGTH_SHORT).show()
    }
}
