/*
 * Suspends while the activity's api fetches folders, returning that result unchanged.
 */
package app.ui.main

import com.seltalix.app.ui.MainActivity

/**
 * 获取文件夹的辅助类
 */
class FolderFetcher(private val activity: MainActivity) {
    suspend operator fun invoke() = activity.api.getFolders()
}
