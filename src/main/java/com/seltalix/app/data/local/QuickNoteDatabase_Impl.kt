package com.seltalix.app.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.seltalix.app.data.local.dao.DownloadTaskDao
import com.seltalix.app.data.local.dao.DownloadTaskDao_Impl
import com.seltalix.app.data.local.dao.FolderDao
import com.seltalix.app.data.local.dao.FolderDao_Impl
import com.seltalix.app.data.local.dao.NoteDao
import com.seltalix.app.data.local.dao.NoteDao_Impl
import com.seltalix.app.data.local.dao.NoteListItemDao
import com.seltalix.app.data.local.dao.NoteListItemDao_Impl
import com.seltalix.app.data.local.dao.QaHistoryItemDao
import com.seltalix.app.data.local.dao.QaHistoryItemDao_Impl
import com.seltalix.app.data.local.dao.QaSessionInfoDao
import com.seltalix.app.data.local.dao.QaSessionInfoDao_Impl
import com.seltalix.app.data.local.dao.TodoDao
import com.seltalix.app.data.local.dao.TodoDao_Impl
import java.util.Arrays

/**
 * The seven lazy DAO fields are the only per-instance state declared here; the connection,
 * transactions, the mCallbacks list and mDatabase all live in the RoomDatabase base class.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class QuickNoteDatabase_Impl : QuickNoteDatabase() {
  /**
   * Each DAO is created on first access through Kotlin's lazy, whose default mode is synchronized,
   * so even concurrent first calls yield a single NoteDao_Impl bound to this database; the six
   * fields below follow the same pattern.
   */
  private val _noteDao: Lazy<NoteDao> = lazy {
    NoteDao_Impl(this)
  }

  private val _todoDao: Lazy<TodoDao> = lazy {
    TodoDao_Impl(this)
  }

  private val _folderDao: Lazy<FolderDao> = lazy {
    FolderDao_Impl(this)
  }

  private val _noteListItemDao: Lazy<NoteListItemDao> = lazy {
    NoteListItemDao_Impl(this)
  }

  private val _downloadTaskDao: Lazy<DownloadTaskDao> = lazy {
    DownloadTaskDao_Impl(this)
  }

  private val _qaHistoryItemDao: Lazy<QaHistoryItemDao> = lazy {
    QaHistoryItemDao_Impl(this)
  }

  private val _qaSessionInfoDao: Lazy<QaSessionInfoDao> = lazy {
    QaSessionInfoDao_Impl(this)
  }

  /**
   * The RoomOpenHelper wraps the delegate below together with the identity hashes. It is placed in
   * a Configuration that carries the context and file name from config, and the factory chosen in
   * config turns that into the actual helper the base class opens connections through.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // Version 15 is the schema version given to RoomOpenHelper; it is compared with the version
    // stored in the file to decide between creating the tables, running migrations or opening as
    // is.
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(15) {
      // Runs on a new database file. Every statement uses IF NOT EXISTS, so meeting a table that
      // is already present is a no-op rather than an error. The hash row is written last, after
      // all seven app tables exist.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Flags such as isArchived, isPinned and needsUpload are INTEGER columns, and nullable
        // columns are exactly those without NOT NULL; onValidateSchema expects the same
        // nullability column by column. folderId has no foreign key, so SQLite does not check it
        // against folders.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `type` TEXT NOT NULL, `tags` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `todoCount` INTEGER NOT NULL, `completedTodoCount` INTEGER NOT NULL, `summary` TEXT, `summaryJson` TEXT, `metadata` TEXT, `serverId` TEXT, `syncStatus` TEXT NOT NULL, `needsUpload` INTEGER NOT NULL, `lastSyncTime` INTEGER, `folderId` TEXT, `isPinned` INTEGER NOT NULL, `scenario` TEXT, `transcriptionSyncStatus` TEXT, `sumStatus` TEXT, `startTime` INTEGER, `endTime` INTEGER, `localSourceFilePath` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `todos` (`id` TEXT NOT NULL, `content` TEXT NOT NULL, `sourceType` TEXT NOT NULL, `noteId` TEXT, `dueDate` INTEGER, `reminderTime` INTEGER, `isCompleted` INTEGER NOT NULL, `completedAt` INTEGER, `isArchived` INTEGER NOT NULL, `alarmId` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `serverId` TEXT, `syncStatus` TEXT NOT NULL, `needsUpload` INTEGER NOT NULL, `lastSyncTime` INTEGER, PRIMARY KEY(`id`))")
        // noteCount is a plain NOT NULL integer; nothing in the schema keeps it in step with the
        // rows in notes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `folders` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `icon` TEXT, `color` TEXT, `displayOrder` INTEGER NOT NULL, `noteCount` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `serverId` TEXT, `syncStatus` TEXT NOT NULL, `needsUpload` INTEGER NOT NULL, `lastSyncTime` INTEGER, PRIMARY KEY(`id`))")
        // Holds list-row fields in a table of its own with no link to notes, so the schema itself
        // does not keep values such as title or summary in agreement between the two tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `note_list_items` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `noteType` TEXT NOT NULL, `scenario` TEXT, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `todoCount` INTEGER NOT NULL, `completedTodoCount` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `summary` TEXT, `transcriptionSyncStatus` TEXT, `analysisStatus` TEXT, `analysisError` TEXT, `analysisRole` TEXT, `endTime` INTEGER, `sumStatus` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `download_tasks` (`id` TEXT NOT NULL, `noteId` TEXT NOT NULL, `taskType` TEXT NOT NULL, `taskId` TEXT, `status` TEXT NOT NULL, `progress` INTEGER NOT NULL, `filePath` TEXT, `fileUrl` TEXT, `errorMessage` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // This is the only table with an INTEGER AUTOINCREMENT key; SQLite assigns ids that are
        // not reused after rows are deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `qa_history_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteId` TEXT NOT NULL, `question` TEXT NOT NULL, `answer` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // noteId is the primary key, so this table holds at most one session row per note.
        db.execSQL("CREATE TABLE IF NOT EXISTS `qa_session_info` (`noteId` TEXT NOT NULL, `userId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER, `expiryDays` INTEGER NOT NULL, `questionExamples` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`noteId`))")
        // room_master_table is bookkeeping for RoomOpenHelper rather than an app table, which is
        // why dropAllTables, clearAllTables and the invalidation tracker leave it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4bb82426339aeb83df80ceab28e7be55')")
      }

      // Called when the database is rebuilt destructively. It drops the seven app tables, leaving
      // room_master_table, and only then tells each registered callback through
      // onDestructiveMigration, so callbacks run after the data is already gone.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `notes`")
        db.execSQL("DROP TABLE IF EXISTS `todos`")
        db.execSQL("DROP TABLE IF EXISTS `folders`")
        db.execSQL("DROP TABLE IF EXISTS `note_list_items`")
        db.execSQL("DROP TABLE IF EXISTS `download_tasks`")
        db.execSQL("DROP TABLE IF EXISTS `qa_history_items`")
        db.execSQL("DROP TABLE IF EXISTS `qa_session_info`")
        // mCallbacks is the base class's list of builder callbacks and may be null when none were
        // added, hence the null check before the index loop; onCreate and onOpen use the same
        // guard.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks.get(_i).onDestructiveMigration(db)
          }
        }
      }

      // Only forwards the new-database event to registered callbacks; no rows are seeded here.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks.get(_i).onCreate(db)
          }
        }
      }

      // Order matters here. mDatabase is set first so the base class holds the live connection,
      // and the invalidation tracker is initialised on that connection next. Only then do the
      // registered callbacks run, so queries they issue already go through change tracking.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks.get(_i).onOpen(db)
          }
        }
      }

      // Runs before migration steps are applied, so the migrations never meet these triggers.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Drop leftover FTS content sync triggers before migrating
        val triggerNames = buildList<String> {
          // All trigger names are buffered into a list, and the use block closes the cursor before
          // any DROP executes, so the schema is not changed while the query is still reading
          // sqlite_master.
          db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) {
              add(cursor.getString(0))
            }
          }
        }
        for (triggerName in triggerNames) {
          // Only the name prefix decides. A trigger named
          // room_fts_content_sync_notes_BEFORE_UPDATE is dropped, while one named notes_touch is
          // kept. IF EXISTS makes the statement harmless if the trigger is already gone.
          if (triggerName.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS " + triggerName)
          }
        }
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Compares, table by table in the order shown, the expected layout with what TableInfo.read
      // finds in the file. It returns at the first mismatch, so a bad notes table hides any
      // problem in later tables until notes matches. It reports valid only when all seven tables
      // match.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Each Column gives the name, the SQL type, whether the column is NOT NULL, and its
        // primary-key position (1 for id, 0 otherwise). The map capacity 25 equals the column
        // count. A missing or extra column, or one with different nullability, makes the
        // comparison fail.
        val _columnsNotes: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(25)
        _columnsNotes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsNotes.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsNotes.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsNotes.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsNotes.put("tags", TableInfo.Column("tags", "TEXT", true, 0, null, 1))
        _columnsNotes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsNotes.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsNotes.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1))
        _columnsNotes.put("todoCount", TableInfo.Column("todoCount", "INTEGER", true, 0, null, 1))
        _columnsNotes.put("completedTodoCount", TableInfo.Column("completedTodoCount", "INTEGER", true, 0, null, 1))
        _columnsNotes.put("summary", TableInfo.Column("summary", "TEXT", false, 0, null, 1))
        _columnsNotes.put("summaryJson", TableInfo.Column("summaryJson", "TEXT", false, 0, null, 1))
        _columnsNotes.put("metadata", TableInfo.Column("metadata", "TEXT", false, 0, null, 1))
        _columnsNotes.put("serverId", TableInfo.Column("serverId", "TEXT", false, 0, null, 1))
        _columnsNotes.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1))
        _columnsNotes.put("needsUpload", TableInfo.Column("needsUpload", "INTEGER", true, 0, null, 1))
        _columnsNotes.put("lastSyncTime", TableInfo.Column("lastSyncTime", "INTEGER", false, 0, null, 1))
        _columnsNotes.put("folderId", TableInfo.Column("folderId", "TEXT", false, 0, null, 1))
        _columnsNotes.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, null, 1))
        _columnsNotes.put("scenario", TableInfo.Column("scenario", "TEXT", false, 0, null, 1))
        _columnsNotes.put("transcriptionSyncStatus", TableInfo.Column("transcriptionSyncStatus", "TEXT", false, 0, null, 1))
        _columnsNotes.put("sumStatus", TableInfo.Column("sumStatus", "TEXT", false, 0, null, 1))
        _columnsNotes.put("startTime", TableInfo.Column("startTime", "INTEGER", false, 0, null, 1))
        _columnsNotes.put("endTime", TableInfo.Column("endTime", "INTEGER", false, 0, null, 1))
        _columnsNotes.put("localSourceFilePath", TableInfo.Column("localSourceFilePath", "TEXT", false, 0, null, 1))
        // No foreign keys are expected, so a foreign key present on notes in the file also makes
        // validation fail.
        val _foreignKeysNotes: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesNotes: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoNotes: TableInfo = TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes)
        val _existingNotes: TableInfo = TableInfo.read(db, "notes")
        // For example, an older file whose notes table lacks localSourceFilePath reads back with
        // 24 columns. The maps then differ, and the result carries both layouts under Expected and
        // Found, naming NoteEntity.
        if (!_infoNotes.equals(_existingNotes)) {
          return RoomOpenHelper.ValidationResult(false, ("notes(com.seltalix.app.data.local.entity.NoteEntity).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes))
        }
        val _columnsTodos: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(16)
        _columnsTodos.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsTodos.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsTodos.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0, null, 1))
        _columnsTodos.put("noteId", TableInfo.Column("noteId", "TEXT", false, 0, null, 1))
        _columnsTodos.put("dueDate", TableInfo.Column("dueDate", "INTEGER", false, 0, null, 1))
        _columnsTodos.put("reminderTime", TableInfo.Column("reminderTime", "INTEGER", false, 0, null, 1))
        _columnsTodos.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0, null, 1))
        _columnsTodos.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0, null, 1))
        _columnsTodos.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1))
        _columnsTodos.put("alarmId", TableInfo.Column("alarmId", "INTEGER", false, 0, null, 1))
        _columnsTodos.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsTodos.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsTodos.put("serverId", TableInfo.Column("serverId", "TEXT", false, 0, null, 1))
        _columnsTodos.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1))
        _columnsTodos.put("needsUpload", TableInfo.Column("needsUpload", "INTEGER", true, 0, null, 1))
        _columnsTodos.put("lastSyncTime", TableInfo.Column("lastSyncTime", "INTEGER", false, 0, null, 1))
        val _foreignKeysTodos: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTodos: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTodos: TableInfo = TableInfo("todos", _columnsTodos, _foreignKeysTodos, _indicesTodos)
        val _existingTodos: TableInfo = TableInfo.read(db, "todos")
        if (!_infoTodos.equals(_existingTodos)) {
          return RoomOpenHelper.ValidationResult(false, ("todos(com.seltalix.app.data.local.entity.TodoEntity).\n"
                  + " Expected:\n" + _infoTodos + "\n"
                  + " Found:\n" + _existingTodos))
        }
        // folders has 13 columns, with id as the only primary key and no foreign keys or indices
        // expected.
        val _columnsFolders: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(13)
        _columnsFolders.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsFolders.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsFolders.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, 1))
        _columnsFolders.put("color", TableInfo.Column("color", "TEXT", false, 0, null, 1))
        _columnsFolders.put("displayOrder", TableInfo.Column("displayOrder", "INTEGER", true, 0, null, 1))
        _columnsFolders.put("noteCount", TableInfo.Column("noteCount", "INTEGER", true, 0, null, 1))
        _columnsFolders.put("isDefault", TableInfo.Column("isDefault", "INTEGER", true, 0, null, 1))
        _columnsFolders.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsFolders.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsFolders.put("serverId", TableInfo.Column("serverId", "TEXT", false, 0, null, 1))
        _columnsFolders.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1))
        _columnsFolders.put("needsUpload", TableInfo.Column("needsUpload", "INTEGER", true, 0, null, 1))
        _columnsFolders.put("lastSyncTime", TableInfo.Column("lastSyncTime", "INTEGER", false, 0, null, 1))
        val _foreignKeysFolders: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesFolders: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoFolders: TableInfo = TableInfo("folders", _columnsFolders, _foreignKeysFolders, _indicesFolders)
        val _existingFolders: TableInfo = TableInfo.read(db, "folders")
        if (!_infoFolders.equals(_existingFolders)) {
          return RoomOpenHelper.ValidationResult(false, ("folders(com.seltalix.app.data.local.entity.FolderEntity).\n"
                  + " Expected:\n" + _infoFolders + "\n"
                  + " Found:\n" + _existingFolders))
        }
        // note_list_items has 17 columns; they must match the CREATE statement above in name, type
        // and nullability.
        val _columnsNoteListItems: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(17)
        _columnsNoteListItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsNoteListItems.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsNoteListItems.put("noteType", TableInfo.Column("noteType", "TEXT", true, 0, null, 1))
        _columnsNoteListItems.put("scenario", TableInfo.Column("scenario", "TEXT", false, 0, null, 1))
        _columnsNoteListItems.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsNoteListItems.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsNoteListItems.put("todoCount", TableInfo.Column("todoCount", "INTEGER", true, 0, null, 1))
        _columnsNoteListItems.put("completedTodoCount", TableInfo.Column("completedTodoCount", "INTEGER", true, 0, null, 1))
        _columnsNoteListItems.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, null, 1))
        _columnsNoteListItems.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1))
        _columnsNoteListItems.put("summary", TableInfo.Column("summary", "TEXT", false, 0, null, 1))
        _columnsNoteListItems.put("transcriptionSyncStatus", TableInfo.Column("transcriptionSyncStatus", "TEXT", false, 0, null, 1))
        _columnsNoteListItems.put("analysisStatus", TableInfo.Column("analysisStatus", "TEXT", false, 0, null, 1))
        _columnsNoteListItems.put("analysisError", TableInfo.Column("analysisError", "TEXT", false, 0, null, 1))
        _columnsNoteListItems.put("analysisRole", TableInfo.Column("analysisRole", "TEXT", false, 0, null, 1))
        _columnsNoteListItems.put("endTime", TableInfo.Column("endTime", "INTEGER", false, 0, null, 1))
        _columnsNoteListItems.put("sumStatus", TableInfo.Column("sumStatus", "TEXT", false, 0, null, 1))
        val _foreignKeysNoteListItems: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesNoteListItems: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoNoteListItems: TableInfo = TableInfo("note_list_items", _columnsNoteListItems, _foreignKeysNoteListItems, _indicesNoteListItems)
        val _existingNoteListItems: TableInfo = TableInfo.read(db, "note_list_items")
        if (!_infoNoteListItems.equals(_existingNoteListItems)) {
          return RoomOpenHelper.ValidationResult(false, ("note_list_items(com.seltalix.app.data.local.entity.NoteListItemEntity).\n"
                  + " Expected:\n" + _infoNoteListItems + "\n"
                  + " Found:\n" + _existingNoteListItems))
        }
        // download_tasks has 11 columns; noteId is expected NOT NULL here, mirroring the CREATE
        // statement.
        val _columnsDownloadTasks: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(11)
        _columnsDownloadTasks.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsDownloadTasks.put("noteId", TableInfo.Column("noteId", "TEXT", true, 0, null, 1))
        _columnsDownloadTasks.put("taskType", TableInfo.Column("taskType", "TEXT", true, 0, null, 1))
        _columnsDownloadTasks.put("taskId", TableInfo.Column("taskId", "TEXT", false, 0, null, 1))
        _columnsDownloadTasks.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsDownloadTasks.put("progress", TableInfo.Column("progress", "INTEGER", true, 0, null, 1))
        _columnsDownloadTasks.put("filePath", TableInfo.Column("filePath", "TEXT", false, 0, null, 1))
        _columnsDownloadTasks.put("fileUrl", TableInfo.Column("fileUrl", "TEXT", false, 0, null, 1))
        _columnsDownloadTasks.put("errorMessage", TableInfo.Column("errorMessage", "TEXT", false, 0, null, 1))
        _columnsDownloadTasks.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsDownloadTasks.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysDownloadTasks: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesDownloadTasks: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoDownloadTasks: TableInfo = TableInfo("download_tasks", _columnsDownloadTasks, _foreignKeysDownloadTasks, _indicesDownloadTasks)
        val _existingDownloadTasks: TableInfo = TableInfo.read(db, "download_tasks")
        if (!_infoDownloadTasks.equals(_existingDownloadTasks)) {
          return RoomOpenHelper.ValidationResult(false, ("download_tasks(com.seltalix.app.data.local.entity.DownloadTaskEntity).\n"
                  + " Expected:\n" + _infoDownloadTasks + "\n"
                  + " Found:\n" + _existingDownloadTasks))
        }
        // Here id is INTEGER with primary-key position 1; AUTOINCREMENT is not part of what
        // TableInfo reads, so it plays no role in this comparison.
        val _columnsQaHistoryItems: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsQaHistoryItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsQaHistoryItems.put("noteId", TableInfo.Column("noteId", "TEXT", true, 0, null, 1))
        _columnsQaHistoryItems.put("question", TableInfo.Column("question", "TEXT", true, 0, null, 1))
        _columnsQaHistoryItems.put("answer", TableInfo.Column("answer", "TEXT", true, 0, null, 1))
        _columnsQaHistoryItems.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysQaHistoryItems: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesQaHistoryItems: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoQaHistoryItems: TableInfo = TableInfo("qa_history_items", _columnsQaHistoryItems, _foreignKeysQaHistoryItems, _indicesQaHistoryItems)
        val _existingQaHistoryItems: TableInfo = TableInfo.read(db, "qa_history_items")
        if (!_infoQaHistoryItems.equals(_existingQaHistoryItems)) {
          return RoomOpenHelper.ValidationResult(false, ("qa_history_items(com.seltalix.app.data.local.entity.QaHistoryItemEntity).\n"
                  + " Expected:\n" + _infoQaHistoryItems + "\n"
                  + " Found:\n" + _existingQaHistoryItems))
        }
        // noteId rather than an id column holds primary-key position 1, matching the CREATE
        // statement for qa_session_info.
        val _columnsQaSessionInfo: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
        _columnsQaSessionInfo.put("noteId", TableInfo.Column("noteId", "TEXT", true, 1, null, 1))
        _columnsQaSessionInfo.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsQaSessionInfo.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0, null, 1))
        _columnsQaSessionInfo.put("endTime", TableInfo.Column("endTime", "INTEGER", false, 0, null, 1))
        _columnsQaSessionInfo.put("expiryDays", TableInfo.Column("expiryDays", "INTEGER", true, 0, null, 1))
        _columnsQaSessionInfo.put("questionExamples", TableInfo.Column("questionExamples", "TEXT", true, 0, null, 1))
        _columnsQaSessionInfo.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysQaSessionInfo: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesQaSessionInfo: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoQaSessionInfo: TableInfo = TableInfo("qa_session_info", _columnsQaSessionInfo, _foreignKeysQaSessionInfo, _indicesQaSessionInfo)
        val _existingQaSessionInfo: TableInfo = TableInfo.read(db, "qa_session_info")
        if (!_infoQaSessionInfo.equals(_existingQaSessionInfo)) {
          return RoomOpenHelper.ValidationResult(false, ("qa_session_info(com.seltalix.app.data.local.entity.QaSessionInfoEntity).\n"
                  + " Expected:\n" + _infoQaSessionInfo + "\n"
                  + " Found:\n" + _existingQaSessionInfo))
        }
        // Reached only when all seven tables matched; no message is needed on success.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    // Identity hash as written to room_master_table above; RoomOpenHelper checks it on open. The
    // shrunk build had dropped both hash arguments, so the legacy hash repeats the identity hash.
    }, "4bb82426339aeb83df80ceab28e7be55", "4bb82426339aeb83df80ceab28e7be55")
    // The name from config decides which file is opened, and the open callback routes create,
    // upgrade and open events into the delegate above.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback)
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Lists the seven tables whose writes are tracked, so observers of queries on them are notified.
   * There are no FTS shadow tables or views, hence the two empty maps. A new table left out of
   * this list would not refresh queries that read it.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes", "todos", "folders",
        "note_list_items", "download_tasks", "qa_history_items", "qa_session_info")
  }

  /**
   * Empties all seven tables but keeps their structure and room_master_table, so the stored
   * version and identity hash stay valid.
   */
  public override fun clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // All deletes share one transaction. If any DELETE throws, setTransactionSuccessful is never
      // reached and endTransaction rolls every table back. With no foreign keys in the schema, the
      // delete order does not matter.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `notes`")
      _db.execSQL("DELETE FROM `todos`")
      _db.execSQL("DELETE FROM `folders`")
      _db.execSQL("DELETE FROM `note_list_items`")
      _db.execSQL("DELETE FROM `download_tasks`")
      _db.execSQL("DELETE FROM `qa_history_items`")
      _db.execSQL("DELETE FROM `qa_session_info`")
      super.setTransactionSuccessful()
    } finally {
      // The finally block always ends the transaction first, and the checkpoint and VACUUM steps
      // run even when a delete failed.
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM runs only when no transaction is still open on this connection (for example when
      // clearAllTables was called inside an outer transaction); otherwise only the checkpoint runs.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so the base class
   * can check that the builder was given every converter a DAO needs.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(NoteDao::class.java, NoteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TodoDao::class.java, TodoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FolderDao::class.java, FolderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NoteListItemDao::class.java, NoteListItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DownloadTaskDao::class.java, DownloadTaskDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(QaHistoryItemDao::class.java, QaHistoryItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(QaSessionInfoDao::class.java, QaSessionInfoDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no auto-migration spec classes are required by this database.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecs: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecs
  }

  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // Arrays.asList with no arguments gives a fixed-size empty list, so adding to it throws
    // UnsupportedOperationException. With no auto-migrations, version changes depend on migrations
    // supplied to the builder or on the destructive path.
    val _autoMigrations: MutableList<Migration> = Arrays.asList()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazy value, so repeated calls give the same DAO instance for the
   * life of this database object.
   */
  public override fun noteDao(): NoteDao = _noteDao.value

  public override fun todoDao(): TodoDao = _todoDao.value

  public override fun folderDao(): FolderDao = _folderDao.value

  public override fun noteListItemDao(): NoteListItemDao = _noteListItemDao.value

  public override fun downloadTaskDao(): DownloadTaskDao = _downloadTaskDao.value

  public override fun qaHistoryItemDao(): QaHistoryItemDao = _qaHistoryItemDao.value

  public override fun qaSessionInfoDao(): QaSessionInfoDao = _qaSessionInfoDao.value
}
