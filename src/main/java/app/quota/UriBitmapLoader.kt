package app.quota

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log

/**
 * 从URI加载Bitmap
 * 用于从URI加载Bitmap
 */
class UriBitmapLoader(
    private val context: Context,
    private val uri: Uri
) {
    /**
     * 从URI加载图片
     * @return 加载的Bitmap，失败返回null
     */
    fun load(): Bitmap? {
        return try {
            // A null stream from openInputStream yields null. decodeStream returns null for data
            // it cannot decode, without throwing.
            context.contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input)
            }
        } catch (e: Exception) {
            Log.e("AvatarManager", "从URI加载图片失败", e)
            null
        }
    }
}
