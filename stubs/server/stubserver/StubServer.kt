// Stand-in for the Seltalix app's backend (NOT the real service), used by the tests and the
// start command. HTTP plumbing: loopback server, routing, envelope, auth, OSS, files, pages, workers.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

enum class Auth { NONE, OPTIONAL, REQUIRED }

/** Raw (non-envelope) reply. */
class Raw(val status: Int, val contentType: String, val bytes: ByteArray)

/** Envelope reply with a custom message. */
class Ok(val data: Any?, val message: String)

/** One request as the handlers see it. */
class Call(val ex: HttpExchange, val segments: List<String>, val params: Map<String, String>,
           val query: Map<String, String>, val body: ByteArray) {
    var user: User? = null
    var session: Session? = null
    val me: User get() = user ?: throw ApiError(401, "Token无效或已过期", 401)
    val deviceId: String? get() = header("X-Device-Id")?.takeIf { it.isNotBlank() }
    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    val json: JsonObject by lazy {
        val e = if (body.isEmpty()) null else runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)) }.getOrNull()
        when {
            e == null && body.isNotEmpty() -> throw ApiError(400, "请求体不是有效的JSON")
            e == null || e.isJsonNull -> JsonObject()
            e.isJsonObject -> e.asJsonObject
            else -> throw ApiError(400, "请求体应为JSON对象")
        }
    }
    /** First non-blank query parameter among [names] (aliases). */
    fun q(vararg names: String): String? = names.firstNotNullOfOrNull { query[it]?.takeIf { v -> v.isNotBlank() } }
    fun qInt(name: String, default: Int) = q(name)?.toIntOrNull() ?: default
    fun has(name: String) = json.has(name) && !json[name].isJsonNull
    /** First present JSON field among [names] (aliases), as a string. */
    fun b(vararg names: String): String? = names.firstNotNullOfOrNull { n -> json[n]?.takeIf { it.isJsonPrimitive }?.asString }
    fun bLong(vararg names: String): Long? = names.firstNotNullOfOrNull { n -> json[n]?.takeIf { it.isJsonPrimitive }?.let { e -> runCatching { e.asLong }.getOrNull() } }
    fun bBool(vararg names: String): Boolean? = names.firstNotNullOfOrNull { n -> json[n]?.takeIf { it.isJsonPrimitive }?.asBoolean }
    fun bElem(name: String): JsonElement? = json[name]?.takeIf { !it.isJsonNull }
    fun param(name: String) = params.getValue(name)
}

class Route(val method: String, val pattern: List<String>, val auth: Auth, val handler: Call.() -> Any?)

/**
 * The stand-in backend. `StubServer().start()` binds 127.0.0.1 on a free port; [baseUrl] is what
 * the app's Retrofit base URL must be set to. Tests may subclass it and override [paymentStatus].
 */
open class StubServer {
    val state = State()
    internal val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private lateinit var workers: ExecutorService
    private val routes = mutableListOf<Route>()

    var port = 0; private set
    /** API base URL, ending with `/` (e.g. `http://127.0.0.1:PORT/api/`). */
    val baseUrl: String get() = "$rootUrl/api/"
    /** `http://127.0.0.1:PORT` (no trailing slash): /oss, /files, /static, /pay live here. */
    val rootUrl: String get() = "http://127.0.0.1:$port"
    /** Delay of each step of the analysis and export workers. */
    @Volatile var stepDelayMs = 300L

    // Per-install values handed out by the config endpoint (made up here, nobody's secrets).
    val ossAccessKeyId = "STUB" + randomHex(8).uppercase()
    val ossAccessKeySecret = randomHex(16)
    val ossBucket = "seltalix-stub"

    /** The payment state reported for [orderNo]. Always PENDING here; a test overrides this for the paid path. */
    open fun paymentStatus(orderNo: String): String = "PENDING"

    /** The last SMS code sent to [phone] (also printed as `[SMS] phone=... code=...`). */
    fun lastSmsCode(phone: String): String? = synchronized(state) { state.sentCodes[phone] }

    /** Publishes what `v2/app/version` answers (default: latestVersion null). */
    fun setAppVersion(latestVersion: String?, apkDownloadUrl: String? = null, forceUpdate: Boolean = false) {
        state.appVersion = AppVersion(latestVersion, apkDownloadUrl, forceUpdate)
    }

