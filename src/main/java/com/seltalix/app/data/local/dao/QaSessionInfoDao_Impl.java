/*
 * Saves, deletes and looks up session-info rows in qa_session_info, keyed by noteId, through Room
 * over SQLite. The constructor prepares three statements over the RoomDatabase in __db: an
 * insert-or-replace of all seven columns, a delete that matches an entity by noteId, and a shared
 * DELETE by noteId. Writes run inside a transaction that commits only when no exception escapes.
 * findByNoteId maps the first matching row into a QaSessionInfoEntity, or returns null when there
 * is none.
 */
package com.seltalix.app.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.DBUtil;
import com.seltalix.app.data.local.entity.QaSessionInfoEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QaSessionInfoDao_Impl implements QaSessionInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QaSessionInfoEntity> __insertionAdapterOfQaSessionInfoEntity;

  // Matches on noteId alone, so deleting an entity removes whatever row has that noteId, whatever
  // its other fields hold.
  private final EntityDeletionOrUpdateAdapter<QaSessionInfoEntity> __deletionAdapterOfQaSessionInfoEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteId;

  public QaSessionInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQaSessionInfoEntity = new EntityInsertionAdapter<QaSessionInfoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No column goes through nullif, so noteId is written exactly as given. With OR REPLACE,
        // saving an entity whose key conflicts with an existing row overwrites that row.
        return "INSERT OR REPLACE INTO `qa_session_info` (`noteId`,`userId`,`startTime`,`endTime`,`expiryDays`,`questionExamples`,`updatedAt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final QaSessionInfoEntity entity) {
        if (entity.getNoteId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getNoteId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserId());
        }
        statement.bindLong(3, entity.getStartTime());
        // endTime is tested for null first because bindLong takes a primitive long, and unboxing a
        // null Long would throw.
        if (entity.getEndTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getEndTime());
        }
        statement.bindLong(5, entity.getExpiryDays());
        if (entity.getQuestionExamples() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getQuestionExamples());
        }
        statement.bindLong(7, entity.getUpdatedAt());
      }
    };
    this.__deletionAdapterOfQaSessionInfoEntity = new EntityDeletionOrUpdateAdapter<QaSessionInfoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `qa_session_info` WHERE `noteId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final QaSessionInfoEntity entity) {
        if (entity.getNoteId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getNoteId());
        }
      }
    };
    this.__preparedStmtOfDeleteByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM qa_session_info WHERE noteId = ?";
        return _query;
      }
    };
  }

  // Returns nothing; the row id SQLite reports for the insert is not passed back, and rows are
  // addressed by noteId instead.
  @Override
  public void insertOrUpdate(final QaSessionInfoEntity sessionInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQaSessionInfoEntity.insert(sessionInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final QaSessionInfoEntity sessionInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfQaSessionInfoEntity.handle(sessionInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by noteId without needing an entity. A null noteId binds NULL and removes nothing,
  // because noteId = NULL never matches.
  @Override
  public void deleteByNoteId(final String noteId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding and released in finally after endTransaction, so the shared
    // statement is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNoteId.acquire();
    if (noteId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, noteId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByNoteId.release(_stmt);
    }
  }

  // Reads at most one entity, because only the first cursor row is mapped. No match, or a null
  // noteId, returns null rather than throwing, so callers must check for null.
  @Override
  public QaSessionInfoEntity findByNoteId(final String noteId) {
    final String _sql = "SELECT * FROM qa_session_info WHERE noteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (noteId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfExpiryDays = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDays");
      final int _cursorIndexOfQuestionExamples = CursorUtil.getColumnIndexOrThrow(_cursor, "questionExamples");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final QaSessionInfoEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        // Declared as Long, not long, so a stored NULL endTime reaches the entity as null instead
        // of a number.
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final int _tmpExpiryDays;
        _tmpExpiryDays = _cursor.getInt(_cursorIndexOfExpiryDays);
        final String _tmpQuestionExamples;
        if (_cursor.isNull(_cursorIndexOfQuestionExamples)) {
          _tmpQuestionExamples = null;
        } else {
          _tmpQuestionExamples = _cursor.getString(_cursorIndexOfQuestionExamples);
        }
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result = new QaSessionInfoEntity(_tmpNoteId,_tmpUserId,_tmpStartTime,_tmpEndTime,_tmpExpiryDays,_tmpQuestionExamples,_tmpUpdatedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because every column is a String, long, Long or int, which needs no type
  // converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
