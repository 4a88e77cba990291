package com.seltalix.app.data.local.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import com.seltalix.app.data.local.entity.TodoEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import androidx.room.util.CursorUtil;

/**
 * Every write method reuses the adapters and statements held in the fields below rather than
 * building SQL per call, and all of them run against the one RoomDatabase passed to the
 * constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TodoDao_Impl implements TodoDao {
  private final RoomDatabase __db;

  // Writes whole entities with INSERT OR REPLACE, so an entity whose row conflicts on a unique
  // constraint replaces the stored row instead of failing.
  private final EntityInsertionAdapter<TodoEntity> __insertionAdapterOfTodoEntity;

  // Deletes by the entity's id only; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<TodoEntity> __deletionAdapterOfTodoEntity;

  // Rewrites all sixteen columns of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<TodoEntity> __updateAdapterOfTodoEntity;

  // Each SharedSQLiteStatement here is used by exactly one write method. That method borrows it
  // with acquire and returns it with release, so the SQL is compiled once and reused. This one
  // serves completeTodo.
  private final SharedSQLiteStatement __preparedStmtOfCompleteTodo;

  // Used by uncompleteTodo; it binds only updatedAt and the id, because the SQL itself sets
  // completedAt to NULL.
  private final SharedSQLiteStatement __preparedStmtOfUncompleteTodo;

  // Used by updateSyncStatus, which stores whatever status text the caller passes.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncStatus;

  // Used by markAsSynced; its SQL fixes syncStatus to the literal SYNCED and needsUpload to 0
  // instead of taking them as parameters.
  private final SharedSQLiteStatement __preparedStmtOfMarkAsSynced;

  // Used by deleteTodoById, a delete that needs only the id string.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTodoById;

  private final SharedSQLiteStatement __preparedStmtOfArchiveTodosByNoteId;

  // Used by deleteTodosByNoteId; unlike the archive statement, it removes rows outright.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTodosByNoteId;

  // Used by deleteAllTodos; it binds nothing.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTodos;

  // Only creates the adapter and statement objects here; their SQL text is supplied through
  // createQuery when a method later uses them.
  public TodoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTodoEntity = new EntityInsertionAdapter<TodoEntity>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes the parameter positions 1 to 16 that bind fills below. Adding or
        // reordering a column means changing both together, and the update adapter repeats the
        // same order.
        return "INSERT OR REPLACE INTO `todos` (`id`,`content`,`sourceType`,`noteId`,`dueDate`,`reminderTime`,`isCompleted`,`completedAt`,`isArchived`,`alarmId`,`createdAt`,`updatedAt`,`serverId`,`syncStatus`,`needsUpload`,`lastSyncTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TodoEntity entity) {
        // Nullable text and number fields are bound with bindNull when absent, because the
        // bindString and bindLong calls need a non-null value.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getContent());
        }
        if (entity.getSourceType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSourceType());
        }
        if (entity.getNoteId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNoteId());
        }
        if (entity.getDueDate() == null) {
          statement.bindNull(5);
        } else {
          // The boxed Long is unboxed for bindLong here, which is why the null check above has to
          // come first.
          statement.bindLong(5, entity.getDueDate());
        }
        if (entity.getReminderTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getReminderTime());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, matching the isCompleted = 1
        // and isCompleted = 0 tests in the queries below.
        _tmp = entity.isCompleted() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getCompletedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getCompletedAt());
        }
        final int _tmp_1;
        _tmp_1 = entity.isArchived() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getAlarmId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getAlarmId());
        }
        // createdAt and updatedAt have no null branch, so the entity always supplies a value for
        // them.
        statement.bindLong(11, entity.getCreatedAt());
        statement.bindLong(12, entity.getUpdatedAt());
        if (entity.getServerId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getServerId());
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSyncStatus());
        }
        final int _tmp_2;
        // needsUpload uses the same 1 or 0 encoding; getTodosNeedingUpload selects the rows where
        // it is 1.
        _tmp_2 = entity.getNeedsUpload() ? 1 : 0;
        statement.bindLong(15, _tmp_2);
        if (entity.getLastSyncTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getLastSyncTime());
        }
      }
    };
    // Adapter behind deleteTodo; handle returns how many rows the DELETE removed.
    this.__deletionAdapterOfTodoEntity = new EntityDeletionOrUpdateAdapter<TodoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `todos` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TodoEntity entity) {
        // A null id binds NULL, and id = NULL matches no row in SQL, so deleting such an entity
        // removes nothing and reports 0.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    // Adapter behind updateTodo; handle returns how many rows the UPDATE changed.
    this.__updateAdapterOfTodoEntity = new EntityDeletionOrUpdateAdapter<TodoEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops this statement on a constraint violation. The trailing WHERE id =
        // ? takes parameter 17.
        return "UPDATE OR ABORT `todos` SET `id` = ?,`content` = ?,`sourceType` = ?,`noteId` = ?,`dueDate` = ?,`reminderTime` = ?,`isCompleted` = ?,`completedAt` = ?,`isArchived` = ?,`alarmId` = ?,`createdAt` = ?,`updatedAt` = ?,`serverId` = ?,`syncStatus` = ?,`needsUpload` = ?,`lastSyncTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TodoEntity entity) {
        // Positions 1 to 16 are bound exactly as in the insertion adapter, with the same null and
        // boolean handling.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getContent());
        }
        if (entity.getSourceType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSourceType());
        }
        if (entity.getNoteId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNoteId());
        }
        if (entity.getDueDate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getDueDate());
        }
        if (entity.getReminderTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getReminderTime());
        }
        final int _tmp;
        _tmp = entity.isCompleted() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getCompletedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getCompletedAt());
        }
        final int _tmp_1;
        _tmp_1 = entity.isArchived() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getAlarmId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getAlarmId());
        }
        // As in the insertion adapter, the two timestamps always receive a value.
        statement.bindLong(11, entity.getCreatedAt());
        statement.bindLong(12, entity.getUpdatedAt());
        if (entity.getServerId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getServerId());
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSyncStatus());
        }
        final int _tmp_2;
        _tmp_2 = entity.getNeedsUpload() ? 1 : 0;
        statement.bindLong(15, _tmp_2);
        if (entity.getLastSyncTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getLastSyncTime());
        }
        // Parameter 17 is the WHERE key. It comes from the same getId as the SET value at position
        // 1, so an update never moves a row to a different id.
        if (entity.getId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getId());
        }
      }
    };
    this.__preparedStmtOfCompleteTodo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE todos SET isCompleted = 1, completedAt = ?, updatedAt = ?, needsUpload = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUncompleteTodo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Undoing completion sets completedAt to NULL rather than keeping the old time, and flags
        // the row for upload again.
        final String _query = "UPDATE todos SET isCompleted = 0, completedAt = NULL, updatedAt = ?, needsUpload = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the status and the sync time; needsUpload and serverId keep their values.
        final String _query = "UPDATE todos SET syncStatus = ?, lastSyncTime = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAsSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Records the server's id for the row together with the sync time, in one statement.
        final String _query = "UPDATE todos SET serverId = ?, syncStatus = 'SYNCED', needsUpload = 0, lastSyncTime = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTodoById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes one row by id, unlike deleteTodo, which takes a whole entity.
        final String _query = "DELETE FROM todos WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfArchiveTodosByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The isArchived = 0 guard leaves rows that are already archived untouched, including
        // their updatedAt. A second call for the same note therefore reports 0.
        final String _query = "UPDATE todos SET isArchived = 1, updatedAt = ? WHERE noteId = ? AND isArchived = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTodosByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM todos WHERE noteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTodos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this clears the whole table.
        final String _query = "DELETE FROM todos";
        return _query;
      }
    };
  }

  @Override
  public long insertTodo(final TodoEntity todo) {
    // Room check that throws if this blocking call is made from inside a suspending transaction's
    // context, where it could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTodoEntity.insertAndReturnId(todo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the whole list in one transaction, so an exception on any element also rolls back the
  // elements already written. The returned ids follow the list order, one per entity. An empty
  // list writes nothing and yields an empty list.
  @Override
  public List<Long> insertTodos(final List<TodoEntity> todos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfTodoEntity.insertAndReturnIdsList(todos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows removed, which is 0 when no row has the entity's id.
  @Override
  public int deleteTodo(final TodoEntity todo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id into the DELETE, runs it and returns the affected-row count.
      final int _total = __deletionAdapterOfTodoEntity.handle(todo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows changed, which is 0 when no row has the entity's id. It never inserts a
  // missing row, unlike insertTodo.
  @Override
  public int updateTodo(final TodoEntity todo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfTodoEntity.handle(todo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Binds the arguments, runs the UPDATE in a transaction and returns the changed-row count. For
  // example, completeTodo(500, 500, "a") sets isCompleted to 1, completedAt and updatedAt to 500
  // and needsUpload to 1 on row "a" and returns 1, or returns 0 if no such row exists.
  @Override
  public int completeTodo(final long completedAt, final long updatedAt, final String todoId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when it is free; it pairs with the release
    // in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCompleteTodo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, completedAt);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 3;
    // A null id binds NULL, which matches no row, so the call returns 0.
    if (todoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, todoId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, and even when the update throws, so the
      // next caller can reuse it.
      __preparedStmtOfCompleteTodo.release(_stmt);
    }
  }

  // Reverses completeTodo for one row and returns the changed-row count. Because completedAt
  // becomes NULL and isCompleted 0, the row leaves getCompletedTodos and reappears in
  // getAllActiveTodos.
  @Override
  public int uncompleteTodo(final long updatedAt, final String todoId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUncompleteTodo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 2;
    if (todoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, todoId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUncompleteTodo.release(_stmt);
    }
  }

  @Override
  public int deleteTodoById(final String todoId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTodoById.acquire();
    int _argIndex = 1;
    if (todoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, todoId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTodoById.release(_stmt);
    }
  }

  // The signature takes noteId first, but the SQL binds updatedAt at position 1 and noteId at
  // position 2. The result counts only rows that were not archived before.
  @Override
  public int archiveTodosByNoteId(final String noteId, final long updatedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfArchiveTodosByNoteId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 2;
    // A null noteId matches no row, not even rows whose noteId is NULL, because noteId = NULL is
    // never true in SQL.
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfArchiveTodosByNoteId.release(_stmt);
    }
  }

  // Returns how many rows were deleted; with a null noteId nothing matches, and it returns 0.
  @Override
  public int deleteTodosByNoteId(final String noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTodosByNoteId.acquire();
    int _argIndex = 1;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTodosByNoteId.release(_stmt);
    }
  }

  @Override
  public int deleteAllTodos() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTodos.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTodos.release(_stmt);
    }
  }

  @Override
  public Flow<List<TodoEntity>> getAllActiveTodos() {
    // Each column is selected under an explicit alias, so the result columns come in this fixed
    // order and are read below by position 0 to 15 rather than by name.
    final String _sql = "SELECT `todos`.`id` AS `id`, `todos`.`content` AS `content`, `todos`.`sourceType` AS `sourceType`, `todos`.`noteId` AS `noteId`, `todos`.`dueDate` AS `dueDate`, `todos`.`reminderTime` AS `reminderTime`, `todos`.`isCompleted` AS `isCompleted`, `todos`.`completedAt` AS `completedAt`, `todos`.`isArchived` AS `isArchived`, `todos`.`alarmId` AS `alarmId`, `todos`.`createdAt` AS `createdAt`, `todos`.`updatedAt` AS `updatedAt`, `todos`.`serverId` AS `serverId`, `todos`.`syncStatus` AS `syncStatus`, `todos`.`needsUpload` AS `needsUpload`, `todos`.`lastSyncTime` AS `lastSyncTime` FROM todos WHERE isCompleted = 0 AND isArchived = 0 ORDER BY createdAt DESC";
    // A pooled query object with no bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"todos"}, new Callable<List<TodoEntity>>() {
      @Override
      public List<TodoEntity> call() throws Exception {
        // Runs the query each time the Flow re-runs; the cursor belongs to this one run and is
        // closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list up front; an empty result yields an empty list, never null.
          final List<TodoEntity> _result = new ArrayList<TodoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TodoEntity _item;
            final String _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(0);
            }
            final String _tmpContent;
            if (_cursor.isNull(1)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(1);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(2)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(2);
            }
            final String _tmpNoteId;
            if (_cursor.isNull(3)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(3);
            }
            final Long _tmpDueDate;
            if (_cursor.isNull(4)) {
              _tmpDueDate = null;
            } else {
              _tmpDueDate = _cursor.getLong(4);
            }
            final Long _tmpReminderTime;
            if (_cursor.isNull(5)) {
              _tmpReminderTime = null;
            } else {
              _tmpReminderTime = _cursor.getLong(5);
            }
            final boolean _tmpIsCompleted;
            final int _tmp;
            // Any nonzero stored value reads as true, so a row holding 2 would also count as
            // completed.
            _tmp = _cursor.getInt(6);
            _tmpIsCompleted = _tmp != 0;
            final Long _tmpCompletedAt;
            if (_cursor.isNull(7)) {
              _tmpCompletedAt = null;
            } else {
              _tmpCompletedAt = _cursor.getLong(7);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(8);
            _tmpIsArchived = _tmp_1 != 0;
            final Integer _tmpAlarmId;
            if (_cursor.isNull(9)) {
              _tmpAlarmId = null;
            } else {
              // alarmId is read as an int and boxed into an Integer, which keeps NULL distinct
              // from 0.
              _tmpAlarmId = _cursor.getInt(9);
            }
            final long _tmpCreatedAt;
            // createdAt and updatedAt are read into primitive longs with no isNull check,
            // mirroring how they are always bound on write.
            _tmpCreatedAt = _cursor.getLong(10);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(11);
            final String _tmpServerId;
            if (_cursor.isNull(12)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(12);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(13)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(13);
            }
            final boolean _tmpNeedsUpload;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(14);
            _tmpNeedsUpload = _tmp_2 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(15)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(15);
            }
            _item = new TodoEntity(_tmpId,_tmpContent,_tmpSourceType,_tmpNoteId,_tmpDueDate,_tmpReminderTime,_tmpIsCompleted,_tmpCompletedAt,_tmpIsArchived,_tmpAlarmId,_tmpCreatedAt,_tmpUpdatedAt,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is freed after each run, while the query object lives on for later runs.
          _cursor.close();
        }
      }

      // The query object is released only when this callable is garbage collected, because the
      // Flow may call it many times and needs it on each run.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<TodoEntity>> getAllTodos() {
    final String _sql = "SELECT `todos`.`id` AS `id`, `todos`.`content` AS `content`, `todos`.`sourceType` AS `sourceType`, `todos`.`noteId` AS `noteId`, `todos`.`dueDate` AS `dueDate`, `todos`.`reminderTime` AS `reminderTime`, `todos`.`isCompleted` AS `isCompleted`, `todos`.`completedAt` AS `completedAt`, `todos`.`isArchived` AS `isArchived`, `todos`.`alarmId` AS `alarmId`, `todos`.`createdAt` AS `createdAt`, `todos`.`updatedAt` AS `updatedAt`, `todos`.`serverId` AS `serverId`, `todos`.`syncStatus` AS `syncStatus`, `todos`.`needsUpload` AS `needsUpload`, `todos`.`lastSyncTime` AS `lastSyncTime` FROM todos WHERE isArchived = 0 ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"todos"}, new Callable<List<TodoEntity>>() {
      @Override
      public List<TodoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TodoEntity> _result = new ArrayList<TodoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TodoEntity _item;
            final String _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(0);
            }
            final String _tmpContent;
            if (_cursor.isNull(1)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(1);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(2)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(2);
            }
            final String _tmpNoteId;
            if (_cursor.isNull(3)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(3);
            }
            final Long _tmpDueDate;
            if (_cursor.isNull(4)) {
              _tmpDueDate = null;
            } else {
              _tmpDueDate = _cursor.getLong(4);
            }
            final Long _tmpReminderTime;
            if (_cursor.isNull(5)) {
              _tmpReminderTime = null;
            } else {
              _tmpReminderTime = _cursor.getLong(5);
            }
            final boolean _tmpIsCompleted;
            final int _tmp;
            // Decoding matches the 1 or 0 encoding written by the insertion and update adapters.
            _tmp = _cursor.getInt(6);
            _tmpIsCompleted = _tmp != 0;
            final Long _tmpCompletedAt;
            if (_cursor.isNull(7)) {
              _tmpCompletedAt = null;
            } else {
              _tmpCompletedAt = _cursor.getLong(7);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(8);
            _tmpIsArchived = _tmp_1 != 0;
            final Integer _tmpAlarmId;
            if (_cursor.isNull(9)) {
              _tmpAlarmId = null;
            } else {
              _tmpAlarmId = _cursor.getInt(9);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(10);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(11);
            final String _tmpServerId;
            if (_cursor.isNull(12)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(12);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(13)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(13);
            }
            final boolean _tmpNeedsUpload;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(14);
            _tmpNeedsUpload = _tmp_2 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(15)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(15);
            }
            _item = new TodoEntity(_tmpId,_tmpContent,_tmpSourceType,_tmpNoteId,_tmpDueDate,_tmpReminderTime,_tmpIsCompleted,_tmpCompletedAt,_tmpIsArchived,_tmpAlarmId,_tmpCreatedAt,_tmpUpdatedAt,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime);
            // Rows arrive already in createdAt order from the SQL, so the list keeps that order;
            // nothing is sorted in Java.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<TodoEntity>> getCompletedTodos() {
    // Differs from getAllActiveTodos only in the isCompleted test and the sort column; the select
    // list, and so the read positions, are the same.
    final String _sql = "SELECT `todos`.`id` AS `id`, `todos`.`content` AS `content`, `todos`.`sourceType` AS `sourceType`, `todos`.`noteId` AS `noteId`, `todos`.`dueDate` AS `dueDate`, `todos`.`reminderTime` AS `reminderTime`, `todos`.`isCompleted` AS `isCompleted`, `todos`.`completedAt` AS `completedAt`, `todos`.`isArchived` AS `isArchived`, `todos`.`alarmId` AS `alarmId`, `todos`.`createdAt` AS `createdAt`, `todos`.`updatedAt` AS `updatedAt`, `todos`.`serverId` AS `serverId`, `todos`.`syncStatus` AS `syncStatus`, `todos`.`needsUpload` AS `needsUpload`, `todos`.`lastSyncTime` AS `lastSyncTime` FROM todos WHERE isCompleted = 1 AND isArchived = 0 ORDER BY completedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"todos"}, new Callable<List<TodoEntity>>() {
      @Override
      public List<TodoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TodoEntity> _result = new ArrayList<TodoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TodoEntity _item;
            final String _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(0);
            }
            final String _tmpContent;
            if (_cursor.isNull(1)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(1);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(2)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(2);
            }
            final String _tmpNoteId;
            if (_cursor.isNull(3)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(3);
            }
            final Long _tmpDueDate;
            if (_cursor.isNull(4)) {
              _tmpDueDate = null;
            } else {
              _tmpDueDate = _cursor.getLong(4);
            }
            final Long _tmpReminderTime;
            if (_cursor.isNull(5)) {
              _tmpReminderTime = null;
            } else {
              _tmpReminderTime = _cursor.getLong(5);
            }
            final boolean _tmpIsCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(6);
            _tmpIsCompleted = _tmp != 0;
            final Long _tmpCompletedAt;
            if (_cursor.isNull(7)) {
              _tmpCompletedAt = null;
            } else {
              // completedAt is a Long, so a NULL there stays null in the entity rather than
              // turning into 0.
              _tmpCompletedAt = _cursor.getLong(7);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(8);
            _tmpIsArchived = _tmp_1 != 0;
            final Integer _tmpAlarmId;
            if (_cursor.isNull(9)) {
              _tmpAlarmId = null;
            } else {
              _tmpAlarmId = _cursor.getInt(9);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(10);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(11);
            final String _tmpServerId;
            if (_cursor.isNull(12)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(12);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(13)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(13);
            }
            final boolean _tmpNeedsUpload;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(14);
            _tmpNeedsUpload = _tmp_2 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(15)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(15);
            }
            _item = new TodoEntity(_tmpId,_tmpContent,_tmpSourceType,_tmpNoteId,_tmpDueDate,_tmpReminderTime,_tmpIsCompleted,_tmpCompletedAt,_tmpIsArchived,_tmpAlarmId,_tmpCreatedAt,_tmpUpdatedAt,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<TodoEntity>> getTodosByNoteId(final String noteId) {
    // SELECT * leaves the column order to the table definition, so the reads below look each
    // column up by name instead of assuming positions.
    final String _sql = "SELECT * FROM todos WHERE noteId = ? AND isArchived = 0 ORDER BY createdAt DESC";
    // One bind slot, filled right below with the note id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"todos"}, new Callable<List<TodoEntity>>() {
      @Override
      public List<TodoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once per run, before the loop; getColumnIndexOrThrow
          // throws if a column is missing rather than reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
          final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completedAt");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final List<TodoEntity> _result = new ArrayList<TodoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TodoEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Long _tmpDueDate;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmpDueDate = null;
            } else {
              _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
            }
            final Long _tmpReminderTime;
            if (_cursor.isNull(_cursorIndexOfReminderTime)) {
              _tmpReminderTime = null;
            } else {
              _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
            }
            final boolean _tmpIsCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp != 0;
            final Long _tmpCompletedAt;
            if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
              _tmpCompletedAt = null;
            } else {
              _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final Integer _tmpAlarmId;
            if (_cursor.isNull(_cursorIndexOfAlarmId)) {
              _tmpAlarmId = null;
            } else {
              _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
            }
            final boolean _tmpNeedsUpload;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNeedsUpload);
            _tmpNeedsUpload = _tmp_2 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            }
            _item = new TodoEntity(_tmpId,_tmpContent,_tmpSourceType,_tmpNoteId,_tmpDueDate,_tmpReminderTime,_tmpIsCompleted,_tmpCompletedAt,_tmpIsArchived,_tmpAlarmId,_tmpCreatedAt,_tmpUpdatedAt,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<TodoEntity>> getValidTodos(final long currentTime) {
    final String _sql = "SELECT * FROM todos WHERE isCompleted = 0 AND isArchived = 0 AND (dueDate IS NULL OR dueDate >= ?) ORDER BY createdAt DESC";
    // One bind slot, for the current time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"todos"}, new Callable<List<TodoEntity>>() {
      @Override
      public List<TodoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name because SELECT * gives no fixed column order.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
          final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completedAt");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final List<TodoEntity> _result = new ArrayList<TodoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TodoEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Long _tmpDueDate;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmpDueDate = null;
            } else {
              // This dueDate is the value the SQL compared with currentTime; null here means the
              // row passed through the IS NULL branch.
              _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
            }
            final Long _tmpReminderTime;
            if (_cursor.isNull(_cursorIndexOfReminderTime)) {
              _tmpReminderTime = null;
            } else {
              _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
            }
            final boolean _tmpIsCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp != 0;
            final Long _tmpCompletedAt;
            if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
              _tmpCompletedAt = null;
            } else {
              _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final Integer _tmpAlarmId;
            if (_cursor.isNull(_cursorIndexOfAlarmId)) {
              _tmpAlarmId = null;
            } else {
              _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
            }
            final boolean _tmpNeedsUpload;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNeedsUpload);
            _tmpNeedsUpload = _tmp_2 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            }
            _item = new TodoEntity(_tmpId,_tmpContent,_tmpSourceType,_tmpNoteId,_tmpDueDate,_tmpReminderTime,_tmpIsCompleted,_tmpCompletedAt,_tmpIsArchived,_tmpAlarmId,_tmpCreatedAt,_tmpUpdatedAt,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking, one-shot form of getValidTodos: same SQL and filter, returned as a list on the
  // calling thread.
  @Override
  public List<TodoEntity> getActiveTodos(final long currentTime) {
    final String _sql = "SELECT * FROM todos WHERE isCompleted = 0 AND isArchived = 0 AND (dueDate IS NULL OR dueDate >= ?) ORDER BY createdAt DESC";
    // Acquired from Room's pool and returned in the finally block below, unlike the Flow methods,
    // which release theirs from finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    // The query runs immediately on the calling thread; the resulting cursor is read to the end
    // before this method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
      final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
      final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completedAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final List<TodoEntity> _result = new ArrayList<TodoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TodoEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpSourceType;
        if (_cursor.isNull(_cursorIndexOfSourceType)) {
          _tmpSourceType = null;
        } else {
          _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
        }
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final Long _tmpDueDate;
        if (_cursor.isNull(_cursorIndexOfDueDate)) {
          _tmpDueDate = null;
        } else {
          _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
        }
        final Long _tmpReminderTime;
        if (_cursor.isNull(_cursorIndexOfReminderTime)) {
          _tmpReminderTime = null;
        } else {
          _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
        }
        final boolean _tmpIsCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp != 0;
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final Integer _tmpAlarmId;
        if (_cursor.isNull(_cursorIndexOfAlarmId)) {
          _tmpAlarmId = null;
        } else {
          _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpSyncStatus;
        if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
          _tmpSyncStatus = null;
        } else {
          _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
        }
        final boolean _tmpNeedsUpload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedsUpload);
        _tmpNeedsUpload = _tmp_2 != 0;
        final Long _tmpLastSyncTime;
        if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
          _tmpLastSyncTime = null;
        } else {
          _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        }
        _item = new TodoEntity(_tmpId,_tmpContent,_tmpSourceType,_tmpNoteId,_tmpDueDate,_tmpReminderTime,_tmpIsCompleted,_tmpCompletedAt,_tmpIsArchived,_tmpAlarmId,_tmpCreatedAt,_tmpUpdatedAt,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TodoEntity getTodoById(final String todoId) {
    final String _sql = "SELECT * FROM todos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (todoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, todoId);
    }
    __db.assertNotSuspendingTransaction();
    // Same blocking pattern as getActiveTodos: the cursor and the pooled query are both freed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
      final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
      final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completedAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final TodoEntity _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpSourceType;
        if (_cursor.isNull(_cursorIndexOfSourceType)) {
          _tmpSourceType = null;
        } else {
          _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
        }
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final Long _tmpDueDate;
        if (_cursor.isNull(_cursorIndexOfDueDate)) {
          _tmpDueDate = null;
        } else {
          _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
        }
        final Long _tmpReminderTime;
        if (_cursor.isNull(_cursorIndexOfReminderTime)) {
          _tmpReminderTime = null;
        } else {
          _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
        }
        final boolean _tmpIsCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp != 0;
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final Integer _tmpAlarmId;
        if (_cursor.isNull(_cursorIndexOfAlarmId)) {
          _tmpAlarmId = null;
        } else {
          _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final String _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpSyncStatus;
        if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
          _tmpSyncStatus = null;
        } else {
          _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
        }
        final boolean _tmpNeedsUpload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedsUpload);
        _tmpNeedsUpload = _tmp_2 != 0;
        final Long _tmpLastSyncTime;
        if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
          _tmpLastSyncTime = null;
        } else {
          _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        }
        _result = new TodoEntity(_tmpId,_tmpContent,_tmpSourceType,_tmpNoteId,_tmpDueDate,_tmpReminderTime,_tmpIsCompleted,_tmpCompletedAt,_tmpIsArchived,_tmpAlarmId,_tmpCreatedAt,_tmpUpdatedAt,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row with needsUpload = 1, completed and archived ones included. The SQL has no
  // ORDER BY, so the order is not fixed.
  @Override
  public List<TodoEntity> getTodosNeedingUpload() {
    // Uses the aliased select list, so rows are read by fixed position, as in getAllActiveTodos.
    final String _sql = "SELECT `todos`.`id` AS `id`, `todos`.`content` AS `content`, `todos`.`sourceType` AS `sourceType`, `todos`.`noteId` AS `noteId`, `todos`.`dueDate` AS `dueDate`, `todos`.`reminderTime` AS `reminderTime`, `todos`.`isCompleted` AS `isCompleted`, `todos`.`completedAt` AS `completedAt`, `todos`.`isArchived` AS `isArchived`, `todos`.`alarmId` AS `alarmId`, `todos`.`createdAt` AS `createdAt`, `todos`.`updatedAt` AS `updatedAt`, `todos`.`serverId` AS `serverId`, `todos`.`syncStatus` AS `syncStatus`, `todos`.`needsUpload` AS `needsUpload`, `todos`.`lastSyncTime` AS `lastSyncTime` FROM todos WHERE needsUpload = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result gives an empty list, so callers can iterate without a null check.
      final List<TodoEntity> _result = new ArrayList<TodoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TodoEntity _item;
        final String _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(0);
        }
        final String _tmpContent;
        if (_cursor.isNull(1)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(1);
        }
        final String _tmpSourceType;
        if (_cursor.isNull(2)) {
          _tmpSourceType = null;
        } else {
          _tmpSourceType = _cursor.getString(2);
        }
        final String _tmpNoteId;
        if (_cursor.isNull(3)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(3);
        }
        final Long _tmpDueDate;
        if (_cursor.isNull(4)) {
          _tmpDueDate = null;
        } else {
          _tmpDueDate = _cursor.getLong(4);
        }
        final Long _tmpReminderTime;
        if (_cursor.isNull(5)) {
          _tmpReminderTime = null;
        } else {
          _tmpReminderTime = _cursor.getLong(5);
        }
        final boolean _tmpIsCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(6);
        _tmpIsCompleted = _tmp != 0;
        final Long _tmpCompletedAt;
        if (_cursor.isNull(7)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(7);
        }
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(8);
        _tmpIsArchived = _tmp_1 != 0;
        final Integer _tmpAlarmId;
        if (_cursor.isNull(9)) {
          _tmpAlarmId = null;
        } else {
          _tmpAlarmId = _cursor.getInt(9);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(10);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(11);
        final String _tmpServerId;
        if (_cursor.isNull(12)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getString(12);
        }
        final String _tmpSyncStatus;
        if (_cursor.isNull(13)) {
          _tmpSyncStatus = null;
        } else {
          _tmpSyncStatus = _cursor.getString(13);
        }
        final boolean _tmpNeedsUpload;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(14);
        // For rows from this query needsUpload is always true, given the WHERE clause.
        _tmpNeedsUpload = _tmp_2 != 0;
        final Long _tmpLastSyncTime;
        if (_cursor.isNull(15)) {
          _tmpLastSyncTime = null;
        } else {
          _tmpLastSyncTime = _cursor.getLong(15);
        }
        _item = new TodoEntity(_tmpId,_tmpContent,_tmpSourceType,_tmpNoteId,_tmpDueDate,_tmpReminderTime,_tmpIsCompleted,_tmpCompletedAt,_tmpIsArchived,_tmpAlarmId,_tmpCreatedAt,_tmpUpdatedAt,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows that getActiveTodos would return for the same currentTime, without loading
  // them.
  @Override
  public int getValidTodoCount(final long currentTime) {
    final String _sql = "SELECT COUNT(*) FROM todos WHERE isCompleted = 0 AND isArchived = 0 AND (dueDate IS NULL OR dueDate >= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even when nothing matches, so a count of 0 normally comes from
      // that row; the fallback only covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Per-note form of getValidTodoCount. A null noteId counts nothing and returns 0.
  @Override
  public int getValidTodoCountByNoteId(final String noteId, final long currentTime) {
    final String _sql = "SELECT COUNT(*) FROM todos WHERE noteId = ? AND isCompleted = 0 AND isArchived = 0 AND (dueDate IS NULL OR dueDate >= ?)";
    // Two bind slots, filled in placeholder order: noteId at 1, then currentTime at 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCompletedTodoCountByNoteId(final String noteId) {
    final String _sql = "SELECT COUNT(*) FROM todos WHERE noteId = ? AND isCompleted = 1 AND isArchived = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int markAsSynced(final String serverId, final long syncTime, final String todoId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsSynced.acquire();
    int _argIndex = 1;
    // A null serverId is stored as NULL rather than rejected.
    if (serverId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, syncTime);
    _argIndex = 3;
    if (todoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, todoId);
    }
    __db.beginTransaction();
    try {
      // Runs in its own transaction like the other single-statement writes; on failure the change
      // rolls back, and the finally block still releases the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAsSynced.release(_stmt);
    }
  }

  // Stores any status text and a sync time for one row, leaving needsUpload and serverId as they
  // are. Unlike markAsSynced, a row that was flagged for upload stays in getTodosNeedingUpload's
  // results.
  @Override
  public int updateSyncStatus(final String status, final long syncTime, final String todoId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStatus.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, syncTime);
    _argIndex = 3;
    if (todoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, todoId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncStatus.release(_stmt);
    }
  }

  // Returns an empty list because no field here passes through a type converter; every value is
  // bound and read directly as text or an integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