    fun start(port: Int = 0): StubServer {
        check(server == null) { "already started" }
        val daemon = { name: String -> java.util.concurrent.ThreadFactory { r -> Thread(r, name).apply { isDaemon = true } } }
        workers = Executors.newCachedThreadPool(daemon("stub-worker"))
        pool = Executors.newCachedThreadPool(daemon("stub-http"))
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> handle(ex) }
        s.executor = pool
        s.start()
        server = s
        this.port = s.address.port
        return this
    }

    fun stop() {
        server?.stop(0); server = null
        pool?.shutdownNow(); pool = null
        if (::workers.isInitialized) workers.shutdownNow()
    }

    // ---------------------------------------------------------------- routing

    internal fun route(method: String, path: String, auth: Auth, h: Call.() -> Any?) {
        routes += Route(method, path.split('/'), auth, h)
    }
    internal fun get(path: String, auth: Auth = Auth.REQUIRED, h: Call.() -> Any?) = route("GET", path, auth, h)
    internal fun post(path: String, auth: Auth = Auth.REQUIRED, h: Call.() -> Any?) = route("POST", path, auth, h)
    internal fun put(path: String, auth: Auth = Auth.REQUIRED, h: Call.() -> Any?) = route("PUT", path, auth, h)
    internal fun delete(path: String, auth: Auth = Auth.REQUIRED, h: Call.() -> Any?) = route("DELETE", path, auth, h)

    init { registerRoutes() }

    private fun handle(ex: HttpExchange) {
        var status = 500
        var code: Int? = null
        try {
            val segments = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map(::decodeSegment)
            val query = parseQuery(ex.requestURI.rawQuery)
            val body = ex.requestBody.readBytes()
            val reply: Raw = when (segments.firstOrNull()) {
                "api" -> api(ex, segments.drop(1), query, body).also { code = it.second }.first
                "oss" -> oss(ex, segments.drop(1), query, body)
                "files" -> synchronized(state) { state.files[segments.drop(1).joinToString("/")] }
                    ?.let { Raw(200, contentTypeOf(segments.last()), it) } ?: text(404, "not found")
                "static" -> staticPage(segments.drop(1).joinToString("/"))
                "pay" -> payPage(query)
                else -> text(404, "not found")
            }
            status = reply.status
            ex.responseHeaders.add("Content-Type", reply.contentType)
            ex.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
            if (reply.bytes.isNotEmpty()) ex.responseBody.use { it.write(reply.bytes) }
        } catch (e: Exception) {
            System.err.println("[stub] ${e.javaClass.simpleName}: ${e.message}")
            runCatching { ex.sendResponseHeaders(500, -1) }
        } finally {
            val q = ex.requestURI.rawQuery?.let { "?" + it.take(160) } ?: ""
            println("[HTTP] ${ex.requestMethod} ${ex.requestURI.rawPath}$q -> $status" + (code?.let { " code=$it" } ?: ""))
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, segs: List<String>, query: Map<String, String>, body: ByteArray): Pair<Raw, Int> {
        val candidates = routes.filter { it.pattern.size == segs.size && it.pattern.indices.all { i -> it.pattern[i].startsWith("{") || it.pattern[i] == segs[i] } }
        // Literal segments beat {params} (e.g. v2/todos/count before v2/todos/{id}).
        val r = candidates.filter { it.method == ex.requestMethod }.maxByOrNull { it.pattern.count { p -> !p.startsWith("{") } }
            ?: return envelope(if (candidates.isEmpty()) 404 else 405, if (candidates.isEmpty()) 404 else 405,
                if (candidates.isEmpty()) "接口不存在" else "请求方法不支持", null)
        val params = r.pattern.indices.filter { r.pattern[it].startsWith("{") }.associate { r.pattern[it].trim('{', '}') to segs[it] }
        val call = Call(ex, segs, params, query, body)
        return try {
            synchronized(state) {
                authenticate(call, r.auth)
                when (val out = r.handler(call)) {
                    is Raw -> out to out.status
                    is Ok -> envelope(200, 200, out.message, out.data)
                    else -> envelope(200, 200, "success", out)
                }
            }
        } catch (e: ApiError) {
            envelope(e.http, e.code, e.message, null)
        }
    }

    /** Bad/missing token: HTTP 401 code 401. A token displaced by a newer login: HTTP 403 code 403. */
    private fun authenticate(call: Call, auth: Auth) {
        if (auth == Auth.NONE) return
        val token = call.header("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
        val s = token?.let { state.sessions[it] }
        val fresh = s != null && now() - s.createdAt < 7L * 24 * 3600 * 1000 && state.users.containsKey(s.userId)
        if (s != null && fresh && s.state == "ACTIVE") {
            call.session = s; call.user = state.users[s.userId]; return
        }
        if (auth == Auth.OPTIONAL) return
        if (s != null && fresh && s.state == "DISPLACED") throw ApiError(403, "您的账号已在其他设备登录", 403)
        throw ApiError(401, "Token无效或已过期", 401)
    }

    private fun envelope(http: Int, code: Int, message: String, data: Any?): Pair<Raw, Int> {
        val json = gson.toJson(linkedMapOf("code" to code, "message" to message, "data" to data))
        return Raw(http, "application/json; charset=utf-8", json.toByteArray()) to code
    }

    // ---------------------------------------------------------------- workers

    private fun sleepStep() = Thread.sleep(stepDelayMs)

    /** (Re)starts the analysis: PENDING -> TYPE_CHECKING -> (TYPE_MISMATCH | ANALYZING -> COMPLETED) or FAILED. */
    internal fun runAnalysis(a: Analysis) {
        val gen = ++a.generation
        a.status = "PENDING"; a.progress = 0; a.error = null; a.completedAt = null
        fun <T> live(block: () -> T): T? = synchronized(state) {
            if (a.generation != gen || state.analyses[a.noteId] !== a) null else block()
        }
        workers.execute {
            try {
                sleepStep()
                live { a.status = "TYPE_CHECKING"; a.progress = 10; a.startedAt = now() } ?: return@execute
                sleepStep()
                val text = TextLlm.decodeText(a.bytes)
                val go = live {
                    when {
                        text == null -> { a.status = "FAILED"; a.error = "无法读取文档内容：仅支持 UTF-8 纯文本文件"; false }
                        text.isBlank() -> { a.status = "FAILED"; a.error = "文档内容为空"; false }
                        else -> {
                            a.text = text
                            a.detectedScenario = TextLlm.detectScenario(text, a.scenario)
                            if (!a.scenarioConfirmed && !a.detectedScenario.equals(a.scenario, ignoreCase = true)) {
                                a.status = "TYPE_MISMATCH"; a.progress = 20; false
                            } else { a.status = "ANALYZING"; a.progress = 40; true }
                        }
                    }
                }
                if (go != true) return@execute
                sleepStep()
                val result = TextLlm.analyze(text!!, a.scenario, a.role)
                live { a.progress = 80 } ?: return@execute
                sleepStep()
                live {
                    a.result = result; a.status = "COMPLETED"; a.progress = 100; a.completedAt = now()
                    state.notes[a.noteId]?.let { n -> n.summary = result.summary; n.content = text; n.updatedAt = now() }
                    state.todos.values.removeIf { it.noteId == a.noteId && it.sourceType == "AI_EXTRACTED" }
                    result.todos.forEach { item ->
                        val t = Todo(state.nextId(), a.userId, a.noteId, item.content, "AI_EXTRACTED")
                        t.dueDate = item.dueDate
                        state.todos[t.id] = t
                    }
                }
            } catch (e: InterruptedException) {
                return@execute
            } catch (e: Exception) {
                live { a.status = "FAILED"; a.error = "分析失败：${e.message}" }
            }
        }
    }

    /** Export: PENDING -> PROCESSING -> COMPLETED (markdown under /files/exports/) or FAILED. */
    internal fun runExport(t: DownloadTask) {
        workers.execute {
            try {
                sleepStep()
                synchronized(state) { t.status = "PROCESSING"; t.progress = 30 }
                sleepStep()
                synchronized(state) {
                    val a = state.analyses[t.noteId]
                    val r = a?.result
                    if (a == null || r == null) {
                        t.status = "FAILED"; t.errorMessage = "文档尚未分析完成，无法生成文件"
                    } else {
                        val title = state.notes[t.noteId]?.title ?: a.fileName
                        val path = "exports/${t.taskId}.md"
                        state.files[path] = TextLlm.markdown(title, r, state.todosOf(t.noteId)).toByteArray()
                        t.fileUrl = "$rootUrl/files/$path"; t.status = "COMPLETED"; t.progress = 100
                    }
                }
            } catch (e: InterruptedException) {
                return@execute
            }
        }
    }

    // ---------------------------------------------------------------- config (§3)

    /** AppConfigResponse as a map; urls point at this server. */
    internal fun config(): Map<String, Any?> = linkedMapOf(
        "azureSpeech" to linkedMapOf("subscriptionKey" to configSecrets.getValue("azure"), "region" to "local", "endpoint" to null, "language" to "zh-CN"),
        "wechat" to linkedMapOf("appId" to "wx" + configSecrets.getValue("wxid"), "appSecret" to configSecrets.getValue("wxsecret")),
        "yidun" to linkedMapOf("businessId" to configSecrets.getValue("ydbiz"), "secretId" to configSecrets.getValue("ydid"), "secretKey" to configSecrets.getValue("ydkey")),
        "userQuota" to linkedMapOf("voiceMinutesTotal" to Plans.FREE.voiceMinutes, "voiceMinutesUsed" to 0,
            "documentCountTotal" to Plans.FREE.documents, "documentCountUsed" to 0,
            "voiceFileMinutesTotal" to Plans.FREE.voiceFileMinutes, "voiceFileMinutesUsed" to 0, "membershipLevel" to "FREE"),
        "features" to linkedMapOf("realtimeTranscriptionEnabled" to true, "speakerIdentificationEnabled" to true, "aiSummaryEnabled" to true,
            "voiceprintEnabled" to false, "oneClickLoginAutoAgree" to false, "oneClickLoginWechatVisible" to true),
        "limits" to linkedMapOf("maxRecordingDurationSeconds" to 7200L, "voiceRecordingWarningQuotaMinutes" to 5,
            "noContentAutoPauseSeconds" to 300L, "maxRecordingFileDurationSeconds" to 7200L, "maxRecordingFileSizeBytes" to 200L * 1024 * 1024,
            "recordingFileWarningQuotaMinutes" to 5, "minRecordingFileQuotaSeconds" to 60L, "maxDocumentFileSizeBytes" to 20L * 1024 * 1024),
        "oss" to linkedMapOf("endpoint" to "$rootUrl/oss", "accessKeyId" to ossAccessKeyId, "accessKeySecret" to ossAccessKeySecret,
            "bucketName" to ossBucket, "audioFolder" to "audio", "docFolder" to "documents"),
        "urls" to linkedMapOf("onlineService" to "$rootUrl/static/online-service.html", "userAgreement" to "$rootUrl/static/user-agreement.html",
            "personalInfoList" to "$rootUrl/static/personal-info-list.html", "privacyPolicy" to "$rootUrl/static/privacy-policy.html",
            "paymentAgreement" to "$rootUrl/static/payment-agreement.html", "paymentCustomUrl" to "$rootUrl/pay",
            "shareTitle" to "Seltalix", "shareContent" to "文档分析与待办整理", "shareUrl" to "$rootUrl/static/share.html"),
        "membershipPrice" to linkedMapOf("professionalMonthly" to 30.0, "professionalMonthlyId" to 101L, "professionalHalfYear" to 150.0,
            "professionalHalfYearId" to 102L, "professionalYearly" to 260.0, "professionalYearlyId" to 103L, "flagshipMonthly" to 60.0,
            "flagshipMonthlyId" to 201L, "flagshipHalfYear" to 300.0, "flagshipHalfYearId" to 202L, "flagshipYearly" to 520.0,
            "flagshipYearlyId" to 203L, "halfYearDiscount" to 0.4, "yearlyDiscount" to 0.3),
        "membershipQuota" to linkedMapOf("professionalVoiceRecording" to Plans.PROFESSIONAL.voiceMinutes, "professionalVoiceRecordingId" to 111L,
            "professionalVoiceFileRecording" to Plans.PROFESSIONAL.voiceFileMinutes, "professionalVoiceFileRecordingId" to 112L,
            "professionalDocumentAnalysis" to Plans.PROFESSIONAL.documents, "professionalDocumentAnalysisId" to 113L,
            "flagshipVoiceRecording" to Plans.FLAGSHIP.voiceMinutes, "flagshipVoiceRecordingId" to 211L,
            "flagshipVoiceFileRecording" to Plans.FLAGSHIP.voiceFileMinutes, "flagshipVoiceFileRecordingId" to 212L,
            "flagshipDocumentAnalysis" to Plans.FLAGSHIP.documents, "flagshipDocumentAnalysisId" to 213L),
        "payPerUsePrice" to linkedMapOf("voiceRecordingPer30Min" to 5.0, "voiceRecordingUnitAmount" to 30, "voiceRecordingId" to 301L,
            "voiceFilePer60Min" to 8.0, "voiceFileUnitAmount" to 60, "voiceFileId" to 302L,
            "documentAnalysisPerUnit" to DOC_UNIT_PRICE, "documentAnalysisUnitAmount" to 1, "documentAnalysisId" to 303L),
        "contentSecurity" to linkedMapOf("realtimeVoiceThresholdChars" to 1900, "documentQaCheckInterval" to 2, "mediumRiskThreshold" to 3,
            "recordingTranscriptionThresholdChars" to 1900, "realtimeVoiceCheckEnabled" to false, "transcriptionAndDocumentCheckEnabled" to false),
        "aliyunContentSecurity" to null,
    )

    private val configSecrets = mapOf("azure" to randomHex(16), "wxid" to randomHex(8), "wxsecret" to randomHex(16),
        "ydbiz" to randomHex(16), "ydid" to randomHex(16), "ydkey" to randomHex(16))

    /** Base64(AES/ECB/PKCS5Padding(config JSON)), key = UTF-8 bytes of [deriveKey](nonce, timestamp). */
    internal fun encryptConfig(nonce: String, timestamp: Long): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(deriveKey(nonce, timestamp).toByteArray(Charsets.UTF_8), "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(gson.toJson(config()).toByteArray(Charsets.UTF_8)))
    }

    // ---------------------------------------------------------------- OSS, files, pages

    /** PUT/GET `/oss/{bucket}/{key}`. PUT needs `Authorization: OSS id:signature`; GET that header or a signed URL. */
    private fun oss(ex: HttpExchange, segs: List<String>, query: Map<String, String>, body: ByteArray): Raw {
        if (segs.size < 2) return ossError(400, "InvalidObjectName", "bucket and key required")
        val bucket = segs[0]
        val key = segs.drop(1).joinToString("/")
        val resource = "/$bucket/$key"
        val auth = ex.requestHeaders.getFirst("Authorization")
        val m = auth?.let { Regex("^OSS ([^:]+):(.+)$").find(it.trim()) }
        when (ex.requestMethod) {
            "PUT" -> {
                if (m == null) return ossError(403, "AccessDenied", "Authorization header must be 'OSS id:signature'")
                if (m.groupValues[1] != ossAccessKeyId) return ossError(403, "InvalidAccessKeyId", "unknown access key id")
                val date = ex.requestHeaders.getFirst("Date") ?: return ossError(403, "AccessDenied", "Date header required")
                val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
                // The app signs and sends Date separately, so a second may tick between them.
                val dates = listOf(date) + runCatching {
                    val d = ZonedDateTime.parse(date, HTTP_DATE)
                    (-2L..2L).map { HTTP_DATE.format(d.plusSeconds(it)) }
                }.getOrDefault(emptyList())
                val ok = dates.any { d -> listOf(type, "application/octet-stream").any { t ->
                    hmacB64("PUT\n${ex.requestHeaders.getFirst("Content-MD5") ?: ""}\n$t\n$d\n$resource") == m.groupValues[2] } }
                if (!ok) return ossError(403, "SignatureDoesNotMatch", "signature mismatch")
                synchronized(state) { state.ossObjects["$bucket/$key"] = body }
                return Raw(200, "text/plain", ByteArray(0))
            }
            "GET" -> {
                val signed = query["Signature"]
                if (signed != null) {
                    val expires = query["Expires"]?.toLongOrNull() ?: return ossError(403, "AccessDenied", "Expires required")
                    if (query["OSSAccessKeyId"] != ossAccessKeyId) return ossError(403, "InvalidAccessKeyId", "unknown access key id")
                    if (expires < now() / 1000) return ossError(403, "AccessDenied", "Request has expired")
                    if (hmacB64("GET\n\n\n$expires\n$resource") != signed) return ossError(403, "SignatureDoesNotMatch", "signature mismatch")
                } else if (m == null || m.groupValues[1] != ossAccessKeyId) {
                    return ossError(403, "AccessDenied", "signed URL or Authorization header required")
                }
                val bytes = synchronized(state) { state.ossObjects["$bucket/$key"] } ?: return ossError(404, "NoSuchKey", "The specified key does not exist.")
                return Raw(200, contentTypeOf(key), bytes)
            }
            else -> return ossError(405, "MethodNotAllowed", ex.requestMethod)
        }
    }

    private fun hmacB64(s: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(ossAccessKeySecret.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        return Base64.getEncoder().encodeToString(mac.doFinal(s.toByteArray(Charsets.UTF_8)))
    }

    private fun ossError(status: Int, code: String, msg: String) = Raw(status, "application/xml",
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>$code</Code><Message>$msg</Message></Error>".toByteArray())

    /** Bytes of an uploaded object named by a full OSS URL (`…/oss/{bucket}/{key}`) or by its bare key. */
    internal fun resolveOss(url: String): ByteArray? {
        val path = url.substringBefore('?')
        val ref = if ("/oss/" in path) path.substringAfter("/oss/") else path.removePrefix("/")
        state.ossObjects[ref]?.let { return it }
        return state.ossObjects.entries.firstOrNull { it.key.substringAfter('/') == ref }?.value
    }

    private val pageTitles = mapOf("user-agreement" to "用户协议", "privacy-policy" to "隐私政策", "personal-info-list" to "个人信息收集清单",
        "payment-agreement" to "付费服务协议", "online-service" to "在线客服", "share" to "Seltalix")

    private fun staticPage(name: String): Raw {
        val title = pageTitles[name.removeSuffix(".html")] ?: return text(404, "not found")
        return html(title, "<p>这是测试用替身服务提供的“$title”页面，不是正式文本。</p>")
    }

    /**
     * The H5 cashier stand-in: `/pay?u=&DA=&ppu_id=&method=&t=` records an order (always unpaid) and
     * shows its number; the button calls the app's JS bridge as the real page would.
     */
    private fun payPage(query: Map<String, String>): Raw {
        val userId = query["u"]?.toLongOrNull() ?: return text(400, "missing u")
        val count = query["DA"]?.toIntOrNull() ?: 0
        val order = synchronized(state) {
            if (!state.users.containsKey(userId)) return text(404, "unknown user")
            val o = Order(state.nextId(), "SO" + now() + randomDigits(4), userId, if (count > 0) "PAY_PER_USE" else "MEMBERSHIP",
                query["method"] ?: "WECHAT", count * DOC_UNIT_PRICE, query["ppu_id"], gson.toJson(query))
            state.orders[o.orderNo] = o; o
        }
        return html("收银台", "<p>订单号：<span id=\"orderNo\">${order.orderNo}</span></p><p>金额：¥${order.amount}</p>" +
            "<p>这是测试用替身收银台，不会发生真实支付。</p>" +
            "<button onclick=\"AndroidApp.showPaymentConfirmDialog('${order.orderNo}')\">我已完成支付</button>")
    }

    internal fun paymentDto(o: Order): Map<String, Any?> {
        val status = paymentStatus(o.orderNo)
        return linkedMapOf("id" to o.id, "orderNo" to o.orderNo, "userId" to o.userId, "productType" to o.productType,
            "paymentMethod" to o.paymentMethod, "amount" to o.amount, "currency" to "CNY", "status" to status,
            "membershipPriceConfigId" to null, "membershipQuotaConfigIds" to null, "payPerUsePriceConfigIds" to o.payPerUseIds,
            "thirdPartyTradeNo" to null, "extraData" to o.extra, "createdAt" to fmt(o.createdAt), "updatedAt" to fmt(o.createdAt),
            "paidAt" to if (status.equals("PAID", ignoreCase = true)) fmt(now()) else null)
    }

    companion object {
        /** Pay-per-use price of one document analysis (config payPerUsePrice and the /pay page). */
        const val DOC_UNIT_PRICE = 2.0
        private val HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH)

        /** The app's key derivation (DeviceFingerprintManager.deriveKey): a protocol both sides compute. */
        fun deriveKey(nonce: String, timestamp: Long): String {
            val salt = "MASTER_SECRET_PLACEHOLDER"
            val raw = sha256Hex(nonce + salt)
            return sha256Hex(raw.substring(0, 16) + timestamp + salt).substring(0, 32)
        }

        fun text(status: Int, s: String) = Raw(status, "text/plain; charset=utf-8", s.toByteArray())
        fun html(title: String, body: String) = Raw(200, "text/html; charset=utf-8",
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>".toByteArray())

        fun contentTypeOf(name: String) = when (name.substringAfterLast('.', "").lowercase()) {
            "md" -> "text/markdown; charset=utf-8"; "txt" -> "text/plain; charset=utf-8"; "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"; "pdf" -> "application/pdf"; else -> "application/octet-stream"
        }

        private fun decodeSegment(s: String) = URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8)

        fun parseQuery(raw: String?): Map<String, String> = raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        } ?: emptyMap()
    }
}

/** Starts the stand-in alone: `main [port]` prints the base URL and serves until killed. */
fun main(args: Array<String>) {
    val server = StubServer().start(args.firstOrNull()?.toIntOrNull() ?: 0)
    println("Stand-in backend (not the real service) listening: ${server.baseUrl}")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    CountDownLatch(1).await()
}
