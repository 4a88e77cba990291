/*
 * Runs one content moderation call against an Aliyun API, with the action, service and text fixed
 * at construction. It first resolves the config through the client. It returns a pass result when
 * the config is absent or the key id, secret or endpoint is blank. Otherwise it wraps the text in
 * a JSON ServiceParameters string, has the client build a signed URL and posts to it with the
 * shared OkHttp client. A successful response goes to parseResponse, a non-2xx response gives the
 * default pass level with the body as details, and any exception gives a plain pass.
 */
package app.auth

import android.util.Log
import com.google.gson.JsonObject
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 调用阿里云内容安全 API 审核内容。
 *
 * 配置不完整或调用出错时返回通过。
 */
class AliyunCallLambda(
    private val moderation: AliyunClient,
    private val action: String,
    private val content: String,
    private val service: String
) {
    /**
     * The blocking execute() runs on whichever dispatcher calls this suspend function, because
     * nothing here switches threads.
     */
    suspend operator fun invoke(): ModerationResult {
        val remoteConfig = moderation.resolveAliyunConfig()
        if (remoteConfig == null) {
            return ModerationResult(riskLevel = "pass")
        }

        val accessKeyId = remoteConfig.accessKeyId
        if (accessKeyId.isNullOrBlank()) {
            return ModerationResult(riskLevel = "pass")
        }

        val accessKeySecret = remoteConfig.accessKeySecret
        if (accessKeySecret.isNullOrBlank()) {
            return ModerationResult(riskLevel = "pass")
        }

        val endpoint = remoteConfig.endpoint
        if (endpoint.isNullOrBlank()) {
            return ModerationResult(riskLevel = "pass")
        }

        return try {
            // 构建 ServiceParameters
            val params = JsonObject().apply {
                addProperty("content", content)
            }
            val serviceParams = AliyunClient.gson.toJson(params)

            // 构建签名请求
            val url = moderation.buildSignedUrl(
                endpoint = endpoint,
                accessKeyId = accessKeyId,
                accessKeySecret = accessKeySecret,
                action = action,
                service = service,
                serviceParameters = serviceParams
            )

            val request = Request.Builder()
                .url(url)
                .post("".toRequestBody(AliyunClient.jsonMediaType))
                .addHeader("Content-Type", "application/json")
                .build()

            // use closes the response even if reading or parsing throws. The body is read once
            // into a string because an OkHttp body can only be consumed once, and that same string
            // is both logged and parsed.
            AliyunClient.httpClient.newCall(request).execute().use { response ->
                val body = response.body?.string() ?: ""
                Log.d(
                    "AliyunContentSecurity",
                    "API响应: code=${response.code}, body=${body.take(500)}"
                )

                if (!response.isSuccessful) {
                    Log.w(
                        "AliyunContentSecurity",
                        "阿里云API请求失败: code=${response.code}"
                    )
                    // 请求失败时返回通过，并附带响应内容
                    ModerationResult(riskDetails = body)
                } else {
                    // Only a 2xx response reaches the parser, so the risk level comes solely from
                    // the JSON Code and Data fields.
                    moderation.parseResponse(body)
                }
            }
        } catch (e: Exception) {
            Log.e(
                "AliyunContentSecurity",
                "callAliyun() 调用异常: ${e.message}", e
            )
            // 发生异常时返回通过
            ModerationResult(riskLevel = "pass")
        }
    }
}
