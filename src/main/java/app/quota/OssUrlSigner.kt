package app.quota

import android.util.Base64
import android.util.Log
import com.seltalix.app.data.model.OssConfig
import java.net.URL
import java.net.URLEncoder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 为OSS URL生成签名
 * 生成OSS URL的签名（用于私有Bucket访问）
 */
object OssUrlSigner {
    /**
     * 为OSS URL生成签名
     * 生成OSS URL的签名（用于私有Bucket访问）
     * 
     * @param ossUrl OSS文件的完整URL
     * @param ossConfig OSS配置
     * @return 带签名的URL，如果生成失败则返回原URL
     */
    fun buildSignedUrl(ossUrl: String, ossConfig: OssConfig): String {
        return try {
            val uri = URL(ossUrl)
            val host = uri.host
            val path = uri.path

            // 从host中提取bucket名称
            val hostParts = host.split(".")
            // The bucket is taken as the first host label, as in bucket.endpoint. A single-label
            // host returns the URL unsigned.
            if (hostParts.size < 2) {
                return ossUrl
            }
            val bucketName = hostParts[0]

            val objectKey = if (path.startsWith("/")) path else "/$path"

            // 生成签名
            val now = System.currentTimeMillis() / 1000
            // Expires is in Unix seconds, one hour ahead. Example: now = 1000 gives 4600.
            val expires = now + 3600 // 1小时有效期

            // 构建签名字符串
            val contentType = ""
            val contentMd5 = ""
            val dateStr = expires.toString()
            val canonicalizedResource = "/$bucketName$objectKey"

            // The fields are method, Content-MD5, Content-Type, expiry and resource, joined by
            // newlines. The two empty fields keep their separators, e.g.
            // GET\n\n\n4600\n/bucket/key.
            val stringToSign = "GET\n$contentMd5\n$contentType\n$dateStr\n$canonicalizedResource"

            // 使用 HmacSHA1 生成签名
            val mac = Mac.getInstance("HmacSHA1")
            val secretKey = SecretKeySpec(ossConfig.accessKeySecret.toByteArray(), "HmacSHA1")
            mac.init(secretKey)
            val signature = Base64.encodeToString(
                mac.doFinal(stringToSign.toByteArray()),
                Base64.NO_WRAP
            )

            // URL编码签名
            val encodedSignature = signature
                .replace("+", "%2B")
                .replace("/", "%2F")
                .replace("=", "%3D")

            // 构建带签名的URL
            val separator = "?"
            // Base64 output only adds +, / and = beyond URL-safe characters, so the three
            // replacements cover it. The query starts with "?", which assumes ossUrl has no query
            // yet.
            val queryParams = buildString {
                append(separator)
                append("Expires=$expires")
                append("&")
                append("OSSAccessKeyId=${URLEncoder.encode(ossConfig.accessKeyId, "UTF-8")}")
                append("&")
                append("Signature=$encodedSignature")
            }

            "$ossUrl$queryParams"
        } catch (e: Exception) {
            Log.e("OssUrlSigner", "生成OSS签名URL失败: $ossUrl", e)
            ossUrl
        }
    }
}
