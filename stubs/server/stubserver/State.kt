// Stand-in for the Seltalix app's backend (NOT the real service), used by the tests and the
// start command. In-memory state: records, quota rules and wire shapes (field names = the app's DTOs).
package stubserver

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicLong

/** A business error: HTTP [http] with envelope code [code]. */
class ApiError(val code: Int, override val message: String, val http: Int = 200) : RuntimeException(message)

private val WIRE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
private val rng = SecureRandom()

fun now(): Long = System.currentTimeMillis()
/** Wire date: `yyyy-MM-dd'T'HH:mm:ss`, local time (what the app parses). */
fun fmt(ms: Long?): String? = ms?.let { LocalDateTime.ofInstant(Instant.ofEpochMilli(it), ZoneId.systemDefault()).format(WIRE_TIME) }
fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
fun randomHex(n: Int) = hex(ByteArray(n).also { rng.nextBytes(it) })
fun randomDigits(n: Int) = (1..n).map { rng.nextInt(10) }.joinToString("")
fun sha256Hex(s: String) = hex(MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8)))
fun startOfNextMonth(ms: Long = now()): Long {
    val d = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).toLocalDate()
    return d.withDayOfMonth(1).plusMonths(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
/** Parses `yyyy-MM-dd` or `yyyy-MM-dd'T'HH:mm:ss` (only the date part is used) to the day's start in ms. */
fun parseDay(s: String?): Long? = s?.takeIf { it.length >= 10 }?.let {
    runCatching { LocalDate.parse(it.substring(0, 10)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() }.getOrNull()
}

class User(val id: Long, val key: String, var phone: String?, var nickname: String) {
    var avatarUrl: String? = null
    var memberType = "FREE"
    var memberExpireTime: Long? = null
    var syncRecordingFiles = false
    var syncDocumentFiles = false
    var lastSeenAt = now()
    var lastDeviceId: String? = null
}

class Session(val token: String, val refreshToken: String, val userId: Long, val deviceId: String?, val deviceInfo: Any?) {
    val createdAt = now()
    /** ACTIVE, DISPLACED (a newer login of the same user: 403) or ENDED (logout / account deleted: 401). */
    var state = "ACTIVE"
}

class SmsCode(val code: String, val expiresAt: Long) { var wrongTries = 0 }

/** Usage of one owner: "u:{userId}" or "d:{deviceId}". Totals come from the member type. */
class Quota(val owner: String) {
    var voiceUsed = 0L
    var voiceFileUsed = 0L
    var documentUsed = 0
    var periodEnd = startOfNextMonth()
}

class QuotaLog(val id: Long, val deviceId: String, val userId: Long?, val actionType: String, val durationSeconds: Int?,
               val count: Int?, val noteId: String?, val remark: String?, val operationType: String?, val createdAt: String)

class Note(val id: String, val userId: Long, var title: String, var type: String) {
    var content: String? = null
    var scenario: String? = null
    var summary: String? = null
    var tags: List<String> = emptyList()
    var isPinned = false
    var isArchived = false
    val folderIds = linkedSetOf<Long>()
    var metadata: Any? = null
    var createdAt = now()
    var updatedAt = createdAt
}

class Folder(val id: Long, val userId: Long, var name: String, var color: String?, var displayOrder: Int) {
    val createdAt = now()
}

class Todo(val id: Long, val userId: Long, val noteId: String, var content: String, val sourceType: String) {
    var dueDate: String? = null
    var reminderTime: String? = null
    var isCompleted = false
    var completedAt: Long? = null
    var isArchived = false
    val createdAt = now()
    var updatedAt = createdAt
}

class Analysis(val id: Long, val noteId: String, val userId: Long, val fileName: String, val fileUrl: String,
               val fileType: String?, val fileSize: Long?, val bytes: ByteArray, var scenario: String, var role: String) {
    var status = "PENDING"
    var progress = 0
    var error: String? = null
    var detectedScenario: String? = null
    var scenarioConfirmed = false
    var startedAt: Long? = null
    var completedAt: Long? = null
    var text: String? = null
    var result: TextAnalysis? = null
    /** Bumped on every (re)start; a worker of an older generation stops. */
    var generation = 0
    val createdAt = now()
}

class QaItem(val id: String, val noteId: String, val userId: Long, val question: String, val answer: String) {
    val createdAt = now()
}

class QaSession(val noteId: String, val userId: Long) {
    val startedAt = now()
    var closed = false
}

class DownloadTask(val taskId: String, val noteId: String, val userId: Long, val type: String) {
    var status = "PENDING"
    var progress = 0
    var fileUrl: String? = null
    var errorMessage: String? = null
    val createdAt = now()
}

class Order(val id: Long, val orderNo: String, val userId: Long, val productType: String, val paymentMethod: String,
            val amount: Double, val payPerUseIds: String?, val extra: String) {
    val createdAt = now()
}

class AppVersion(val latestVersion: String?, val apkDownloadUrl: String?, val forceUpdate: Boolean?)

/** Everything the stand-in knows; guarded by `synchronized(state)`. */
class State {
    private val ids = AtomicLong(1000)
    fun nextId() = ids.incrementAndGet()

    val users = linkedMapOf<Long, User>()
    val smsCodes = hashMapOf<String, SmsCode>()
    /** The last code sent to each phone (test read-back via lastSmsCode). */
    val sentCodes = hashMapOf<String, String>()
    val sessions = hashMapOf<String, Session>()
    val quotas = hashMapOf<String, Quota>()
    val quotaLogs = mutableListOf<QuotaLog>()
    val notes = linkedMapOf<String, Note>()
    val folders = linkedMapOf<Long, Folder>()
    val todos = linkedMapOf<Long, Todo>()
    val analyses = linkedMapOf<String, Analysis>()
    val qaItems = mutableListOf<QaItem>()
    val qaSessions = hashMapOf<String, QaSession>()
    val downloads = linkedMapOf<String, DownloadTask>()
    val orders = linkedMapOf<String, Order>()
    val ossObjects = hashMapOf<String, ByteArray>()   // "bucket/key" -> bytes
    val files = hashMapOf<String, ByteArray>()        // "exports/x.md", "avatars/y.png" -> bytes
    val feedback = mutableListOf<Map<String, Any?>>()
    val reports = mutableListOf<Map<String, Any?>>()
    val audits = mutableListOf<Map<String, Any?>>()
    val events = mutableListOf<Map<String, Any?>>()
    val devices = hashMapOf<String, Any?>()
    @Volatile var appVersion = AppVersion(null, null, false)

    // ---- users and sessions ----
    fun userByKey(key: String) = users.values.firstOrNull { it.key == key }

    fun findOrCreateUser(key: String, phone: String?, nickname: () -> String): User =
        userByKey(key) ?: User(nextId(), key, phone, "").also { it.nickname = nickname(); users[it.id] = it }

    /** Opens a session; the user's older active sessions become DISPLACED (their token then gets HTTP 403). */
    fun openSession(user: User, deviceId: String?, deviceInfo: Any?): Session {
        sessions.values.filter { it.userId == user.id && it.state == "ACTIVE" }.forEach { it.state = "DISPLACED" }
        user.lastDeviceId = deviceId ?: user.lastDeviceId
        user.lastSeenAt = now()
        return Session(randomHex(24), randomHex(24), user.id, deviceId, deviceInfo).also { sessions[it.token] = it }
    }

    fun deleteUser(userId: Long) {
        users.remove(userId)
        sessions.values.filter { it.userId == userId }.forEach { it.state = "ENDED" }
        quotas.remove("u:$userId")
        quotaLogs.removeIf { it.userId == userId }
        notes.values.removeIf { it.userId == userId }
        folders.values.removeIf { it.userId == userId }
        todos.values.removeIf { it.userId == userId }
        analyses.values.removeIf { it.userId == userId }
        qaItems.removeIf { it.userId == userId }
        qaSessions.values.removeIf { it.userId == userId }
        downloads.values.removeIf { it.userId == userId }
        orders.values.removeIf { it.userId == userId }
        feedback.removeIf { it["userId"] == userId }
        reports.removeIf { it["reporterUserId"] == userId }
        audits.removeIf { it["userId"] == userId }
    }

    // ---- quota ----
    fun quotaOf(owner: String) = quotas.getOrPut(owner) { Quota(owner) }
    fun userQuota(user: User) = quotaOf("u:${user.id}")
    fun deviceQuota(deviceId: String) = quotaOf("d:$deviceId")
    fun memberTypeOf(q: Quota): String = q.owner.takeIf { it.startsWith("u:") }
        ?.let { users[it.removePrefix("u:").toLong()]?.memberType } ?: "FREE"
    fun totals(q: Quota) = Plans.of(memberTypeOf(q))

    /** Starts a new period if the current one has ended; true when a reset happened. */
    fun resetIfPeriodEnded(q: Quota): Boolean {
        if (now() < q.periodEnd) return false
        q.voiceUsed = 0; q.voiceFileUsed = 0; q.documentUsed = 0
        q.periodEnd = startOfNextMonth()
        return true
    }

    fun log(q: Quota, deviceId: String?, action: String, seconds: Int? = null, count: Int? = null, noteId: String? = null,
            remark: String? = null, operation: String = "CONSUME") {
        val userId = q.owner.takeIf { it.startsWith("u:") }?.removePrefix("u:")?.toLong()
        val dev = deviceId ?: q.owner.takeIf { it.startsWith("d:") }?.removePrefix("d:") ?: ""
        quotaLogs += QuotaLog(nextId(), dev, userId, action, seconds, count, noteId, remark, operation, fmt(now())!!)
    }

    /** Adds reported usage (logout, abnormal-usage sync) and logs it. */
    fun addUsage(q: Quota, deviceId: String?, voiceSeconds: Int, documentCount: Int, remark: String) {
        if (voiceSeconds > 0) { q.voiceUsed += voiceSeconds; log(q, deviceId, "VOICE_RECORDING", seconds = voiceSeconds, remark = remark) }
        if (documentCount > 0) { q.documentUsed += documentCount; log(q, deviceId, "DOCUMENT_ANALYSIS", count = documentCount, remark = remark) }
    }

    // ---- notes / todos ----
    fun todosOf(noteId: String) = todos.values.filter { it.noteId == noteId && !it.isArchived }
}

/** Totals per member type; the config's userQuota / membershipQuota hand out the same numbers. */
data class Plan(val voiceMinutes: Int, val voiceFileMinutes: Int, val documents: Int)

object Plans {
    val FREE = Plan(60, 30, 5)
    val PROFESSIONAL = Plan(600, 300, 50)
    val FLAGSHIP = Plan(1800, 900, 200)
    fun of(memberType: String) = when (memberType) { "PROFESSIONAL" -> PROFESSIONAL; "FLAGSHIP" -> FLAGSHIP; else -> FREE }
}

// ---- wire shapes (maps keyed by the app's DTO property names) ----

/** QuotaInfoResponse (users/me/quota, quota/device): voice in seconds, nextResetTime in epoch ms. */
fun State.quotaInfo(q: Quota): Map<String, Any?> {
    val p = totals(q)
    return linkedMapOf("voiceUsed" to q.voiceUsed, "voiceTotal" to p.voiceMinutes * 60L,
        "documentUsed" to q.documentUsed, "documentTotal" to p.documents, "nextResetTime" to q.periodEnd,
        "voiceFileUsed" to q.voiceFileUsed, "voiceFileTotal" to p.voiceFileMinutes * 60L)
}

/** QuotaInfoDTO embedded in UserInfoDTO. */
fun State.quotaDto(q: Quota): Map<String, Any?> {
    val p = totals(q)
    fun detail(total: Long, used: Long, unit: String) =
        linkedMapOf("total" to total, "used" to used, "remaining" to maxOf(0L, total - used), "unit" to unit)
    return linkedMapOf(
        "voiceRecording" to detail(p.voiceMinutes * 60L, q.voiceUsed, "SECONDS"),
        "voiceFileRecording" to detail(p.voiceFileMinutes * 60L, q.voiceFileUsed, "SECONDS"),
        "documentAnalysis" to detail(p.documents.toLong(), q.documentUsed.toLong(), "TIMES"),
        "nextResetTime" to fmt(q.periodEnd))
}

fun State.userDto(u: User): Map<String, Any?> = linkedMapOf(
    "id" to u.id, "phoneNumber" to u.phone, "nickname" to u.nickname, "avatarUrl" to u.avatarUrl,
    "memberType" to u.memberType, "memberExpireTime" to fmt(u.memberExpireTime), "quota" to quotaDto(userQuota(u)))

fun State.noteListItem(n: Note): Map<String, Any?> {
    val a = analyses[n.id]
    val todos = todosOf(n.id)
    return linkedMapOf("id" to n.id, "noteType" to n.type, "title" to n.title, "summary" to n.summary,
        "scenario" to n.scenario, "isPinned" to n.isPinned, "todoCount" to todos.size,
        "completedTodoCount" to todos.count { it.isCompleted }, "isArchived" to n.isArchived,
        "createdAt" to fmt(n.createdAt), "updatedAt" to fmt(n.updatedAt), "startTime" to null, "endTime" to null,
        "transcriptionSyncStatus" to null, "sumStatus" to a?.status, "analysisStatus" to a?.status,
        "analysisError" to a?.error, "analysisRole" to a?.role, "recordingType" to null, "transcriptionStatus" to null,
        "folderIds" to n.folderIds.toList())
}

fun State.noteDetail(n: Note): Map<String, Any?> = noteListItem(n) + linkedMapOf("type" to n.type,
    "content" to (n.content ?: analyses[n.id]?.text), "tags" to n.tags, "folderId" to n.folderIds.firstOrNull(),
    "recordingInfo" to null)

/** The legacy `notes` routes speak the app's Note model (timestamps in epoch ms). */
fun State.legacyNote(n: Note): Map<String, Any?> = linkedMapOf("id" to n.id, "title" to n.title, "content" to (n.content ?: ""),
    "type" to n.type, "scenario" to n.scenario, "tags" to n.tags, "folderId" to n.folderIds.firstOrNull()?.toString(),
    "folderIds" to n.folderIds.toList(), "isPinned" to n.isPinned, "isArchived" to n.isArchived,
    "createdAt" to n.createdAt, "updatedAt" to n.updatedAt, "todoCount" to todosOf(n.id).size,
    "completedTodoCount" to todosOf(n.id).count { it.isCompleted }, "summary" to n.summary, "metadata" to n.metadata)

fun State.folderDto(f: Folder): Map<String, Any?> = linkedMapOf("id" to f.id, "name" to f.name, "color" to f.color,
    "noteCount" to notes.values.count { !it.isArchived && f.id in it.folderIds }, "displayOrder" to f.displayOrder,
    "isDefault" to false, "createdAt" to fmt(f.createdAt))

fun todoDto(t: Todo): Map<String, Any?> = linkedMapOf("id" to t.id, "content" to t.content, "sourceType" to t.sourceType,
    "noteId" to t.noteId, "dueDate" to t.dueDate, "reminderTime" to t.reminderTime, "isCompleted" to t.isCompleted,
    "completedAt" to fmt(t.completedAt), "isArchived" to t.isArchived, "alarmId" to null,
    "createdAt" to fmt(t.createdAt), "updatedAt" to fmt(t.updatedAt))

fun qaDto(q: QaItem): Map<String, Any?> = linkedMapOf("id" to q.id, "question" to q.question, "answer" to q.answer, "createdAt" to fmt(q.createdAt))

fun logDto(l: QuotaLog): Map<String, Any?> = linkedMapOf("id" to l.id, "deviceId" to l.deviceId, "userId" to l.userId,
    "actionType" to l.actionType, "durationSeconds" to l.durationSeconds, "count" to l.count, "noteId" to l.noteId,
    "remark" to l.remark, "operationType" to l.operationType, "createdAt" to l.createdAt)

fun downloadDto(t: DownloadTask): Map<String, Any?> = linkedMapOf("taskId" to t.taskId, "status" to t.status,
    "progress" to t.progress, "fileUrl" to t.fileUrl, "errorMessage" to t.errorMessage, "createdAt" to t.createdAt)

/** DocumentAnalysisResponse; the report parts appear once the analysis is COMPLETED. */
fun State.analysisDto(a: Analysis): Map<String, Any?> {
    val n = notes[a.noteId]
    val r = a.result
    val report = r?.let { linkedMapOf("id" to a.id, "overallScore" to it.overallScore, "summary" to it.summary,
        "keyPoints" to it.keyPoints.joinToString("\n"), "riskWarnings" to it.riskWarnings.joinToString("\n"),
        "optimizationSuggestions" to it.suggestions.joinToString("\n"), "sections" to it.sections,
        "extraData" to it.extraData, "rawResult" to it.rawJson) }
    return linkedMapOf("id" to a.id.toString(), "noteId" to a.noteId, "title" to (n?.title ?: a.fileName),
        "fileName" to a.fileName, "fileUrl" to a.fileUrl, "fileType" to a.fileType, "fileSize" to a.fileSize,
        "scenario" to a.scenario, "transcriptionSyncStatus" to null, "analysisReport" to report,
        "todoCount" to todosOf(a.noteId).size, "createdAt" to fmt(a.createdAt), "sections" to r?.sections,
        "summary" to r?.summary, "overallScore" to r?.overallScore, "extraData" to r?.extraData,
        "qaHistory" to qaItems.filter { it.noteId == a.noteId }.map(::qaDto),
        "analysisStatus" to a.status, "analysisProgress" to a.progress, "analysisError" to a.error,
        "analysisStartedAt" to fmt(a.startedAt), "analysisCompletedAt" to fmt(a.completedAt),
        "analysisRole" to a.role, "detectedScenario" to a.detectedScenario)
}

fun <T> page(all: List<T>, page: Int, size: Int): Map<String, Any?> {
    val s = size.coerceIn(1, 200)
    val p = maxOf(page, 1)
    val content = all.drop((p - 1) * s).take(s)
    return linkedMapOf("content" to content, "totalElements" to all.size.toLong(),
        "totalPages" to (all.size + s - 1) / s, "size" to s, "number" to p - 1,
        "pagination" to linkedMapOf("page" to p, "size" to s, "total" to all.size.toLong(), "hasMore" to (p * s < all.size)))
}
