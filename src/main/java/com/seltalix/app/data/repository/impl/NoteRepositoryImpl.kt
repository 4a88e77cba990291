/*
 * Keeps notes in the local database and mirrors changes to a server once the user is logged in.
 * Read methods map each DAO flow emission from NoteEntity rows to Note objects via toNote. Write
 * methods switch to Dispatchers.IO and change the local row first. Only then, if tokenManager
 * reports a login, do they call syncService.loadUser with the note id, or apiService.deleteNote
 * for deletions.
 */
package com.seltalix.app.data.repository.impl

import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.NoteEntity
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.NoteType
import com.seltalix.app.data.repository.NoteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import app.quota.SecurePreferences
import app.auth.UserRepository2
import java.util.UUID

/**
 * Every `by inject()` property is resolved lazily on first use through getKoin, so Koin must be
 * started before any repository method runs.
 */
public class NoteRepositoryImpl : NoteRepository, KoinComponent {
    private val database: QuickNoteDatabase by inject()
    private val apiService: QuickNoteApiService by inject()
    private val tokenManager: SecurePreferences by inject()
    private val syncService: UserRepository2 by inject()

    // 模拟数据
    private val mockNotes = mutableListOf(
        Note(
            id = "1",
            title = "项目会议记录",
            content = "讨论了新功能开发计划，确定了下一阶段的工作重点。需要完成用户认证模块和语音录制功能。",
            type = NoteType.DOCUMENT,
            tags = listOf("#会议", "#项目"),
            createdAt = System.currentTimeMillis() - 3600000,
            updatedAt = System.currentTimeMillis() - 3600000,
            wordCount = 3,
            characterCount = 1,
            summary = "项目进度讨论会议"
        ),
        Note(
            id = "2",
            title = "合同(协议)审查报告",
            content = "分析了供应商合同条款，发现了一些需要修改的地方。建议在付款条款和违约责任方面进行调整。",
            type = NoteType.DOCUMENT,
            tags = listOf("#合同", "#审查"),
            createdAt = System.currentTimeMillis() - 86400000,
            updatedAt = System.currentTimeMillis() - 86400000,
            wordCount = 2,
            characterCount = 0,
            summary = "供应商合同条款分析"
        ),
        Note(
            id = "3",
            title = "学习笔记",
            content = "今天学习了Kotlin协程的使用方法，包括launch、async、withContext等关键概念。",
            type = NoteType.DOCUMENT,
            tags = listOf("#学习", "#Kotlin"),
            createdAt = System.currentTimeMillis() - 172800000,
            updatedAt = System.currentTimeMillis() - 172800000,
            wordCount = 0,
            characterCount = 0,
            summary = "Kotlin协程学习笔记"
        )
    )

    /**
     * GlobalContext.get() throws if Koin has not been started yet.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * The returned flow re-emits a fresh mapped list each time the DAO flow emits.
     */
    override fun getAllNotes(): Flow<List<Note>> {
        return database.noteDao().getAllNotes().map { entities ->
            entities.map { it.toNote() }
        }
    }

    override fun getArchivedNotes(): Flow<List<Note>> {
        return database.noteDao().getArchivedNotes().map { entities ->
            entities.map { it.toNote() }
        }
    }

    override suspend fun insertNote(note: Note) = withContext(Dispatchers.IO) {
        // An empty id becomes a random UUID string. updatedAt is always reset to now, syncStatus
        // starts as "LOCAL", and Note fields such as wordCount and characterCount are not carried
        // into the entity.
        val entity = NoteEntity(
            id = note.id.ifEmpty { UUID.randomUUID().toString() },
            title = note.title,
            content = note.content,
            type = note.type.name,
            tags = note.tags,
            createdAt = note.createdAt,
            updatedAt = System.currentTimeMillis(),
            isArchived = note.isArchived,
            summary = note.summary,
            metadata = note.metadata,
            syncStatus = "LOCAL"
        )
        database.noteDao().insertNote(entity)
        // 同步到server
        if (tokenManager.isLoggedIn()) {
            // This uses entity.id, which is the generated UUID when note.id was empty, not the
            // caller's id.
            syncService.loadUser(entity.id)
        }
    }

    override suspend fun updateNote(note: Note) = withContext(Dispatchers.IO) {
        val dao = database.noteDao()
        // A missing id makes the update a silent no-op. Only title, content, tags and updatedAt
        // change, so type, archive flag, summary and metadata keep their stored values.
        val existing = dao.getNoteById(note.id)
        if (existing != null) {
            val updated = existing.copy(
                title = note.title,
                content = note.content,
                tags = note.tags,
                updatedAt = System.currentTimeMillis()
            )
            dao.updateNote(updated)
            // 同步更新到server
            val serverId = note.id
            if (tokenManager.isLoggedIn()) {
                syncService.loadUser(note.id)
            }
        }
    }

    override suspend fun deleteNote(id: String) = withContext(Dispatchers.IO) {
        val dao = database.noteDao()
        // The row is read before deletion because serverId is only available from the stored
        // entity.
        val existing = dao.getNoteById(id)
        dao.deleteNoteById(id)
        // 同步删除到server
        val serverId = existing?.serverId
        // The server is skipped when the row was absent or never received a serverId.
        if (tokenManager.isLoggedIn() && serverId != null) {
            // Network errors are swallowed, so the local delete stands even if the server delete
            // fails.
            try {
                apiService.deleteNote(serverId)
            } catch (e: Exception) {
                // 网络失败不阻塞本地删除
            }
        }
    }

    /**
     * Returns null when no row has this id.
     */
    override suspend fun getNoteById(id: String): Note? = withContext(Dispatchers.IO) {
        database.noteDao().getNoteById(id)?.toNote()
    }

    override suspend fun archiveNote(id: String) = withContext(Dispatchers.IO) {
        // Archiving changes only the local flag, then syncs by id exactly as unarchiveNote does.
        database.noteDao().archiveNote(id)
        if (tokenManager.isLoggedIn()) {
            syncService.loadUser(id)
        }
    }

    override suspend fun unarchiveNote(id: String) = withContext(Dispatchers.IO) {
        database.noteDao().unarchiveNote(id)
        if (tokenManager.isLoggedIn()) {
            syncService.loadUser(id)
        }
    }

    /**
     * The query is passed unchanged; how it matches is decided by the DAO.
     */
    override fun searchNotes(query: String): Flow<List<Note>> {
        return database.noteDao().searchNotes(query).map { entities ->
            entities.map { it.toNote() }
        }
    }

    /**
     * This compares a string, and insertNote stores note.type.name, so callers pass enum names
     * such as "DOCUMENT".
     */
    override fun getNotesByType(type: String): Flow<List<Note>> {
        return database.noteDao().getNotesByType(type).map { entities ->
            entities.map { it.toNote() }
        }
    }
}
