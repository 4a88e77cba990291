/*
 * Room DAO implementation for the download_tasks table. It inserts or replaces whole rows, updates
 * the status, progress, completion and failure columns of a row chosen by id, deletes rows by id
 * or note id, and reads rows back as DownloadTaskEntity objects. The constructor builds each write
 * statement once as a SharedSQLiteStatement; every call borrows it with acquire() and returns it
 * with release() in a finally block. Every write runs in its own transaction and is marked
 * successful only after it executes, so if it throws, endTransaction rolls it back. Reads bind
 * their arguments into a RoomSQLiteQuery, copy each cursor row into an entity and then close the
 * cursor and release the query.
 */
package com.seltalix.app.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.DBUtil;
import com.seltalix.app.data.local.entity.DownloadTaskEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;

public final class DownloadTaskDao_Impl implements DownloadTaskDao {
  /**
   * The database that every statement, query and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Binds an entity's eleven columns into the insert statement returned by its createQuery().
   */
  private final EntityInsertionAdapter<DownloadTaskEntity> __insertionAdapterOfDownloadTaskEntity;

  /**
   * Each SharedSQLiteStatement field holds one fixed UPDATE or DELETE, which is reused across
   * calls instead of being rebuilt each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTaskStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTaskProgress;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTaskCompleted;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTaskFailed;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTask;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTasksByNoteId;

  public DownloadTaskDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadTaskEntity = new EntityInsertionAdapter<DownloadTaskEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With INSERT OR REPLACE, SQLite deletes any existing row that conflicts on a unique key
        // and inserts the new one, so this statement both inserts and overwrites.
        return "INSERT OR REPLACE INTO `download_tasks` (`id`,`noteId`,`taskType`,`taskId`,`status`,`progress`,`filePath`,`fileUrl`,`errorMessage`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers 1 to 11 follow the column order in the insert query, so a new column
      // must be added to both in the same position. Null strings are bound as SQL NULL, while
      // progress and the two timestamps are primitives and are bound directly.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadTaskEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getNoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNoteId());
        }
        if (entity.getTaskType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTaskType());
        }
        if (entity.getTaskId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTaskId());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getStatus());
        }
        statement.bindLong(6, entity.getProgress());
        if (entity.getFilePath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFilePath());
        }
        if (entity.getFileUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFileUrl());
        }
        if (entity.getErrorMessage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getErrorMessage());
        }
        statement.bindLong(10, entity.getCreatedAt());
        statement.bindLong(11, entity.getUpdatedAt());
      }
    };
    this.__preparedStmtOfUpdateTaskStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Changes status and progress together, leaving filePath, fileUrl and errorMessage as they
        // were.
        final String _query = "UPDATE download_tasks SET status = ?, progress = ?, updatedAt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaskProgress = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE download_tasks SET progress = ?, updatedAt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaskCompleted = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets progress to the literal 100 in SQL, so a completed task always reads as fully done
        // whatever progress it had before.
        final String _query = "UPDATE download_tasks SET status = ?, progress = 100, filePath = ?, fileUrl = ?, updatedAt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaskFailed = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Leaves progress at its last value, so a failed row still shows how far the task got.
        final String _query = "UPDATE download_tasks SET status = ?, errorMessage = ?, updatedAt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTask = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM download_tasks WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTasksByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on noteId rather than id, so one call can remove several tasks.
        final String _query = "DELETE FROM download_tasks WHERE noteId = ?";
        return _query;
      }
    };
  }

  /**
   * Empty because every column maps directly to a String, int or long, so no type converters are
   * needed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns the SQLite rowid that insertAndReturnId reports for the inserted row.
   */
  @Override
  public long insertOrUpdate(@NonNull final DownloadTaskEntity task) {
    // Fails if this blocking call is made from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDownloadTaskEntity.insertAndReturnId(task);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, which is 0 when no row has the given id.
   */
  @Override
  public int updateTaskStatus(@NonNull final String taskId, @NonNull final String status,
      final int progress, final long updatedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskStatus.acquire();
    int _argIndex = 1;
    // The null checks still run because @NonNull is not enforced at run time. A null taskId binds
    // NULL, and since id = NULL is never true in SQL, nothing is updated.
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    // Binding order status, progress, updatedAt, id follows the placeholders in the UPDATE text.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, progress);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 4;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    // Arguments are bound before the transaction starts, so only the execution runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is returned in the finally block even when execution throws, so the next
      // caller can acquire it again.
      __preparedStmtOfUpdateTaskStatus.release(_stmt);
    }
  }

