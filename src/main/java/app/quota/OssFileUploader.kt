package app.quota

import android.util.Log
import app.remoteconfig.ConfigManager
import app.update.AppHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 上传文件到OSS类
 * 用于管理文件上传到OSS的操作
 */
class OssFileUploader(
    private val file: File,
    private val objectName: String,  // 文件标识符（objectName）
    private val ossProvider: ConfigManager
) {

    /**
     * 上传文件到OSS
     * 阻塞操作，需要在后台线程调用
     * 
     * @return 上传成功返回文件URL，失败返回null
     */
    fun upload(): String? {
        // Blocking. Returns null for a missing or empty file, missing config, a non-2xx reply or
        // any exception. Connecting gives up after 10 s, while reads and writes allow 300 s for
        // large bodies.
        return try {
            // 检查文件是否存在
            if (!file.exists() || file.length() == 0L) {
                Log.e("OssUploadManager", "文件不存在或为空: ${file.absolutePath}")
                return null
            }

            // 获取OSS配置
            val ossConfig = ossProvider.getOssConfig()
            if (ossConfig == null) {
                Log.e("OssUploadManager", "OSS配置未获取到，无法上传")
                return null
            }
            val resolvedEndpoint = ossConfig.endpoint
            val resolvedBucket = ossConfig.bucketName

            // 生成对象键
            val fileName = file.name
            val objectKey = AppHelper.generateObjectKey(ossConfig, fileName, objectName)
            
            // 构建完整的OSS URL
            val fileUrl = AppHelper.buildOssUrl(resolvedEndpoint, resolvedBucket, objectKey)
            
            // 创建OkHttpClient
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build()

            // 生成Authorization签名
            val authHeader = AppHelper.buildOssPutAuthorization(ossConfig, objectKey)

            // 构建PUT请求
            val fileBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            // The Date header is formatted in GMT with Locale.ENGLISH, so the device locale cannot
            // change the day or month names.
            val request = Request.Builder()
                .url(fileUrl)
                .put(fileBody)
                .addHeader("Authorization", authHeader)
                .addHeader("Date", DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH)
                    .format(ZonedDateTime.now(ZoneId.of("GMT"))))
                .build()

            // 执行请求
            val response = client.newCall(request).execute()

            if (!response.isSuccessful) {
                val errorBody = response.body?.string()
                Log.e("OssUploadManager", "文件上传OSS失败: code=${response.code}, message=${response.message}, body=$errorBody")
                response.body?.close()
                return null
            }

            // This returns the URL built before the upload, not one reported by the server.
            fileUrl
        } catch (e: Exception) {
            Log.e("OssUploadManager", "上传文件到OSS异常", e)
            null
        }
    }
}
