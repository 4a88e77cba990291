/*
 * Downloads the document at the given URL into a "document_downloads" folder under the activity's
 * cache directory and reports percent progress to the screen. download is the entry point: it
 * calls downloadWithOkHttp, and if that throws, it logs the error and returns null, with SSL
 * failures logged together with the URL. downloadWithOkHttp builds a client for each call, rejects
 * non-success status codes, chooses a local file name and streams the body through copyStream.
 * copyStream pushes progress to the main thread after each buffer.
 */
package app.document.async

import android.util.Log
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import java.io.File
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** 文档下载 */
class DocumentDownloader(
    private val ownerActivity: DocumentAnalysisProgressActivity,
    private val url: String
) {
    /** 下载文档文件，返回本地File或null */
    suspend fun download(): File? {
        return try {
            downloadWithOkHttp()
        } catch (e: SSLException) {
            Log.e("DocumentAnalysisProgress", "[下载] SSL异常: $url", e)
            null
        } catch (e: Exception) {
            Log.e("DocumentAnalysisProgress", "[下载] 下载文件异常", e)
            null
        }
    }

    /**
     * Returns null on a non-success HTTP status or a missing body, and otherwise returns the
     * written file.
     */
    private suspend fun downloadWithOkHttp(): File? {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .followRedirects(true).followSslRedirects(true).build()

        val request = Request.Builder().url(url).get()
            .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
            .build()

        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            Log.e("DocumentAnalysisProgress", "[下载] HTTP状态码: ${response.code}")
            response.close()
            return null
        }

        val body = response.body ?: return null
        val contentLength = body.contentLength()
        val downloadDir = File(ownerActivity.cacheDir, "document_downloads").apply {
            if (!exists()) mkdirs()
        }
        // Uses the last URL segment as the name only if it contains a dot, so ".../report.pdf"
        // gives "report.pdf", while ".../docs/" or ".../view" fall back to a timestamped .pdf
        // name.
        val fileName = url.substringAfterLast('/').takeIf { it.isNotEmpty() && it.contains('.') }
            ?: "document_${System.currentTimeMillis()}.pdf"
        val downloadedFile = File(downloadDir, fileName)

        // Both streams are closed by use even if copying throws, and the exception then reaches
        // download.
        body.byteStream().use { input -> downloadedFile.outputStream().use { output ->
            copyStream(input, output, contentLength)
        }}
        response.close()
        return downloadedFile
    }

    private suspend fun copyStream(input: java.io.InputStream, output: java.io.OutputStream, contentLength: Long) {
        var totalBytesRead = 0L
        val buffer = ByteArray(8192)
        var bytesRead: Int
        while (input.read(buffer).also { bytesRead = it } != -1) {
            output.write(buffer, 0, bytesRead)
            totalBytesRead += bytesRead
            // Progress is skipped when the length is unknown (reported as -1) or zero, which also
            // avoids dividing by zero.
            if (contentLength > 0) {
                // For example, 4096 of 8192 bytes gives 4096*100/8192 = 50.
                val progress = (totalBytesRead * 100 / contentLength).toInt()
                withContext(Dispatchers.Main) {
                    ProgressTextUpdater(ownerActivity, progress).update()
                }
            }
        }
    }
}
