package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class InvalidUrlToast(private val activity: DocumentAnalysisActivityNew) {
    suspend fun show() {
        Toast.makeText(activity, "请输入以http://或https://开头的链接", Toast.LENGTH_SHORT).show()
    }
}
