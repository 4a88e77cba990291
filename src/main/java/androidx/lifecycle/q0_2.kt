/*
 * Packs many unrelated one-argument functions into one class, where the kind number fixed at
 * construction picks which branch of invoke runs. Branches that read the argument cast it to the
 * type they expect, so passing the wrong type throws ClassCastException. The sorting and hex
 * branches forward to sortKey and formatByte, which switch on kind again to pick a variant. The
 * companion holds prebuilt shared instances for several kinds, so callers can reuse one object per
 * behaviour instead of constructing new ones.
 */
package androidx.lifecycle

import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.QaMessage
import com.seltalix.app.data.repository.AuthRepository
import com.seltalix.app.data.repository.DocumentRepository
import com.seltalix.app.data.repository.NoteRepository
import com.seltalix.app.data.repository.UserRepository
import definition.BeanEntry
import di.ApiServiceDefinition
import di.AppDefinitions
import di.DatabaseDefinition
import factory.SingleFactory
import manager.SessionManager
import manager.SettingsManager
import modules.DependencyModule
import app.reflect.ClassNames
import network.ApiClient
import registry.ScopeTable
import service.AnalysisService
import service.ReminderService
import service.SyncService
import sqlite.SqliteDatabase
import sqlite.SqliteStatement
import kotlin.reflect.KClass

/**
 * Implementing (Any?) -> Any? lets an instance be passed wherever a one-argument Kotlin function
 * is expected, and kind cannot change after construction.
 */
class q0_2(@JvmField val kind: Int) : (Any?) -> Any? {

    // TodoEntity sorting
    fun sortKey(todo: TodoEntity): Long = when (kind) {
        14 -> todo.dueDate ?: Long.MAX_VALUE
        else -> -todo.createdAt
    }

    // Byte -> hex formatting
    fun formatByte(value: Byte): String = when (kind) {
        16 -> "%02x".format(value)
        // Kind 17 uses uppercase digits, so 10 prints as 0A, while any other kind, 18 included,
        // gets lowercase.
        17 -> "%02X".format(value)
        else -> "%02x".format(value)
    }

