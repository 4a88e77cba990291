package com.seltalix.app.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.seltalix.app.data.local.converter.Converters
import com.seltalix.app.data.local.dao.DownloadTaskDao
import com.seltalix.app.data.local.dao.FolderDao
import com.seltalix.app.data.local.dao.NoteDao
import com.seltalix.app.data.local.dao.NoteListItemDao
import com.seltalix.app.data.local.dao.QaHistoryItemDao
import com.seltalix.app.data.local.dao.QaSessionInfoDao
import com.seltalix.app.data.local.dao.TodoDao
import com.seltalix.app.data.local.entity.DownloadTaskEntity
import com.seltalix.app.data.local.entity.FolderEntity
import com.seltalix.app.data.local.entity.NoteEntity
import com.seltalix.app.data.local.entity.NoteListItemEntity
import com.seltalix.app.data.local.entity.QaHistoryItemEntity
import com.seltalix.app.data.local.entity.QaSessionInfoEntity
import com.seltalix.app.data.local.entity.TodoEntity

/**
 * 记note数据库
 */
@Database(
    entities = [NoteEntity::class, NoteListItemEntity::class, FolderEntity::class, TodoEntity::class, DownloadTaskEntity::class, QaSessionInfoEntity::class, QaHistoryItemEntity::class],
    version = 2,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class QuickNoteDatabase : RoomDatabase() {
    abstract fun noteDao(): NoteDao
    abstract fun noteListItemDao(): NoteListItemDao
    abstract fun folderDao(): FolderDao
    abstract fun todoDao(): TodoDao
    abstract fun downloadTaskDao(): DownloadTaskDao
    abstract fun qaSessionInfoDao(): QaSessionInfoDao
    abstract fun qaHistoryItemDao(): QaHistoryItemDao

    companion object {
        /**
         * Volatile so an instance written under the lock is seen by threads that read INSTANCE
         * without taking it.
         */
        @Volatile
        private var INSTANCE: QuickNoteDatabase? = null

        fun getDatabase(context: Context): QuickNoteDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock so a thread that waited behind the first builder
                // does not open a second database. The application context keeps a passed-in
                // Activity from being held; on a version change with no migration, the tables are
                // dropped and recreated, losing their rows.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    QuickNoteDatabase::class.java,
                    "quicknote_database"
                ).fallbackToDestructiveMigration().build()
                INSTANCE = instance
                instance
            }
        }
    }
}
