package app.quota

import android.graphics.Bitmap
import android.util.Log
import kotlin.math.min

/**
 * 降采样Bitmap
 * 用于降采样Bitmap，保持宽高比
 */
class BitmapDownscaler(
    private val bitmap: Bitmap,
    private val maxWidth: Int,
    private val maxHeight: Int
) {
    /**
     * 压缩图片
     * 只进行降采样，不进行填充，保持宽高比
     * 
     * @return 降采样后的图片，失败返回null
     */
    fun downscale(): Bitmap? {
        return try {
            val originalWidth = bitmap.width
            val originalHeight = bitmap.height
            
            // 计算缩放比例（取最小的比例，确保不超过任一目标尺寸）
            val widthRatio = maxWidth.toFloat() / originalWidth.toFloat()
            val heightRatio = maxHeight.toFloat() / originalHeight.toFloat()
            // Example: 4000x3000 into 1000x1000 gives ratios 0.25 and 0.333. The smaller one wins,
            // so the result is 1000x750. The 1.0 cap means small images are never enlarged.
            val scaleRatio = min(min(widthRatio, heightRatio), 1.0f) // 不放大，只缩小
            
            // 计算新尺寸
            val newWidth = (originalWidth * scaleRatio).toInt()
            // toInt truncates, so a very thin image can end up with a side of 0.
            // createScaledBitmap rejects that, and the catch turns it into null.
            val newHeight = (originalHeight * scaleRatio).toInt()
            
            // 如果不需要缩放，直接返回原图
            if (scaleRatio >= 1.0f) {
                // This returns the same instance, not a copy.
                bitmap
            } else {
                // 降采样，保持宽高比
                Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            }
        } catch (e: Exception) {
            Log.e("AvatarManager", "压缩图片失败", e)
            null
        }
    }
}
