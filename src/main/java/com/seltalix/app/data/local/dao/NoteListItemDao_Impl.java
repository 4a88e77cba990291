package com.seltalix.app.data.local.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.seltalix.app.data.local.entity.NoteListItemEntity;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteListItemDao_Impl implements NoteListItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NoteListItemEntity> __insertionAdapterOfNoteListItemEntity;

  private final EntityDeletionOrUpdateAdapter<NoteListItemEntity> __updateAdapterOfNoteListItemEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNoteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNotes;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTodoCount;

  public NoteListItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteListItemEntity = new EntityInsertionAdapter<NoteListItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `note_list_items` (`id`,`title`,`noteType`,`scenario`,`updatedAt`,`createdAt`,`todoCount`,`completedTodoCount`,`isPinned`,`isArchived`,`summary`,`transcriptionSyncStatus`,`analysisStatus`,`analysisError`,`analysisRole`,`endTime`,`sumStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoteListItemEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getNoteType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNoteType());
        }
        if (entity.getScenario() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getScenario());
        }
        statement.bindLong(5, entity.getUpdatedAt());
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getTodoCount());
        statement.bindLong(8, entity.getCompletedTodoCount());
        final int _tmp = entity.isPinned() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.isArchived() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        if (entity.getSummary() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSummary());
        }
        if (entity.getTranscriptionSyncStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getTranscriptionSyncStatus());
        }
        if (entity.getAnalysisStatus() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getAnalysisStatus());
        }
        if (entity.getAnalysisError() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getAnalysisError());
        }
        if (entity.getAnalysisRole() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getAnalysisRole());
        }
        if (entity.getEndTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getEndTime());
        }
        if (entity.getSumStatus() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSumStatus());
        }
      }
    };
    this.__updateAdapterOfNoteListItemEntity = new EntityDeletionOrUpdateAdapter<NoteListItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `note_list_items` SET `id` = ?,`title` = ?,`noteType` = ?,`scenario` = ?,`updatedAt` = ?,`createdAt` = ?,`todoCount` = ?,`completedTodoCount` = ?,`isPinned` = ?,`isArchived` = ?,`summary` = ?,`transcriptionSyncStatus` = ?,`analysisStatus` = ?,`analysisError` = ?,`analysisRole` = ?,`endTime` = ?,`sumStatus` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoteListItemEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getNoteType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNoteType());
        }
        if (entity.getScenario() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getScenario());
        }
        statement.bindLong(5, entity.getUpdatedAt());
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getTodoCount());
        statement.bindLong(8, entity.getCompletedTodoCount());
        final int _tmp = entity.isPinned() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.isArchived() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        if (entity.getSummary() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSummary());
        }
        if (entity.getTranscriptionSyncStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getTranscriptionSyncStatus());
        }
        if (entity.getAnalysisStatus() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getAnalysisStatus());
        }
        if (entity.getAnalysisError() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getAnalysisError());
        }
        if (entity.getAnalysisRole() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getAnalysisRole());
        }
        if (entity.getEndTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getEndTime());
        }
        if (entity.getSumStatus() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSumStatus());
        }
        if (entity.getId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteNoteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "DELETE FROM note_list_items WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllNotes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "DELETE FROM note_list_items";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTodoCount = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "UPDATE note_list_items SET todoCount = ?, completedTodoCount = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  @NonNull
  public List<NoteListItemEntity> getAllNotes() {
    final String _sql = "SELECT * FROM note_list_items ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "noteType");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
      final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
      final int _cursorIndexOfAnalysisStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisStatus");
      final int _cursorIndexOfAnalysisError = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisError");
      final int _cursorIndexOfAnalysisRole = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisRole");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
      final List<NoteListItemEntity> _result = new ArrayList<NoteListItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteListItemEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpNoteType;
        if (_cursor.isNull(_cursorIndexOfNoteType)) {
          _tmpNoteType = null;
        } else {
          _tmpNoteType = _cursor.getString(_cursorIndexOfNoteType);
        }
        final String _tmpScenario;
        if (_cursor.isNull(_cursorIndexOfScenario)) {
          _tmpScenario = null;
        } else {
          _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
        }
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final int _tmpTodoCount;
        _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
        final int _tmpCompletedTodoCount;
        _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
        final boolean _tmpIsPinned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpTranscriptionSyncStatus;
        if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
          _tmpTranscriptionSyncStatus = null;
        } else {
          _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
        }
        final String _tmpAnalysisStatus;
        if (_cursor.isNull(_cursorIndexOfAnalysisStatus)) {
          _tmpAnalysisStatus = null;
        } else {
          _tmpAnalysisStatus = _cursor.getString(_cursorIndexOfAnalysisStatus);
        }
        final String _tmpAnalysisError;
        if (_cursor.isNull(_cursorIndexOfAnalysisError)) {
          _tmpAnalysisError = null;
        } else {
          _tmpAnalysisError = _cursor.getString(_cursorIndexOfAnalysisError);
        }
        final String _tmpAnalysisRole;
        if (_cursor.isNull(_cursorIndexOfAnalysisRole)) {
          _tmpAnalysisRole = null;
        } else {
          _tmpAnalysisRole = _cursor.getString(_cursorIndexOfAnalysisRole);
        }
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final String _tmpSumStatus;
        if (_cursor.isNull(_cursorIndexOfSumStatus)) {
          _tmpSumStatus = null;
        } else {
          _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
        }
        _item = new NoteListItemEntity(_tmpId,_tmpTitle,_tmpNoteType,_tmpScenario,_tmpUpdatedAt,_tmpCreatedAt,_tmpTodoCount,_tmpCompletedTodoCount,_tmpIsPinned,_tmpIsArchived,_tmpSummary,_tmpTranscriptionSyncStatus,_tmpAnalysisStatus,_tmpAnalysisError,_tmpAnalysisRole,_tmpEndTime,_tmpSumStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public NoteListItemEntity getNoteById(final String id) {
    final String _sql = "SELECT * FROM note_list_items WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "noteType");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
      final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
      final int _cursorIndexOfAnalysisStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisStatus");
      final int _cursorIndexOfAnalysisError = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisError");
      final int _cursorIndexOfAnalysisRole = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisRole");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
      final NoteListItemEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpNoteType;
        if (_cursor.isNull(_cursorIndexOfNoteType)) {
          _tmpNoteType = null;
        } else {
          _tmpNoteType = _cursor.getString(_cursorIndexOfNoteType);
        }
        final String _tmpScenario;
        if (_cursor.isNull(_cursorIndexOfScenario)) {
          _tmpScenario = null;
        } else {
          _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
        }
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final int _tmpTodoCount;
        _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
        final int _tmpCompletedTodoCount;
        _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
        final boolean _tmpIsPinned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpTranscriptionSyncStatus;
        if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
          _tmpTranscriptionSyncStatus = null;
        } else {
          _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
        }
        final String _tmpAnalysisStatus;
        if (_cursor.isNull(_cursorIndexOfAnalysisStatus)) {
          _tmpAnalysisStatus = null;
        } else {
          _tmpAnalysisStatus = _cursor.getString(_cursorIndexOfAnalysisStatus);
        }
        final String _tmpAnalysisError;
        if (_cursor.isNull(_cursorIndexOfAnalysisError)) {
          _tmpAnalysisError = null;
        } else {
          _tmpAnalysisError = _cursor.getString(_cursorIndexOfAnalysisError);
        }
        final String _tmpAnalysisRole;
        if (_cursor.isNull(_cursorIndexOfAnalysisRole)) {
          _tmpAnalysisRole = null;
        } else {
          _tmpAnalysisRole = _cursor.getString(_cursorIndexOfAnalysisRole);
        }
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final String _tmpSumStatus;
        if (_cursor.isNull(_cursorIndexOfSumStatus)) {
          _tmpSumStatus = null;
        } else {
          _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
        }
        _result = new NoteListItemEntity(_tmpId,_tmpTitle,_tmpNoteType,_tmpScenario,_tmpUpdatedAt,_tmpCreatedAt,_tmpTodoCount,_tmpCompletedTodoCount,_tmpIsPinned,_tmpIsArchived,_tmpSummary,_tmpTranscriptionSyncStatus,_tmpAnalysisStatus,_tmpAnalysisError,_tmpAnalysisRole,_tmpEndTime,_tmpSumStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<NoteListItemEntity> getRecentNotes(final int limit) {
    final String _sql = "SELECT * FROM note_list_items ORDER BY createdAt DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "noteType");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
      final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
      final int _cursorIndexOfAnalysisStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisStatus");
      final int _cursorIndexOfAnalysisError = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisError");
      final int _cursorIndexOfAnalysisRole = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisRole");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
      final List<NoteListItemEntity> _result = new ArrayList<NoteListItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteListItemEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpNoteType;
        if (_cursor.isNull(_cursorIndexOfNoteType)) {
          _tmpNoteType = null;
        } else {
          _tmpNoteType = _cursor.getString(_cursorIndexOfNoteType);
        }
        final String _tmpScenario;
        if (_cursor.isNull(_cursorIndexOfScenario)) {
          _tmpScenario = null;
        } else {
          _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
        }
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final int _tmpTodoCount;
        _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
        final int _tmpCompletedTodoCount;
        _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
        final boolean _tmpIsPinned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpTranscriptionSyncStatus;
        if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
          _tmpTranscriptionSyncStatus = null;
        } else {
          _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
        }
        final String _tmpAnalysisStatus;
        if (_cursor.isNull(_cursorIndexOfAnalysisStatus)) {
          _tmpAnalysisStatus = null;
        } else {
          _tmpAnalysisStatus = _cursor.getString(_cursorIndexOfAnalysisStatus);
        }
        final String _tmpAnalysisError;
        if (_cursor.isNull(_cursorIndexOfAnalysisError)) {
          _tmpAnalysisError = null;
        } else {
          _tmpAnalysisError = _cursor.getString(_cursorIndexOfAnalysisError);
        }
        final String _tmpAnalysisRole;
        if (_cursor.isNull(_cursorIndexOfAnalysisRole)) {
          _tmpAnalysisRole = null;
        } else {
          _tmpAnalysisRole = _cursor.getString(_cursorIndexOfAnalysisRole);
        }
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final String _tmpSumStatus;
        if (_cursor.isNull(_cursorIndexOfSumStatus)) {
          _tmpSumStatus = null;
        } else {
          _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
        }
        _item = new NoteListItemEntity(_tmpId,_tmpTitle,_tmpNoteType,_tmpScenario,_tmpUpdatedAt,_tmpCreatedAt,_tmpTodoCount,_tmpCompletedTodoCount,_tmpIsPinned,_tmpIsArchived,_tmpSummary,_tmpTranscriptionSyncStatus,_tmpAnalysisStatus,_tmpAnalysisError,_tmpAnalysisRole,_tmpEndTime,_tmpSumStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<NoteListItemEntity> getRecentNotesByType(final String type, final int limit) {
    final String _sql = "SELECT * FROM note_list_items WHERE noteType = ? ORDER BY createdAt DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "noteType");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
      final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
      final int _cursorIndexOfAnalysisStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisStatus");
      final int _cursorIndexOfAnalysisError = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisError");
      final int _cursorIndexOfAnalysisRole = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisRole");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
      final List<NoteListItemEntity> _result = new ArrayList<NoteListItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteListItemEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpNoteType;
        if (_cursor.isNull(_cursorIndexOfNoteType)) {
          _tmpNoteType = null;
        } else {
          _tmpNoteType = _cursor.getString(_cursorIndexOfNoteType);
        }
        final String _tmpScenario;
        if (_cursor.isNull(_cursorIndexOfScenario)) {
          _tmpScenario = null;
        } else {
          _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
        }
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final int _tmpTodoCount;
        _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
        final int _tmpCompletedTodoCount;
        _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
        final boolean _tmpIsPinned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp != 0;
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpTranscriptionSyncStatus;
        if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
          _tmpTranscriptionSyncStatus = null;
        } else {
          _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
        }
        final String _tmpAnalysisStatus;
        if (_cursor.isNull(_cursorIndexOfAnalysisStatus)) {
          _tmpAnalysisStatus = null;
        } else {
          _tmpAnalysisStatus = _cursor.getString(_cursorIndexOfAnalysisStatus);
        }
        final String _tmpAnalysisError;
        if (_cursor.isNull(_cursorIndexOfAnalysisError)) {
          _tmpAnalysisError = null;
        } else {
          _tmpAnalysisError = _cursor.getString(_cursorIndexOfAnalysisError);
        }
        final String _tmpAnalysisRole;
        if (_cursor.isNull(_cursorIndexOfAnalysisRole)) {
          _tmpAnalysisRole = null;
        } else {
          _tmpAnalysisRole = _cursor.getString(_cursorIndexOfAnalysisRole);
        }
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final String _tmpSumStatus;
        if (_cursor.isNull(_cursorIndexOfSumStatus)) {
          _tmpSumStatus = null;
        } else {
          _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
        }
        _item = new NoteListItemEntity(_tmpId,_tmpTitle,_tmpNoteType,_tmpScenario,_tmpUpdatedAt,_tmpCreatedAt,_tmpTodoCount,_tmpCompletedTodoCount,_tmpIsPinned,_tmpIsArchived,_tmpSummary,_tmpTranscriptionSyncStatus,_tmpAnalysisStatus,_tmpAnalysisError,_tmpAnalysisRole,_tmpEndTime,_tmpSumStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertNote(final NoteListItemEntity note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfNoteListItemEntity.insertAndReturnId(note);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertNotes(final List<NoteListItemEntity> notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfNoteListItemEntity.insertAndReturnIdsList(notes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateNote(final NoteListItemEntity note) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfNoteListItemEntity.handle(note);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteNoteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNoteById.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteNoteById.release(_stmt);
    }
  }

  @Override
  public int deleteAllNotes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNotes.acquire();
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllNotes.release(_stmt);
    }
  }

  @Override
  public int updateTodoCount(final String id, final int todoCount, final int completedTodoCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTodoCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, todoCount);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, completedTodoCount);
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateTodoCount.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
