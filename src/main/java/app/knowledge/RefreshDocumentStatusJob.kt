/*
 * Fetches a document's analysis detail from the API, saves it locally and compares its status with
 * the one cached in the note's metadata. Only a changed, non-null status leads to the f_2 calls
 * and a forced note reload. Every outcome, including HTTP failures and thrown exceptions, is
 * reported to the user by toast.
 */
package app.knowledge

import app.quota.DocumentUtils
import com.bumptech.glide.f_2
import com.seltalix.app.data.model.Note
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal suspend fun KnowledgeBaseFragment.refreshDocumentStatus(
    entity: Note
) {
    // The old status is the first non-blank value among these key spellings, in list order,
    // upper-cased. For example, metadata {analysis_status: "done"} gives "DONE"; no metadata or no
    // match gives null.
    val oldStatus =
        (entity.metadata
            ?.let { meta ->
                listOf(
                    "analysisStatus",
                    "analysis_status",
                    "documentAnalysisStatus",
                    "document_analysis_status",
                    "documentStatus",
                    "document_status"
                ).firstNotNullOfOrNull { key ->
                    meta[key]
                        ?.let {

                            if (it is String)
                                it
                            else
                                it.toString()
                        }
                        ?.takeIf { it.isNotBlank() }
                }
            })
            ?.uppercase()

    try {

        val response =
            apiService.getDocumentAnalysisDetail(
                entity.id
            )

        if (
            !response.isSuccessful
        ) {

            showToast(
                "刷新失败：" +
                        response.message()
            )

            return
        }

        // This is upper-cased as well, so the comparison ignores case.
        val newStatus =
            response.body()
                ?.data
                ?.analysisStatus
                ?.uppercase()


        // The analysis is saved before the comparison, whether or not the status changed.
        response.body()
            ?.data
            ?.let { analysis ->

                suspendCoroutineUninterceptedOrReturn<Unit> { DocumentUtils.saveDocumentAnalysis(
                    requireContext()
                        .applicationContext,
                    entity.id,
                    analysis, it
                ) }
            }


        // A missing new status counts as no change, even when the old status was null.
        if (
            newStatus != null &&
            newStatus != oldStatus
        ) {

            showToast("状态已刷新")


            f_2.s0(
                requireContext()
            )

            f_2.t0(
                requireContext()
            )

            needsReload = true
            viewModel.reloadNotes(true)
        } else {

            showToast("状态无变化")
        }

    } catch (e: Exception) {

        showToast(
            "刷新失败：" +
                    e.message
        )
    }
}
