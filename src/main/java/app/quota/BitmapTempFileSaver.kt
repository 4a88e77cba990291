package app.quota

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import java.io.File

/**
 * 保存Bitmap到临时文件
 * 用于将Bitmap保存到临时文件
 */
class BitmapTempFileSaver(
    private val context: Context,
    private val bitmap: Bitmap
) {
    /**
     * 保存Bitmap到临时文件
     * @return 保存的文件，失败返回null
     */
    fun save(): File? {
        return try {
            // The name comes from the current millisecond, so two saves in the same millisecond
            // write the same file. Files stay in cacheDir until deleted.
            val tempFile = File(
                context.cacheDir,
                "avatar_${System.currentTimeMillis()}.jpg"
            )
            tempFile.outputStream().use { out ->
                // 压缩质量为85%
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            }
            tempFile
        } catch (e: Exception) {
            Log.e("AvatarManager", "保存图片到临时文件失败", e)
            null
        }
    }
}
