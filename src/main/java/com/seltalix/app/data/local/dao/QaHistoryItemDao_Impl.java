/*
 * Stores and reads question-and-answer history rows in the qa_history_items table through Room
 * over SQLite. The constructor builds three reusable statements over the single RoomDatabase held
 * in __db: an insert-or-replace, a delete by id and a delete by noteId. Each write method runs its
 * statement inside a transaction that commits only if no exception escapes. The read methods bind
 * noteId into a pooled RoomSQLiteQuery, walk the cursor into QaHistoryItemEntity objects newest
 * first, and close the cursor and release the query in finally. Every method first asserts it is
 * not inside a suspending transaction before touching the database.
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
import com.seltalix.app.data.local.entity.QaHistoryItemEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QaHistoryItemDao_Impl implements QaHistoryItemDao {
  // Every adapter, statement and query below runs against this one database, and all transactions
  // here are begun and ended on it.
  private final RoomDatabase __db;

  // Built once per DAO instance and reused for every insert; it binds all five columns in the
  // order the INSERT lists them.
  private final EntityInsertionAdapter<QaHistoryItemEntity> __insertionAdapterOfQaHistoryItemEntity;

  // Deletes by id only, so the other fields of the entity passed to delete play no part in which
  // row goes.
  private final EntityDeletionOrUpdateAdapter<QaHistoryItemEntity> __deletionAdapterOfQaHistoryItemEntity;

  // Holds one compiled DELETE by noteId that deleteByNoteId acquires for each call and must
  // release afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteId;

  public QaHistoryItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQaHistoryItemEntity = new EntityInsertionAdapter<QaHistoryItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite pick the key when id is an
        // integer primary key. Any other id replaces the row already holding that key because of
        // OR REPLACE. For example, id 0 inserts a fresh row and id 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `qa_history_items` (`id`,`noteId`,`question`,`answer`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final QaHistoryItemEntity entity) {
        // The id is bound as a long even when it is 0, because the nullif in the SQL does the
        // conversion, not this code.
        statement.bindLong(1, entity.getId());
        // Each nullable text column is bound as SQL NULL rather than passing a null String to
        // bindString.
        if (entity.getNoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNoteId());
        }
        if (entity.getQuestion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getQuestion());
        }
        if (entity.getAnswer() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAnswer());
        }
        // createdAt is the column every read below sorts on, in descending order.
        statement.bindLong(5, entity.getCreatedAt());
      }
    };
    this.__deletionAdapterOfQaHistoryItemEntity = new EntityDeletionOrUpdateAdapter<QaHistoryItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `qa_history_items` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final QaHistoryItemEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM qa_history_items WHERE noteId = ?";
        return _query;
      }
    };
  }

  // Returns the row id SQLite reports for the written row, which is how a caller learns the key
  // chosen for an entity passed with id 0.
  @Override
  public long insertOrUpdate(final QaHistoryItemEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfQaHistoryItemEntity.insertAndReturnId(item);
      // Marking success before endTransaction is what commits the write. If insertAndReturnId
      // throws, this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All items go in one transaction, so either every row is written or, on an exception, none are.
  // An empty list commits with no rows written.
  @Override
  public void insertAll(final List<QaHistoryItemEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQaHistoryItemEntity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id equals item.getId(). If no row matches, nothing changes and no error
  // is raised.
  @Override
  public void delete(final QaHistoryItemEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfQaHistoryItemEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every history row for one note in a single statement. A null noteId binds NULL, and
  // because noteId = NULL is never true in SQL, it deletes nothing.
  @Override
  public void deleteByNoteId(final String noteId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in finally after the
    // transaction ends, so it goes back to its owner even when the delete throws.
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

  // Returns all rows for one note, newest createdAt first. Rows sharing a createdAt come back in
  // no fixed order, and an unknown or null noteId gives an empty list, never null.
  @Override
  public List<QaHistoryItemEntity> findByNoteId(final String noteId) {
    final String _sql = "SELECT * FROM qa_history_items WHERE noteId = ? ORDER BY createdAt DESC";
    // acquire takes the SQL and its placeholder count, here 1. The query object is pooled and is
    // handed back by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (noteId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, noteId);
    }
    __db.assertNotSuspendingTransaction();
    // The false asks for the live cursor rather than a copy, and null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, and a missing column throws
      // instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      // The list is sized from the row count up front so it does not regrow while filling.
      final List<QaHistoryItemEntity> _result = new ArrayList<QaHistoryItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final QaHistoryItemEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final String _tmpQuestion;
        if (_cursor.isNull(_cursorIndexOfQuestion)) {
          _tmpQuestion = null;
        } else {
          _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        }
        final String _tmpAnswer;
        if (_cursor.isNull(_cursorIndexOfAnswer)) {
          _tmpAnswer = null;
        } else {
          _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item = new QaHistoryItemEntity(_tmpId,_tmpNoteId,_tmpQuestion,_tmpAnswer,_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query frees both resources whether the loop
      // finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Maps rows the same way as findByNoteId but caps their number. For example, limit 3 on a note
  // with 10 rows returns its 3 newest, and limit 0 returns an empty list. SQLite treats a negative
  // LIMIT as no limit, so -1 returns all 10.
  @Override
  public List<QaHistoryItemEntity> findRecentByNoteId(final String noteId, final int limit) {
    final String _sql = "SELECT * FROM qa_history_items WHERE noteId = ? ORDER BY createdAt DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (noteId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, noteId);
    }
    _statement.bindLong(2, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final List<QaHistoryItemEntity> _result = new ArrayList<QaHistoryItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final QaHistoryItemEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final String _tmpQuestion;
        if (_cursor.isNull(_cursorIndexOfQuestion)) {
          _tmpQuestion = null;
        } else {
          _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        }
        final String _tmpAnswer;
        if (_cursor.isNull(_cursorIndexOfAnswer)) {
          _tmpAnswer = null;
        } else {
          _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item = new QaHistoryItemEntity(_tmpId,_tmpNoteId,_tmpQuestion,_tmpAnswer,_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Pages through a note's history newest first. For example, limit 10 with offset 20 skips the 20
  // newest rows and returns rows 21 to 30. With only 25 rows it returns 5, and with 20 or fewer it
  // returns none. Rows inserted between calls shift the later pages.
  @Override
  public List<QaHistoryItemEntity> findByNoteIdPaged(final String noteId, final int limit,
      final int offset) {
    final String _sql = "SELECT * FROM qa_history_items WHERE noteId = ? ORDER BY createdAt DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (noteId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, noteId);
    }
    _statement.bindLong(2, limit);
    _statement.bindLong(3, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final List<QaHistoryItemEntity> _result = new ArrayList<QaHistoryItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final QaHistoryItemEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final String _tmpQuestion;
        if (_cursor.isNull(_cursorIndexOfQuestion)) {
          _tmpQuestion = null;
        } else {
          _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        }
        final String _tmpAnswer;
        if (_cursor.isNull(_cursorIndexOfAnswer)) {
          _tmpAnswer = null;
        } else {
          _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item = new QaHistoryItemEntity(_tmpId,_tmpNoteId,_tmpQuestion,_tmpAnswer,_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the note's rows without loading them. A null noteId counts 0, since noteId = NULL
  // matches nothing.
  @Override
  public int countByNoteId(final String noteId) {
    final String _sql = "SELECT COUNT(*) FROM qa_history_items WHERE noteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (noteId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row, so the 0 fallback only covers a cursor that has no first row.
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

  // The list is empty because every column maps directly to a long or a String, so no type
  // converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
