package app.util

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Drops the image caches after a note or todo changed, so screens load their pictures again. Glide clears its
 * disk cache only off the main thread, so that part runs on a thread of its own.
 */
object CacheUtils {
    fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }

    fun clearDiskCache(context: Context) {
        val appContext = context.applicationContext
        Thread { Glide.get(appContext).clearDiskCache() }.start()
    }
}
