/*
 * Supplies the request signing, response parsing and config lookup that AliyunCallLambda uses. Its
 * companion object holds a shared media type, Gson instance and OkHttp client with a 10 s connect
 * timeout and 30 s read and write timeouts. The caller resolves the config, builds a signed
 * query-string URL from the credentials, posts it, and passes the response body back to
 * parseResponse, which turns the JSON into a ModerationResult.
 */
package app.auth

import android.util.Base64
import android.util.Log
import app.remoteconfig.ConfigManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.seltalix.app.data.model.AliyunContentSecurityConfig
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

class AliyunClient(
    /**
     * 应用配置管理器，用于读取阿里云内容安全配置。
     */
    private val configManager: ConfigManager
) {
    /**
     * These are shared by every instance, so all moderation calls reuse one client and its
     * connection pool.
     */
    companion object {
        val jsonMediaType = "application/json; charset=utf-8".toMediaType()
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
        val gson = Gson()
    }

    /**
     * 构建带签名的阿里云 API 请求 URL。
     *
     * @param endpoint API 端点
     * @param accessKeyId AccessKey ID
     * @param accessKeySecret AccessKey Secret
     * @param action Action 名称
     * @param service 阿里云 API 参数中的服务标识
     * @param serviceParameters ServiceParameters JSON 字符串
     * @return 签名后的完整 URL
     */
    internal fun buildSignedUrl(
        endpoint: String,
        accessKeyId: String,
        accessKeySecret: String,
        action: String,
        service: String,
        serviceParameters: String
    ): String {
        // The map holds exactly the fields that are signed. Signature is appended later, outside
        // the sorted string.
        val params = mutableMapOf<String, String>().apply {
            put("Format", "JSON")
            put("Version", "2022-03-02")
            put("AccessKeyId", accessKeyId)
            put("SignatureMethod", "HMAC-SHA1")
            put("SignatureVersion", "1.0")
            // A fresh nonce is made for each call, with dashes removed, so two URLs built in the
            // same second still differ.
            put("SignatureNonce", UUID.randomUUID().toString().replace("-", ""))
            // The timestamp is in UTC to the second with a literal Z. Locale.US keeps the digits
            // ASCII whatever the device locale, and a new formatter is made per call because
            // SimpleDateFormat is not thread-safe.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            put("Timestamp", sdf.format(Date()))
            put("Action", action)
            put("Service", service)
            put("ServiceParameters", serviceParameters)
        }

        // 按字典序排序参数
        val sortedKeys = params.keys.sorted()
        // Values are percent-encoded but keys are not. This exact string is reused in the final
        // URL, so what is signed matches what is sent.
        val canonicalizedQueryString = sortedKeys.joinToString("&") { key ->
            "$key=${urlEncode(params[key]!!)}"
        }

        // 构建 StringToSign
        val httpMethod = "POST"
        val canonicalizedResource = "/"
        // The query string is encoded a second time here. For example, the value a b appears as
        // a%20b in the query and as a%2520b in StringToSign, and each = becomes %3D.
        val stringToSign = "$httpMethod&${urlEncode(canonicalizedResource)}&${urlEncode(canonicalizedQueryString)}"

        // 计算签名
        val signingKey = "$accessKeySecret&"
        // The signing key is the secret followed by an ampersand, so a secret abc signs with abc&.
        val hmacSha1 = Mac.getInstance("HmacSHA1")
        hmacSha1.init(SecretKeySpec(signingKey.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        val signature = Base64.encodeToString(
            hmacSha1.doFinal(stringToSign.toByteArray(Charsets.UTF_8)),
            Base64.NO_WRAP
        )

        // Base64 output can contain +, / and =, so it is percent-encoded before going into the
        // query.
        val encodedSignature = urlEncode(signature)

        // 构建最终 URL
        val baseUrl = if (endpoint.endsWith("/")) endpoint else "$endpoint/"
        // Signature is appended last and unsorted. The trailing slash added above gives the URL
        // the / path that canonicalizedResource signs.
        return "${baseUrl}?${canonicalizedQueryString}&Signature=${encodedSignature}"
    }

    /**
     * Converts URLEncoder's form encoding into the style the signature expects: a space becomes
     * %20 instead of +, * becomes %2A, and ~ stays literal.
     */
    private fun urlEncode(value: String): String {
        return URLEncoder.encode(value, "UTF-8")
            .replace("+", "%20")
            .replace("*", "%2A")
            .replace("%7E", "~")
    }

    /**
     * 解析阿里云 API 响应 JSON。
     *
     * @param json API 响应的 JSON 字符串
     * @return [ModerationResult] 解析后的审核结果
     */
    internal fun parseResponse(json: String): ModerationResult {
        return try {
            // A blank body counts as a pass, not as a parse failure.
            if (json.isBlank()) return ModerationResult(riskLevel = "pass")
            val root = JsonParser.parseString(json).asJsonObject
            // Either Code or code is accepted. A missing field or any value other than 200 returns
            // the default pass level with the raw JSON as details.
            val code = (root.get("Code") ?: root.get("code"))?.asInt ?: return ModerationResult(riskDetails = json)
            if (code != 200) return ModerationResult(riskDetails = json)

            val data = root.get("Data")?.asJsonObject ?: root.get("data")?.asJsonObject
                ?: return ModerationResult(riskDetails = json)
            // A missing RiskLevel means none, which maps to pass. Other levels are lowercased, so
            // HIGH becomes high.
            var riskLevel = data.get("RiskLevel")?.asString ?: data.get("riskLevel")?.asString ?: "none"
            if (riskLevel.equals("none", ignoreCase = true)) riskLevel = "pass"
            else riskLevel = riskLevel.lowercase()

            var riskWords: String? = null
            // Collects RiskWords from every Result entry, splitting on commas and trimming.
            // Entries "a, b" and "c" give a,b,c, and riskWords stays null when nothing is found.
            val resultArray = data.get("Result")?.asJsonArray ?: data.get("result")?.asJsonArray
            if (resultArray != null && resultArray.size() > 0) {
                val wordList = mutableListOf<String>()
                for (item in resultArray) {
                    val obj = item.asJsonObject
                    val rw = obj.get("RiskWords")?.asString
                        ?: obj.get("riskWords")?.asString
                    if (rw != null && rw.isNotBlank()) {
                        wordList.addAll(rw.split(",").map { it.trim() }.filter { it.isNotEmpty() })
                    }
                }
                if (wordList.isNotEmpty()) {
                    riskWords = wordList.joinToString(",")
                }
            }

            ModerationResult(
                riskLevel = riskLevel,
                riskDetails = json,
                sensitiveKeywords = riskWords
            )
        } catch (e: Exception) {
            // Any shape mismatch, such as a non-object root or a non-numeric Code, lands here and
            // still yields the default pass level.
            Log.e("AliyunContentSecurity", "解析响应失败: ${e.message}", e)
            ModerationResult(riskDetails = json)
        }
    }

    /**
     * 获取阿里云内容安全配置：优先使用已缓存的配置响应，否则读取本地配置。
     */
    internal fun resolveAliyunConfig(): AliyunContentSecurityConfig? {
        // 1. 优先检查已缓存的配置
        val cachedConfig = configManager.cachedResponse
        // The cached response wins only when it actually has an Aliyun section. Otherwise the
        // local config is loaded.
        if (cachedConfig?.aliyunContentSecurity != null) {
            return cachedConfig.aliyunContentSecurity
        }

        // 2. 缓存中没有时读取本地配置
        val loadedConfig = configManager.loadLocalConfig()
        if (loadedConfig?.aliyunContentSecurity != null) {
            return loadedConfig.aliyunContentSecurity
        }

        // 3. 均无配置
        return null
    }
}