    /**
     * Kinds 0, 4, 9, 10 and 11 never read p1, and any kind above 18 or below 0 reaches the
     * class-name branch.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // View model initializer
            0 -> t0_2()

            // Database and statement accessors
            1 -> (p1 as SqliteDatabase).attachedDbs()
            2 -> (p1 as SqliteDatabase).isDatabaseIntegrityOk()
            3 -> (p1 as SqliteDatabase).path
            4 -> null
            5 -> (p1 as SqliteStatement).executeUpdateDelete()
            6 -> (p1 as SqliteStatement).executeInsert()

            // Dependency module definitions
            7 -> {
                // The module is changed in place, and the branch yields Unit after registering
                // twelve singleton definitions, each under the root qualifier with an empty list
                // of extra types.
                val module = p1 as DependencyModule
                val rootQualifier = ScopeTable.rootQualifier

                // Each BeanEntry pairs the root qualifier and the requested KClass with the
                // definition object for that type.
                val apiServiceFactory = SingleFactory(
                    BeanEntry(rootQualifier, QuickNoteApiService::class, ApiServiceDefinition.instance, emptyList())
                )
                module.register(apiServiceFactory)
                // createdAtStart is read once, so every definition below gets the same eager
                // setting, and each factory is registered before markEager is called on it.
                val createdAtStart = module.createdAtStart
                if (createdAtStart) {
                    module.markEager(apiServiceFactory)
                }

                val apiClientFactory = SingleFactory(
                    BeanEntry(rootQualifier, ApiClient::class, AppDefinitions.apiClient, emptyList())
                )
                module.register(apiClientFactory)
                if (createdAtStart) {
                    module.markEager(apiClientFactory)
                }

                val sessionManagerFactory = SingleFactory(
                    BeanEntry(rootQualifier, SessionManager::class, AppDefinitions.sessionManager, emptyList())
                )
                module.register(sessionManagerFactory)
                if (createdAtStart) {
                    module.markEager(sessionManagerFactory)
                }

                val authRepositoryFactory = SingleFactory(
                    BeanEntry(rootQualifier, AuthRepository::class, AppDefinitions.authRepository, emptyList())
                )
                module.register(authRepositoryFactory)
                if (createdAtStart) {
                    module.markEager(authRepositoryFactory)
                }

                val noteRepositoryFactory = SingleFactory(
                    BeanEntry(rootQualifier, NoteRepository::class, AppDefinitions.noteRepository, emptyList())
                )
                module.register(noteRepositoryFactory)
                if (createdAtStart) {
                    module.markEager(noteRepositoryFactory)
                }

                val documentRepositoryFactory = SingleFactory(
                    BeanEntry(rootQualifier, DocumentRepository::class, AppDefinitions.documentRepository, emptyList())
                )
                module.register(documentRepositoryFactory)
                if (createdAtStart) {
                    module.markEager(documentRepositoryFactory)
                }

                val userRepositoryFactory = SingleFactory(
                    BeanEntry(rootQualifier, UserRepository::class, AppDefinitions.userRepository, emptyList())
                )
                module.register(userRepositoryFactory)
                if (createdAtStart) {
                    module.markEager(userRepositoryFactory)
                }

                val databaseFactory = SingleFactory(
                    BeanEntry(rootQualifier, QuickNoteDatabase::class, DatabaseDefinition.instance, emptyList())
                )
                module.register(databaseFactory)
                if (createdAtStart) {
                    module.markEager(databaseFactory)
                }

                val settingsManagerFactory = SingleFactory(
                    BeanEntry(rootQualifier, SettingsManager::class, AppDefinitions.settingsManager, emptyList())
                )
                module.register(settingsManagerFactory)
                if (createdAtStart) {
                    module.markEager(settingsManagerFactory)
                }

                val syncServiceFactory = SingleFactory(
                    BeanEntry(rootQualifier, SyncService::class, AppDefinitions.syncService, emptyList())
                )
                module.register(syncServiceFactory)
                if (createdAtStart) {
                    module.markEager(syncServiceFactory)
                }

                val reminderServiceFactory = SingleFactory(
                    BeanEntry(rootQualifier, ReminderService::class, AppDefinitions.reminderService, emptyList())
                )
                module.register(reminderServiceFactory)
                if (createdAtStart) {
                    module.markEager(reminderServiceFactory)
                }

                val analysisServiceFactory = SingleFactory(
                    BeanEntry(rootQualifier, AnalysisService::class, AppDefinitions.analysisService, emptyList())
                )
                module.register(analysisServiceFactory)
                if (createdAtStart) {
                    module.markEager(analysisServiceFactory)
                }
                // An explicit Unit is needed because the when is used as an expression and this
                // branch must yield a value.
                Unit
            }

            // Map<String,String> traversal
            8 -> {
                // The casts to String? sit inside the template, so a null key or value prints as
                // null (a with null gives a=null), while a non-String key throws
                // ClassCastException.
                val entry = p1 as Map.Entry<*, *>
                "${entry.key as String?}=${entry.value as String?}"
            }

            // Consumers that ignore their argument
            9, 10, 11 -> Unit

            // List<QaMessage> -> String
            12 -> {
                // Only a role exactly equal to user gets the user label, and any other role is
                // labelled AI, followed by a colon, a space and the content.
                val msg = p1 as QaMessage
                "${if (msg.role == "user") "用户" else "AI"}: ${msg.content}"
            }

            // String whitespace removal
            13 -> {
                // Every run of whitespace, newlines and tabs included, is removed, so "a b" plus a
                // newline and " c" becomes "abc"; the regex is compiled again on each call.
                val text = p1 as String
                text
                    .replace("\\s+".toRegex(), "")
            }

            // TodoEntity sorting
            14, 15 -> sortKey(p1 as TodoEntity)

            // Byte -> String formatting
            16, 17, 18 -> formatByte((p1 as Number).toByte())

            // KClass -> full class name
            else -> ClassNames.fullName(p1 as KClass<*>)
        }
    }

    companion object {
        // View model initializer
        @JvmField val initializer = q0_2(0)

        // Dependency module definitions
        @JvmField val moduleSetup = q0_2(7)

        // Map entry formatting
        @JvmField val entryFormatter = q0_2(8)

        // String consumer that does nothing
        @JvmField val unitStringConsumer = q0_2(11)

        // List<QaMessage> -> String
        @JvmField val messageFormatter = q0_2(12)

        // String whitespace removal
        @JvmField val whitespaceStripper = q0_2(13)

        // TodoEntity sorting
        @JvmField val dueDateSortKey = q0_2(14)
        /**
         * Same class as dueDateSortKey: only kind differs, so sortKey returns the negated creation
         * time instead of the due date.
         */
        @JvmField val createdAtSortKey = q0_2(15)

        // Byte hex formatting
        @JvmField val hexLowerFormatter = q0_2(16)
        /**
         * formatByte has no case for kind 18, so this instance produces the same lowercase hex as
         * hexLowerFormatter.
         */
        @JvmField val hexFormatter = q0_2(18)

        // KClass name resolver
        @JvmField val kClassResolver = q0_2(19)
    }
}
