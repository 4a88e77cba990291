/*
 * Turns a click on either version card into one call to
 * DocumentAnalysisActivityNew.selectAnalysisVersion. It passes every captured view, count, the
 * activity, the dialog, the file Uri and the analysis type through unchanged, and adds only the
 * version string. The listener keeps no state of its own, so one instance per card with a fixed
 * mode is enough.
 */
package app.document.async

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

/**
 * "读者版/创作版"切换卡片的点击监听(mode 为 0 时选 CREATOR,否则选 READER)。
 * 捕获切换动画所需的全部视图/上下文。
 */
class AnalysisTypeClickListener2(
    private val creatorCard: MaterialCardView, private val creatorCount: Int,
    private val creatorExtra: Int, private val readerCard: MaterialCardView,
    private val readerTitle: TextView, private val readerCount: Int, private val readerExtra: Int,
    private val readerDetail: TextView, private val readerCountExtra: Int,
    private val readerSubtitle: TextView, private val readerDescription: TextView,
    private val readerIcon: ImageView, private val readerIconExtra: Int,
    private val creatorIcon: ImageView, private val creatorIconExtra: Int,
    private val activity: DocumentAnalysisActivityNew, private val dialog: androidx.appcompat.app.AlertDialog,
    private val fileUri: Uri, private val analysisType: String, private val mode: Int,
) : View.OnClickListener {
    /**
     * Both branches pass the same twenty arguments in the same order and differ only in the last
     * one, so a change to selectAnalysisVersion's parameters must be made in both calls.
     */
    override fun onClick(v: View) {
        // Only mode 0 selects "CREATOR"; every other value, for example 1 or -1, falls to the else
        // branch and selects "READER".
        when (mode) {
            0 -> DocumentAnalysisActivityNew.selectAnalysisVersion(
                creatorCard, creatorCount, creatorExtra,
                readerCard, readerTitle, readerCount, readerExtra,
                readerDetail, readerCountExtra, readerSubtitle, readerDescription,
                readerIcon, readerIconExtra, creatorIcon, creatorIconExtra,
                activity, dialog, fileUri, analysisType, "CREATOR")
            else -> DocumentAnalysisActivityNew.selectAnalysisVersion(
                creatorCard, creatorCount, creatorExtra,
                readerCard, readerTitle, readerCount, readerExtra,
                readerDetail, readerCountExtra, readerSubtitle, readerDescription,
                readerIcon, readerIconExtra, creatorIcon, creatorIconExtra,
                activity, dialog, fileUri, analysisType, "READER")
        }
    }
}
