// Stand-in for the Seltalix app's backend (NOT the real service), used by the tests and the
// start command. The API routes (paths relative to /api/) of backend.md §1; aliases accept the
// names some call sites use instead of the DTO's.
package stubserver

import com.google.gson.JsonArray
import java.util.UUID

private const val DAY_MS = 24L * 3600 * 1000
private val DUE_FORMAT = Regex("^\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}$")

private fun bad(msg: String): Nothing = throw ApiError(400, msg)
private fun notFound(msg: String): Nothing = throw ApiError(404, msg)

internal fun StubServer.registerRoutes() {
    val st = state

    fun Call.note(id: String = param("id")) = st.notes[id]?.takeIf { it.userId == me.id } ?: notFound("笔记不存在")
    fun Call.analysis(id: String = param("noteId")) = st.analyses[id]?.takeIf { it.userId == me.id } ?: notFound("文档分析记录不存在")
    fun Call.folder() = param("id").toLongOrNull()?.let { st.folders[it] }?.takeIf { it.userId == me.id } ?: notFound("文件夹不存在")
    fun Call.todo() = param("id").toLongOrNull()?.let { st.todos[it] }?.takeIf { it.userId == me.id } ?: notFound("待办不存在")

    fun login(user: User, c: Call): Map<String, Any?> {
        val s = st.openSession(user, c.b("deviceId", "physicalDeviceId") ?: c.deviceId, c.bElem("deviceInfo")?.let { gson.fromJson(it, Map::class.java) })
        st.userQuota(user)
        return linkedMapOf("token" to s.token, "refreshToken" to s.refreshToken, "user" to st.userDto(user))
    }

    // ------------------------------------------------------------ auth
    post("v2/auth/send-code", Auth.NONE) {
        val phone = b("phoneNumber", "phone")?.trim() ?: bad("手机号不能为空")
        if (!Regex("^\\d{11}$").matches(phone)) bad("手机号格式不正确")
        val code = randomDigits(6)
        st.smsCodes[phone] = SmsCode(code, now() + 300_000)
        st.sentCodes[phone] = code
        println("[SMS] phone=$phone code=$code")
        Ok(linkedMapOf("expireIn" to 300), "验证码已发送")
    }
    /** Codes are single use, live 300 s and die after 5 wrong tries. Users are created on first login. */
    post("v2/auth/login", Auth.NONE) {
        val phone = b("phoneNumber", "phone")?.trim() ?: bad("手机号不能为空")
        val code = b("verifyCode", "code")?.trim() ?: bad("验证码不能为空")
        val sms = st.smsCodes[phone]
        if (sms == null || sms.expiresAt < now()) { st.smsCodes.remove(phone); throw ApiError(4001, "验证码已过期或不存在，请重新获取") }
        if (sms.code != code) {
            if (++sms.wrongTries >= 5) { st.smsCodes.remove(phone); throw ApiError(4001, "验证码错误次数过多，请重新获取") }
            throw ApiError(4001, "验证码错误")
        }
        st.smsCodes.remove(phone)
        Ok(login(st.findOrCreateUser("phone:$phone", phone) { "用户" + phone.takeLast(4) }, this), "登录成功")
    }
    post("v2/auth/wechat-login", Auth.NONE) {
        val code = b("code")?.takeIf { it.isNotBlank() } ?: bad("微信授权码不能为空")
        val key = sha256Hex(code)
        Ok(login(st.findOrCreateUser("wechat:$key", null) { "微信用户" + key.take(6) }, this), "登录成功")
    }
    /** The SDK gives the app the number masked (139****5678); the full one is what Yidun's check of the token tells the
     *  backend: the SDK stand-in's token carries it ("YD<number>.<random>"). */
    post("v2/auth/yidun-login", Auth.NONE) {
        val token = b("token", "accessToken")?.takeIf { it.isNotBlank() } ?: bad("token不能为空")
        b("accessCode")?.takeIf { it.isNotBlank() } ?: bad("accessCode不能为空")
        val phone = (Regex("^YD(\\d{11})\\.").find(token)?.groupValues?.get(1) ?: b("phoneNumber", "phone")?.trim())
            ?.takeIf { Regex("^\\d{11}$").matches(it) } ?: bad("手机号格式不正确")
        Ok(login(st.findOrCreateUser("phone:$phone", phone) { "用户" + phone.takeLast(4) }, this), "登录成功")
    }
    /** Applies the usage the app reports ({voiceSeconds, documentCount}) to the user, then ends the session. */
    post("v2/auth/logout") {
        st.addUsage(st.userQuota(me), session?.deviceId, b("voiceSeconds")?.toIntOrNull() ?: 0,
            b("documentCount")?.toIntOrNull() ?: 0, "logout")
        session!!.state = "ENDED"
        Ok(null, "已退出登录")
    }
    post("v2/users/me/delete-account") { st.deleteUser(me.id); Ok(null, "账号已注销") }

    // ------------------------------------------------------------ user
    get("v2/users/me") { st.userDto(me) }
    post("v2/users/me/avatar") {
        val (name, bytes) = multipartFile(header("Content-Type") ?: "", body) ?: bad("缺少头像文件")
        if (bytes.isEmpty()) bad("头像文件为空")
        val path = "avatars/${me.id}-${st.nextId()}.${(name ?: "").substringAfterLast('.', "jpg").lowercase().take(5)}"
        st.files[path] = bytes
        me.avatarUrl = "$rootUrl/files/$path"
        Ok(linkedMapOf("avatarUrl" to me.avatarUrl), "头像已更新")
    }
    post("v2/users/me/update-timestamp") {
        me.lastSeenAt = now(); me.lastDeviceId = q("deviceId") ?: deviceId ?: me.lastDeviceId
        null
    }
    fun sync(u: User) = linkedMapOf("userId" to u.id, "syncRecordingFiles" to u.syncRecordingFiles, "syncDocumentFiles" to u.syncDocumentFiles)
    get("v2/users/me/sync-settings") { sync(me) }
    put("v2/users/me/sync-settings") {
        bBool("syncRecordingFiles", "syncProgress")?.let { me.syncRecordingFiles = it }
        bBool("syncDocumentFiles")?.let { me.syncDocumentFiles = it }
        sync(me)
    }

    // ------------------------------------------------------------ quota
    // Totals follow the member type; the period ends at the start of next month and is only reset after that.
    get("v2/users/me/quota") { st.userQuota(me).also { st.resetIfPeriodEnded(it) }.let { st.quotaInfo(it) } }
    get("quota/device", Auth.NONE) {
        val q = st.deviceQuota(q("deviceId") ?: deviceId ?: bad("deviceId不能为空"))
        st.resetIfPeriodEnded(q); st.quotaInfo(q)
    }
    fun Call.quotaTarget(): Quota = user?.let { st.userQuota(it) }
        ?: st.deviceQuota(q("deviceId") ?: deviceId ?: bad("deviceId不能为空"))
    fun resetReply(q: Quota, c: Call): Map<String, Any?> {
        val done = st.resetIfPeriodEnded(q)
        if (done) st.log(q, c.deviceId, "QUOTA_RESET", remark = "period ended", operation = "RESET")
        return linkedMapOf("resetPerformed" to done,
            "message" to if (done) "额度已重置" else "当前周期未结束，下次重置时间 ${fmt(q.periodEnd)}")
    }
    post("quota/check-and-reset", Auth.OPTIONAL) { resetReply(quotaTarget(), this) }
    post("quota/reset-user") {
        if (q("userId") != me.id.toString()) bad("只能重置当前用户的额度")
        val r = resetReply(st.userQuota(me), this); Ok(null, r["message"] as String)
    }
    post("quota/reset-device", Auth.NONE) {
        val r = resetReply(st.deviceQuota(q("deviceId") ?: bad("deviceId不能为空")), this); Ok(null, r["message"] as String)
    }
    post("quota/clear-device", Auth.NONE) {
        val id = q("deviceId") ?: bad("deviceId不能为空")
        st.quotas.remove("d:$id"); Ok(null, "设备额度记录已清除")
    }
    /** Reported usage: charged to the logged-in user when a valid token comes with it, else to the device. */
    post("quota/device/usage", Auth.OPTIONAL) {
        val secs = q("voiceSeconds", "normalVoiceUsed")?.toIntOrNull() ?: 0
        val docs = q("documentCount", "normalDocumentUsed")?.toIntOrNull() ?: 0
        if (secs < 0 || docs < 0) bad("用量不能为负数")
        st.addUsage(quotaTarget(), q("deviceId") ?: deviceId, secs, docs, "device usage report"); null
    }
    get("quota/logs", Auth.OPTIONAL) {
        val owner = quotaTarget().owner
        val uid = owner.takeIf { it.startsWith("u:") }?.removePrefix("u:")?.toLong()
        val logs = st.quotaLogs.filter { if (uid != null) it.userId == uid else it.userId == null && it.deviceId == owner.removePrefix("d:") }
            .sortedByDescending { it.id }.map(::logDto)
        page(logs, qInt("page", 1), qInt("size", 20))
    }

    // ------------------------------------------------------------ notes and folders
    /** Type filter: exact, and DOCUMENT also matches DOCUMENT_ANALYSIS (a family prefix). archived defaults to false. */
    fun typeMatches(noteType: String, filter: String?) = filter == null || noteType.equals(filter, true) || noteType.startsWith(filter.uppercase() + "_")
    get("v2/notes") {
        val type = q("type", "noteType"); val keyword = q("keyword")?.lowercase()
        val archived = q("archived")?.toBoolean() ?: false
        val from = parseDay(q("startDate")); val to = parseDay(q("endDate"))?.plus(DAY_MS)
        val folderId = q("folderId")?.toLongOrNull()
        val list = st.notes.values.filter { n ->
            n.userId == me.id && n.isArchived == archived && typeMatches(n.type, type) &&
                (keyword == null || listOfNotNull(n.title, n.summary, n.content).any { it.lowercase().contains(keyword) }) &&
                (from == null || n.createdAt >= from) && (to == null || n.createdAt < to) && (folderId == null || folderId in n.folderIds)
        }
        val sort = q("sort") ?: "updated_desc"
        val key: (Note) -> Long = if (sort.startsWith("created")) { n -> n.createdAt } else { n -> n.updatedAt }
        val sorted = if (sort.endsWith("_asc")) list.sortedBy(key) else list.sortedByDescending(key)
        page(sorted.map { st.noteListItem(it) }, qInt("page", 1), qInt("size", 10))
    }
    get("v2/notes/{id}") { st.noteDetail(note()) }
    put("v2/notes/{id}") {
        val n = note()
        val ids = (bElem("folderIds") as? JsonArray)?.map { it.asLong } ?: listOfNotNull(bLong("folderId"))
        ids.forEach { id -> st.folders[id]?.takeIf { it.userId == me.id } ?: notFound("文件夹不存在: $id") }
        n.folderIds.clear(); n.folderIds.addAll(ids); n.updatedAt = now()
        st.noteDetail(n)
    }
    post("v2/notes/{id}/archive") { note().apply { isArchived = true; updatedAt = now() }; Ok(null, "已删除") }
    put("v2/notes/{id}/title") {
        val title = b("title")?.trim()?.takeIf { it.isNotEmpty() } ?: bad("标题不能为空")
        if (title.length > 100) bad("标题不能超过100个字符")
        note().apply { this.title = title; updatedAt = now() }
        linkedMapOf("title" to title)
    }
    // Legacy `notes` routes speak the app's Note model (epoch ms).
    fun Call.applyNote(n: Note) {
        b("title")?.let { n.title = it }; b("content")?.let { n.content = it }; b("type")?.let { n.type = it }
        b("scenario")?.let { n.scenario = it }; b("summary")?.let { n.summary = it }
        bBool("isPinned")?.let { n.isPinned = it }; bBool("isArchived")?.let { n.isArchived = it }
        (bElem("tags") as? JsonArray)?.let { a -> n.tags = a.map { it.asString } }
        (bElem("folderIds") as? JsonArray)?.let { a -> n.folderIds.clear(); a.map { it.asLong }.filter { st.folders[it]?.userId == me.id }.forEach { n.folderIds += it } }
        bElem("metadata")?.let { n.metadata = gson.fromJson(it, Map::class.java) }
        n.updatedAt = now()
    }
    post("notes") {
        val id = b("id")?.takeIf { it.isNotBlank() && !st.notes.containsKey(it) } ?: UUID.randomUUID().toString()
        val n = Note(id, me.id, b("title") ?: "", b("type") ?: "DOCUMENT")
        applyNote(n); bLong("createdAt")?.let { n.createdAt = it }
        st.notes[id] = n; st.legacyNote(n)
    }
    put("notes/{id}") { val n = note(); applyNote(n); st.legacyNote(n) }
    delete("notes/{id}") { note(); st.notes.remove(param("id")); st.todos.values.removeIf { it.noteId == param("id") }
        Raw(200, "application/json; charset=utf-8", gson.toJson("deleted").toByteArray()) }

    get("v2/folders") { st.folders.values.filter { it.userId == me.id }.sortedWith(compareBy({ it.displayOrder }, { it.id })).map { st.folderDto(it) } }
    fun Call.folderName(except: Long?): String {
        val name = b("name")?.trim()?.takeIf { it.isNotEmpty() } ?: bad("文件夹名称不能为空")
        if (name.length > 20) bad("文件夹名称不能超过20个字符")
        if (st.folders.values.any { it.userId == me.id && it.id != except && it.name == name }) throw ApiError(4009, "文件夹名称已存在")
        return name
    }
    post("v2/folders") {
        val order = (st.folders.values.filter { it.userId == me.id }.maxOfOrNull { it.displayOrder } ?: 0) + 1
        val f = Folder(st.nextId(), me.id, folderName(null), b("color"), order)
        st.folders[f.id] = f; Ok(st.folderDto(f), "创建成功")
    }
    put("v2/folders/{id}") {
        val f = folder(); f.name = folderName(f.id); b("color")?.let { f.color = it }
        Ok(st.folderDto(f), "修改成功")
    }
    delete("v2/folders/{id}") {
        val f = folder(); st.folders.remove(f.id); st.notes.values.forEach { it.folderIds.remove(f.id) }
        Ok(null, "删除成功")
    }

    // ------------------------------------------------------------ todos (created only by analysis)
    /** URGENT: dueDate ascending, nulls last; RECENT: createdAt descending. Groups follow their first todo. */
    fun Call.groups(filtered: Boolean): List<Map<String, Any?>> {
        val urgent = (q("sortType", "sortBy") ?: "URGENT").uppercase() != "RECENT"
        val type = if (filtered) q("type", "category") else null
        val keyword = if (filtered) q("keyword")?.lowercase() else null
        val folderId = if (filtered) q("folderId")?.toLongOrNull() else null
        val from = if (filtered) parseDay(q("startDate")) else null
        val to = if (filtered) parseDay(q("endDate"))?.plus(DAY_MS) else null
        val order: Comparator<Todo> = if (urgent) compareBy<Todo, String?>(nullsLast()) { it.dueDate }.thenBy { it.id }
            else compareByDescending<Todo> { it.createdAt }.thenByDescending { it.id }
        val groups = st.todos.values.filter { it.userId == me.id && !it.isArchived }.groupBy { it.noteId }.mapNotNull { (nid, ts) ->
            val n = st.notes[nid]?.takeIf { !it.isArchived } ?: return@mapNotNull null
            if (!typeMatches(n.type, type) || (folderId != null && folderId !in n.folderIds)) return@mapNotNull null
            if ((from != null && n.createdAt < from) || (to != null && n.createdAt >= to)) return@mapNotNull null
            val hits = if (keyword == null || n.title.lowercase().contains(keyword)) ts else ts.filter { it.content.lowercase().contains(keyword) }
            if (hits.isEmpty()) null else n to hits.sortedWith(order)
        }.sortedWith { a, b -> order.compare(a.second.first(), b.second.first()) }
        return groups.map { (n, ts) -> linkedMapOf("noteId" to n.id, "noteIcon" to n.scenario, "noteTitle" to n.title,
            "noteTime" to n.createdAt, "todos" to ts.map(::todoDto)) }
    }
    get("v2/todos/filtered-groups") { page(groups(true), qInt("page", 1), qInt("size", 20)) }
    get("v2/todos/recent") { groups(false).take(10) }
    get("v2/todos/count") { st.todos.values.count { it.userId == me.id && !it.isArchived && !it.isCompleted && st.notes[it.noteId]?.isArchived == false }.toLong() }
    get("v2/todos/overdue-summary") {
        val folderId = q("rootFolderId", "folderId")?.toLongOrNull()
        linkedMapOf("uncompletedTodos" to st.todos.values.count { t -> t.userId == me.id && !t.isArchived && !t.isCompleted &&
            st.notes[t.noteId]?.let { !it.isArchived && (folderId == null || folderId in it.folderIds) } == true })
    }
    get("v2/todos/by-note/{noteId}") { note(param("noteId")); st.todosOf(param("noteId")).map(::todoDto) }
    /** The request is a full edit form: content (or title) if given; dueDate (or dueTime) and reminderTime replaced, absent = cleared. */
    put("v2/todos/{id}") {
        val t = todo()
        val due = b("dueDate", "dueTime"); val reminder = b("reminderTime")
        listOfNotNull(due, reminder).forEach { if (!DUE_FORMAT.matches(it)) bad("时间格式应为 yyyy-MM-dd'T'HH:mm:ss") }
        b("content", "title")?.trim()?.takeIf { it.isNotEmpty() }?.let { t.content = it }
        t.dueDate = due; t.reminderTime = reminder; t.updatedAt = now()
        todoDto(t)
    }
    delete("v2/todos/{id}") { st.todos.remove(todo().id); Ok(null, "删除成功") }
    post("todos/{id}/complete") { val t = todo(); t.isCompleted = true; t.completedAt = now(); t.updatedAt = now()
        Raw(200, "application/json; charset=utf-8", gson.toJson("completed").toByteArray()) }
    post("todos/{id}/uncomplete") { val t = todo(); t.isCompleted = false; t.completedAt = null; t.updatedAt = now()
        Raw(200, "application/json; charset=utf-8", gson.toJson("uncompleted").toByteArray()) }

    // ------------------------------------------------------------ documents
    /** Query-only upload registration: quota check (4003 "配额不足"), charge 1, note + analysis (PENDING), worker. */
    post("v2/document-analysis/upload") {
        val noteId = q("noteId") ?: bad("noteId不能为空")
        val url = q("ossFileUrl", "ossKey", "fileUrl") ?: bad("ossFileUrl不能为空")
        // The same note uploaded again: a FAILED or CANCELLED analysis starts over (the app re-uploads to retry).
        st.analyses[noteId]?.let { a ->
            if (a.userId != me.id) throw ApiError(4009, "noteId已被使用")
            if (a.status == "FAILED" || a.status == "CANCELLED") runAnalysis(a)
            return@post st.analysisDto(a)
        }
        if (st.notes.containsKey(noteId)) throw ApiError(4009, "noteId已被使用")
        val bytes = resolveOss(url) ?: notFound("文件不存在：未找到已上传的文件")
        val quota = st.userQuota(me).also { st.resetIfPeriodEnded(it) }
        if (quota.documentUsed >= st.totals(quota).documents) throw ApiError(4003, "文档分析配额不足，请购买次数或升级会员")
        val fileName = (q("fileName") ?: url.substringBefore('?').substringAfterLast('/')).removeSuffix("_URL_DOC")
        val scenario = q("scenario", "analysisType") ?: "GENERAL"
        val role = q("role", "analysisRole")?.uppercase()?.takeIf { it == "CREATOR" || it == "READER" } ?: "CREATOR"
        quota.documentUsed += 1
        st.log(quota, q("deviceId") ?: deviceId, "DOCUMENT_ANALYSIS", count = 1, noteId = noteId, remark = fileName)
        val n = Note(noteId, me.id, q("title") ?: fileName.substringBeforeLast('.'), "DOCUMENT_ANALYSIS").apply { this.scenario = scenario }
        st.notes[noteId] = n
        val a = Analysis(st.nextId(), noteId, me.id, fileName, url, q("fileType") ?: fileName.substringAfterLast('.', "").ifEmpty { null },
            q("fileSize")?.toLongOrNull() ?: bytes.size.toLong(), bytes, scenario, role)
        st.analyses[noteId] = a
        runAnalysis(a)
        Ok(st.analysisDto(a), "上传成功，开始分析")
    }
    get("v2/document-analysis/{noteId}") { st.analysisDto(analysis()) }
    /** Confirms a scenario after TYPE_MISMATCH and re-runs. Also accepts the two arguments swapped. */
    post("v2/document-analysis/{noteId}/confirm-scenario") {
        var id = param("noteId"); var scenario = q("scenario") ?: bad("scenario不能为空")
        if (st.analyses[id]?.userId != me.id && st.analyses[scenario]?.userId == me.id) { val t = id; id = scenario; scenario = t }
        val a = analysis(id)
        a.scenario = scenario; a.scenarioConfirmed = true; st.notes[id]?.scenario = scenario
        runAnalysis(a); Ok(null, "已确认分析类型")
    }
    post("v2/document-analysis/{noteId}/retry") {
        val a = analysis()
        q("role")?.uppercase()?.takeIf { it == "CREATOR" || it == "READER" }?.let { a.role = it }
        runAnalysis(a); Ok(null, "已重新开始分析")
    }

    // ------------------------------------------------------------ Q&A
    fun qaSession(noteId: String, userId: Long) = st.qaSessions.getOrPut(noteId) { QaSession(noteId, userId) }
    fun expired(s: QaSession) = s.closed || now() - s.startedAt > 7 * DAY_MS
    fun Call.ask(noteId: String, question: String?, history: List<String>): QaItem {
        val a = analysis(noteId)
        val qText = question?.trim()?.takeIf { it.isNotEmpty() } ?: bad("问题不能为空")
        if (expired(qaSession(noteId, me.id))) throw ApiError(4005, "问答会话已结束")
        val text = a.text ?: throw ApiError(4004, "文档尚未分析完成")
        val item = QaItem(UUID.randomUUID().toString(), noteId, me.id, qText,
            TextLlm.answer(text, qText, history + st.qaItems.filter { it.noteId == noteId }.map { it.question }))
        st.qaItems += item
        return item
    }
    get("v2/qa/{noteId}/init") {
        val a = analysis()
        val s = qaSession(a.noteId, me.id)
        linkedMapOf("expired" to expired(s), "expiryDays" to 7, "questionExamples" to TextLlm.questionExamples(a.result, a.text),
            "startTime" to fmt(s.startedAt), "endTime" to fmt(s.startedAt + 7 * DAY_MS))
    }
    post("v2/qa/{noteId}/ask") {
        val history = (bElem("history") as? JsonArray)?.mapNotNull { it.asJsonObject["question"]?.asString } ?: emptyList()
        linkedMapOf("answer" to ask(param("noteId"), b("question"), history).answer)
    }
    post("v2/document-analysis/{noteId}/qa") { qaDto(ask(param("noteId"), q("question"), emptyList())) }
    get("v2/document-analysis/{noteId}/qa") { analysis(); st.qaItems.filter { it.noteId == param("noteId") }.map(::qaDto) }
    post("v2/qa/{noteId}/close-high-risk") { val a = analysis(); qaSession(a.noteId, me.id).closed = true; Ok(null, "问答会话已关闭") }
    post("v2/content-security/audit") {
        st.audits += linkedMapOf("userId" to me.id, "contentType" to b("contentType", "scene"), "noteId" to b("noteId", "sceneId"),
            "riskLevel" to b("riskLevel", "overallRisk"), "sensitiveKeywords" to b("sensitiveKeywords", "sensitiveWords"),
            "riskDetails" to b("riskDetails", "riskCategories"), "createdAt" to fmt(now()))
        Ok(null, "已记录")
    }

    // ------------------------------------------------------------ exports
    post("v2/downloads/{noteId}/generate") {
        val a = analysis()
        val t = DownloadTask(UUID.randomUUID().toString(), a.noteId, me.id, q("type") ?: "summary")
        st.downloads[t.taskId] = t
        runExport(t)
        linkedMapOf("taskId" to t.taskId, "status" to t.status)
    }
    get("v2/downloads/tasks/{taskId}") {
        downloadDto(st.downloads[param("taskId")]?.takeIf { it.userId == me.id } ?: notFound("任务不存在"))
    }

    // ------------------------------------------------------------ payments and misc
    get("v2/payments/{orderNo}") {
        paymentDto(st.orders[param("orderNo")]?.takeIf { it.userId == me.id } ?: notFound("订单不存在"))
    }
    post("v2/feedback", Auth.OPTIONAL) {
        val content = b("content")?.trim()?.takeIf { it.isNotEmpty() } ?: bad("反馈内容不能为空")
        if (content.length > 2000) bad("反馈内容不能超过2000字")
        st.feedback += linkedMapOf("userId" to user?.id, "deviceId" to deviceId, "content" to content, "createdAt" to fmt(now()))
        Ok(null, "感谢您的反馈")
    }
    post("v2/reports/create", Auth.OPTIONAL) {
        val problem = b("problemType")?.takeIf { it.isNotBlank() } ?: bad("问题类型不能为空")
        val r = linkedMapOf<String, Any?>("id" to st.nextId(), "reporterUserId" to user?.id, "contentType" to b("contentType"),
            "contentId" to bLong("contentId"), "problemType" to problem, "description" to b("description"),
            "contactInfo" to b("contactInfo"), "status" to 0, "handleRemark" to null, "handlerUserId" to null, "handleTime" to null,
            "appType" to "SELTALIX", "createdAt" to fmt(now()), "updatedAt" to fmt(now()))
        st.reports += r
        Ok(r, "举报已提交")
    }
    get("v2/app/version", Auth.NONE) {
        val v = st.appVersion
        linkedMapOf("latestVersion" to v.latestVersion, "apkDownloadUrl" to v.apkDownloadUrl, "forceUpdate" to v.forceUpdate)
    }
    post("v2/seltalix/config", Auth.NONE) {
        val nonce = b("deviceFingerprint")?.takeIf { it.isNotBlank() } ?: bad("deviceFingerprint不能为空")
        encryptConfig(nonce, bLong("timestamp") ?: bad("timestamp不能为空"))
    }
    post("v2/analytics/device", Auth.OPTIONAL) {
        val id = b("deviceId") ?: deviceId ?: bad("deviceId不能为空")
        st.devices[id] = gson.fromJson(json, Map::class.java); null
    }
    post("v2/analytics/events", Auth.OPTIONAL) {
        val events = (bElem("events") as? JsonArray) ?: bad("events不能为空")
        events.forEach { e -> st.events += gson.fromJson(e, Map::class.java).entries.associate { (k, v) -> k.toString() to v } + ("deviceId" to (q("deviceId") ?: deviceId)) }
        Ok(null, "已接收 ${events.size()} 条事件")
    }
}

/** The `file` part (or the first part with a filename) of a multipart/form-data body: (filename, bytes). */
private fun multipartFile(contentType: String, body: ByteArray): Pair<String?, ByteArray>? {
    val boundary = contentType.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() } ?: return null
    val sep = "--$boundary".toByteArray()
    var pos = indexOf(body, sep, 0).takeIf { it >= 0 } ?: return null
    while (true) {
        val start = pos + sep.size + 2
        val next = indexOf(body, sep, start).takeIf { it >= 0 } ?: return null
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), start).takeIf { it in 0 until next } ?: return null
        val headers = String(body, start, headerEnd - start, Charsets.UTF_8)
        if ("name=\"file\"" in headers || "filename=" in headers) {
            val name = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            return name to body.copyOfRange(headerEnd + 4, maxOf(headerEnd + 4, next - 2))
        }
        pos = next
    }
}

private fun indexOf(hay: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..hay.size - needle.size) {
        for (j in needle.indices) if (hay[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}
