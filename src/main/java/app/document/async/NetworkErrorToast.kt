/*
 * Shows a short toast telling the user the server is unreachable and to check the network.
 */
package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class NetworkErrorToast(
    private val activity: DocumentAnalysisActivityNew
) {
    fun run() {
        Toast.makeText(activity, "无法连接到服务器，请检查网络", Toast.LENGTH_SHORT).show()
    }
}
