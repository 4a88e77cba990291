/*
 * Downloads a URL's body into a file, creating missing parent folders and overwriting any existing
 * file. It returns true once copying finishes, and connection or I/O failures surface as
 * exceptions.
 */
package app.quota

import java.io.File
import java.io.FileOutputStream
import java.net.URL

class FileDownloadAction(private val url: String, private val destinationPath: String) {
    suspend fun execute(): Boolean {
        val downloadUrl = URL(url)
        val connection = downloadUrl.openConnection()
        connection.connect()

        val inputStream = connection.getInputStream()
        val file = File(destinationPath)
        file.parentFile?.mkdirs()

        inputStream.use { input ->
            FileOutputStream(file).use { outputStream -> input.copyTo(outputStream) }
        }
        return true
    }
}
