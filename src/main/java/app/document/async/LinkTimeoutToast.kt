/*
 * Shows a short toast saying link verification timed out and to retry later.
 */
package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

internal fun DocumentAnalysisActivityNew.showLinkTimeout() {
        Toast.makeText(this, "链接验证超时，请稍后重试", Toast.LENGTH_SHORT).show()
    }
