/*
 * Builds a QaSessionInfoEntity from the session init response, writes it through the report
 * activity's DAO and then sets it as the activity's current session. It writes nothing if no user
 * id can be found.
 */
package app.document.async

import com.google.gson.Gson
import com.seltalix.app.data.local.entity.QaSessionInfoEntity
import com.seltalix.app.data.model.QaSessionInitResponse
import app.quota.UserInfoCache
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * Saves or refreshes the local Q&A session cache entry (QaSessionInfoEntity).
 */
class QaSessionSaver(
    private val reportActivity: DocumentAnalysisReportActivity,
    private val initResponse: QaSessionInitResponse,
    private val documentKey: String
) {
    fun save() {
        val activity = reportActivity
        // Any exception from the user cache, or a missing user, yields null, and save then returns
        // without writing.
        val userId = try {
            val userCache = UserInfoCache.getInstance(activity)
            userCache.getUser()?.id
        } catch (_: Exception) { null } ?: return
        // A missing start time is stored as 0, while a missing end time stays null.
        val startTimeMillis = initResponse.startTime?.let { activity.parseDateTime(it) }
        val endTimeMillis = initResponse.endTime?.let { activity.parseDateTime(it) }
        // Stores the examples as JSON and uses an empty string when the response has none.
        val examplesJson = initResponse.questionExamples?.let { Gson().toJson(it) } ?: ""
        val entity = QaSessionInfoEntity(
            noteId = documentKey,
            userId = userId,
            startTime = startTimeMillis ?: 0,
            endTime = endTimeMillis,
            expiryDays = initResponse.expiryDays,
            questionExamples = examplesJson,
            updatedAt = System.currentTimeMillis()
        )
        // The entity is persisted first, then assigned to the activity.
        activity.qaSessionDao.value.insertOrUpdate(entity)
        activity.sessionInfo = entity
    }
}
