/*
 * Deletes the cached download for one note and task type. It first removes the task record through
 * the database's download task DAO, then deletes the local file at the path AppHelper builds for
 * that note and type.
 */
package app.quota

import android.content.Context
import android.util.Log

import app.update.AppHelper

import com.seltalix.app.data.local.QuickNoteDatabase

import java.io.File

/**
 * 单个职责：删除下载缓存文件和数据库记录
 */
internal class DownloadFileRemover(
    private val context: Context,
    private val noteId: String,
    private val taskType: DownloadType
) {

    /**
     * 删除下载任务对应的本地缓存
     * 1. 删除数据库中的下载任务记录
     * 2. 删除本地缓存文件（AppHelper.getDownloadPath 返回的路径）
     */
    suspend fun remove() {
        val database = QuickNoteDatabase.getDatabase(context)

        // 1. 删除数据库中的下载任务记录
        val typePrefix = taskType.name.lowercase()
        // The id is the note id plus the lowercased enum name; for example, note "n1" with a type
        // named PDF gives "n1_pdf".
        val taskId = "${noteId}_${typePrefix}"
        database.downloadTaskDao().deleteTask(taskId)

        // 2. 删除本地缓存文件
        val localPath = AppHelper.getDownloadPath(context, noteId, taskType)
        // Only file errors are caught and logged. By this point the record has already been
        // deleted, and a database failure above would propagate instead.
        try {
            val localFile = File(localPath)
            if (localFile.exists()) {
                localFile.delete()
            }
        } catch (e: Exception) {
            Log.w("DownloadManager", "删除本地缓存文件失败（不影响其他功能）: path=$localPath, error=${e.message}")
        }
    }

}