  /**
   * Changes only progress and updatedAt; the status stays whatever it was.
   */
  @Override
  public int updateTaskProgress(@NonNull final String taskId, final int progress,
      final long updatedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskProgress.acquire();
    int _argIndex = 1;
    // Progress goes in unchecked, so any int the caller passes is stored as it is.
    _stmt.bindLong(_argIndex, progress);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 3;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTaskProgress.release(_stmt);
    }
  }

  /**
   * The caller supplies the status string; progress is not a parameter because the SQL fixes it at
   * 100.
   */
  @Override
  public int updateTaskCompleted(@NonNull final String taskId, @NonNull final String status,
      @NonNull final String filePath, @NonNull final String fileUrl, final long updatedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskCompleted.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 3;
    if (fileUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileUrl);
    }
    // Position 4 is updatedAt and position 5 is the id, matching the order of the placeholders in
    // the completion query.
    _argIndex = 4;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 5;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTaskCompleted.release(_stmt);
    }
  }

  /**
   * Stores the error text together with the new status in a single statement, so both change
   * together or not at all.
   */
  @Override
  public int updateTaskFailed(@NonNull final String taskId, @NonNull final String status,
      @NonNull final String errorMessage, final long updatedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskFailed.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (errorMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMessage);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 4;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTaskFailed.release(_stmt);
    }
  }

  /**
   * Returns how many rows were deleted; 0 means no row had that id.
   */
  @Override
  public int deleteTask(@NonNull final String taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTask.acquire();
    int _argIndex = 1;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTask.release(_stmt);
    }
  }

  /**
   * Can return more than 1, because several tasks may share one noteId.
   */
  @Override
  public int deleteTasksByNoteId(@NonNull final String noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTasksByNoteId.acquire();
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
      __preparedStmtOfDeleteTasksByNoteId.release(_stmt);
    }
  }

  /**
   * Returns the rows whose status is one of the two literal strings in the query. The query has no
   * ORDER BY, so the list follows whatever order SQLite produces.
   */
  @Override
  @NonNull
  public List<DownloadTaskEntity> getActiveTasks() {
    final String _sql = "SELECT `download_tasks`.`id` AS `id`, `download_tasks`.`noteId` AS `noteId`, `download_tasks`.`taskType` AS `taskType`, `download_tasks`.`taskId` AS `taskId`, `download_tasks`.`status` AS `status`, `download_tasks`.`progress` AS `progress`, `download_tasks`.`filePath` AS `filePath`, `download_tasks`.`fileUrl` AS `fileUrl`, `download_tasks`.`errorMessage` AS `errorMessage`, `download_tasks`.`createdAt` AS `createdAt`, `download_tasks`.`updatedAt` AS `updatedAt` FROM download_tasks WHERE status IN ('PENDING', 'PROCESSING')";
    // Zero arguments, because the status filter is written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column indexes can be fixed from 0 to 10 because the SELECT names the columns in that
      // order. The SELECT * queries below look columns up by name instead.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfNoteId = 1;
      final int _cursorIndexOfTaskType = 2;
      final int _cursorIndexOfTaskId = 3;
      final int _cursorIndexOfStatus = 4;
      final int _cursorIndexOfProgress = 5;
      final int _cursorIndexOfFilePath = 6;
      final int _cursorIndexOfFileUrl = 7;
      final int _cursorIndexOfErrorMessage = 8;
      final int _cursorIndexOfCreatedAt = 9;
      final int _cursorIndexOfUpdatedAt = 10;
      // The list is sized from the row count; when no rows match, an empty list is returned, not
      // null.
      final List<DownloadTaskEntity> _result = new ArrayList<DownloadTaskEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadTaskEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final String _tmpTaskType;
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _tmpTaskType = null;
        } else {
          _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        final String _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFileUrl;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFileUrl = null;
        } else {
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        }
        final String _tmpErrorMessage;
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _tmpErrorMessage = null;
        } else {
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        // Constructor arguments follow the column order; progress and the timestamps are read
        // without a null check, unlike the string columns.
        _item = new DownloadTaskEntity(_tmpId,_tmpNoteId,_tmpTaskType,_tmpTaskId,_tmpStatus,_tmpProgress,_tmpFilePath,_tmpFileUrl,_tmpErrorMessage,_tmpCreatedAt,_tmpUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even if reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only the first row the cursor yields, or null when none match. If several rows share
   * the note and type, which one comes first is not defined by the query.
   */
  @Override
  @Nullable
  public DownloadTaskEntity getTaskByNoteIdAndType(@NonNull final String noteId,
      @NonNull final String taskType) {
    final String _sql = "SELECT * FROM download_tasks WHERE noteId = ? AND taskType = ?";
    // Two arguments: noteId goes in position 1 and taskType in position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    _argIndex = 2;
    if (taskType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks columns up by name because SELECT * does not fix their order, and throws if an
      // expected column is missing from the table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final DownloadTaskEntity _result;
      // moveToFirst is false for an empty result, and that case leads to the null return below.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final String _tmpTaskType;
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _tmpTaskType = null;
        } else {
          _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        final String _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFileUrl;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFileUrl = null;
        } else {
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        }
        final String _tmpErrorMessage;
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _tmpErrorMessage = null;
        } else {
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        // Builds the entity from the first row only; any further rows are never read.
        _result = new DownloadTaskEntity(_tmpId,_tmpNoteId,_tmpTaskType,_tmpTaskId,_tmpStatus,_tmpProgress,_tmpFilePath,_tmpFileUrl,_tmpErrorMessage,_tmpCreatedAt,_tmpUpdatedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds one row by id and returns null when none exists. A null id binds NULL and so always
   * gives null.
   */
  @Override
  @Nullable
  public DownloadTaskEntity getTaskById(@NonNull final String taskId) {
    final String _sql = "SELECT * FROM download_tasks WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs against the same database, and the finally block below closes the cursor whether or not
    // a row was found.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final DownloadTaskEntity _result;
      // Only the first row is mapped; an empty cursor falls through to the null branch.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final String _tmpTaskType;
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _tmpTaskType = null;
        } else {
          _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        final String _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFileUrl;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFileUrl = null;
        } else {
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        }
        final String _tmpErrorMessage;
        if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
          _tmpErrorMessage = null;
        } else {
          _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result = new DownloadTaskEntity(_tmpId,_tmpNoteId,_tmpTaskType,_tmpTaskId,_tmpStatus,_tmpProgress,_tmpFilePath,_tmpFileUrl,_tmpErrorMessage,_tmpCreatedAt,_tmpUpdatedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs for both the found and not-found results, and for an exception thrown while
      // mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
