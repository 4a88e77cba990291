package app.quota

import android.widget.ImageView

/**
 * 重置ImageView的着色状态
 * 用于重置 ImageView 的着色
 */
class ImageTintResetTask(private val imageView: ImageView) : Runnable {
    /**
     * Clearing both the tint list and the colour filter lets the drawable draw with its own
     * colours again.
     */
    override fun run() {
        imageView.imageTintList = null
        imageView.colorFilter = null
        imageView.colorFilter = null
    }
}
