/*
 * Turns a tap into a call to DocumentAnalysisActivityNew.launchAnalysis, passing on the cards,
 * texts, images, resource ids, activity, dialog, file URL and analysis type held by the listener.
 * A role string is added at the end. The listener keeps no state of its own and does no work
 * beyond choosing that role.
 */
package app.document.async

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import androidx.appcompat.app.AlertDialog

/**
 * The constructor values are passed through in the same order; kind chooses only the final
 * argument.
 */
class AnalysisTypeClickListener(val firstCard: MaterialCardView, val firstLabelRes: Int, val firstIconRes: Int, val secondCard: MaterialCardView, val secondTitle: TextView, val secondTitleRes: Int, val secondIconRes: Int, val secondSubtitle: TextView, val secondSubtitleRes: Int, val firstSubtitle: TextView, val firstSubtitleAlt: TextView, val firstImage: ImageView, val imageRes: Int, val secondImage: ImageView, val imageRes2: Int, val analysisActivity: DocumentAnalysisActivityNew, val dialog: AlertDialog, val fileUrl: String, val analysisType: String, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // A kind of 0 sends "CREATOR". Any other value, including negative ones, sends "READER".
        when (kind) {
            0 -> DocumentAnalysisActivityNew.launchAnalysis(firstCard, firstLabelRes, firstIconRes, secondCard, secondTitle, secondTitleRes, secondIconRes, secondSubtitle, secondSubtitleRes, firstSubtitle, firstSubtitleAlt, firstImage, imageRes, secondImage, imageRes2, analysisActivity, dialog, fileUrl, analysisType, "CREATOR")
            else -> DocumentAnalysisActivityNew.launchAnalysis(firstCard, firstLabelRes, firstIconRes, secondCard, secondTitle, secondTitleRes, secondIconRes, secondSubtitle, secondSubtitleRes, firstSubtitle, firstSubtitleAlt, firstImage, imageRes, secondImage, imageRes2, analysisActivity, dialog, fileUrl, analysisType, "READER")
        }
    }
}
