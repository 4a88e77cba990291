package app.quota

import android.util.Log
import app.remoteconfig.ConfigManager
import app.update.AppHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * 从OSS下载文件类
 * 用于管理文件从OSS复制到本地目录的操作
 */
class OssFileDownloader(
    private val objectKey: String,  // OSS对象键
    private val targetFile: File,
    private val ossProvider: ConfigManager
) {

    /**
     * 从OSS下载文件到本地
     * 阻塞操作，需要在后台线程调用
     * 
     * @return 是否成功下载
     */
    fun download(): Boolean {
        // Blocking. Returns false on missing config, a non-2xx reply or any exception; it never
        // throws.
        return try {
            // 获取OSS配置
            val ossConfig = ossProvider.getOssConfig()
            if (ossConfig == null) {
                Log.e("OssDownloadManager", "OSS配置未获取到，无法下载")
                return false
            }
            val resolvedEndpoint = ossConfig.endpoint
            val resolvedBucket = ossConfig.bucketName
            
            // 构建完整的OSS URL
            val finalObjectKey = AppHelper.toObjectKey(ossConfig, objectKey)
            AppHelper.stripHttpScheme(resolvedEndpoint, resolvedBucket, finalObjectKey)
            val baseUrl = AppHelper.buildSignedUrl(ossConfig, finalObjectKey)
            
            // 创建OkHttpClient
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()

            // 构建GET请求
            val request = Request.Builder()
                .url(baseUrl)
                .get()
                .build()

            // 执行请求
            val response = client.newCall(request).execute()

            // On a non-2xx reply the error body is read only for the log, and targetFile is not
            // opened.
            if (!response.isSuccessful) {
                val errorBody = response.body?.string()
                Log.e("OssDownloadManager", "文件下载失败: code=${response.code}, message=${response.message}, body=$errorBody")
                response.body?.close()
                return false
            }

            // 确保目标目录存在
            targetFile.parentFile?.mkdirs()

            // 将响应内容写入文件
            response.body?.use { body ->
                FileOutputStream(targetFile).use { output ->
                    body.byteStream().use { input ->
                        input.copyTo(output)
                    }
                }
            }

            // This is also reached when the body is null, in which case nothing is written. An
            // exception during the copy goes to the catch and returns false, and any bytes already
            // written stay in targetFile.
            true
        } catch (e: Exception) {
            Log.e("OssDownloadManager", "从OSS下载文件异常", e)
            false
        }
    }
}
