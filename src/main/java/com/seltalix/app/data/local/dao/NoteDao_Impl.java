package com.seltalix.app.data.local.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.seltalix.app.data.local.converter.Converters;
import com.seltalix.app.data.local.entity.NoteEntity;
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
import java.util.Map;
import java.util.concurrent.Callable;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteDao_Impl implements NoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NoteEntity> __insertionAdapterOfNoteEntity;

  private final Converters __converters = new Converters();

  private final EntityDeletionOrUpdateAdapter<NoteEntity> __deletionAdapterOfNoteEntity;

  private final EntityDeletionOrUpdateAdapter<NoteEntity> __updateAdapterOfNoteEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNoteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNotes;

  private final SharedSQLiteStatement __preparedStmtOfMarkAsSynced;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTranscriptionSyncStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalSourceFilePath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSummaryJson;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePinStatus;

  private final SharedSQLiteStatement __preparedStmtOfArchiveNote;

  private final SharedSQLiteStatement __preparedStmtOfUnarchiveNote;

  public NoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteEntity = new EntityInsertionAdapter<NoteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `notes` (`id`,`title`,`content`,`type`,`tags`,`createdAt`,`updatedAt`,`isArchived`,`todoCount`,`completedTodoCount`,`summary`,`summaryJson`,`metadata`,`serverId`,`syncStatus`,`needsUpload`,`lastSyncTime`,`folderId`,`isPinned`,`scenario`,`transcriptionSyncStatus`,`sumStatus`,`startTime`,`endTime`,`localSourceFilePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoteEntity entity) {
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
        if (entity.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContent());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        final String _tmp = __converters.fromStringList(entity.getTags());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getUpdatedAt());
        final int _tmp_1 = entity.isArchived() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        statement.bindLong(9, entity.getTodoCount());
        statement.bindLong(10, entity.getCompletedTodoCount());
        if (entity.getSummary() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSummary());
        }
        if (entity.getSummaryJson() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSummaryJson());
        }
        final String _tmp_2 = __converters.fromMap(entity.getMetadata());
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_2);
        }
        if (entity.getServerId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getServerId());
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSyncStatus());
        }
        final int _tmp_3 = entity.getNeedsUpload() ? 1 : 0;
        statement.bindLong(16, _tmp_3);
        if (entity.getLastSyncTime() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getLastSyncTime());
        }
        if (entity.getFolderId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFolderId());
        }
        final int _tmp_4 = entity.isPinned() ? 1 : 0;
        statement.bindLong(19, _tmp_4);
        if (entity.getScenario() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getScenario());
        }
        if (entity.getTranscriptionSyncStatus() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getTranscriptionSyncStatus());
        }
        if (entity.getSumStatus() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getSumStatus());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getStartTime());
        }
        if (entity.getEndTime() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.getEndTime());
        }
        if (entity.getLocalSourceFilePath() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getLocalSourceFilePath());
        }
      }
    };
    this.__deletionAdapterOfNoteEntity = new EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `notes` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoteEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfNoteEntity = new EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `notes` SET `id` = ?,`title` = ?,`content` = ?,`type` = ?,`tags` = ?,`createdAt` = ?,`updatedAt` = ?,`isArchived` = ?,`todoCount` = ?,`completedTodoCount` = ?,`summary` = ?,`summaryJson` = ?,`metadata` = ?,`serverId` = ?,`syncStatus` = ?,`needsUpload` = ?,`lastSyncTime` = ?,`folderId` = ?,`isPinned` = ?,`scenario` = ?,`transcriptionSyncStatus` = ?,`sumStatus` = ?,`startTime` = ?,`endTime` = ?,`localSourceFilePath` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NoteEntity entity) {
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
        if (entity.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContent());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        final String _tmp = __converters.fromStringList(entity.getTags());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getUpdatedAt());
        final int _tmp_1 = entity.isArchived() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        statement.bindLong(9, entity.getTodoCount());
        statement.bindLong(10, entity.getCompletedTodoCount());
        if (entity.getSummary() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSummary());
        }
        if (entity.getSummaryJson() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSummaryJson());
        }
        final String _tmp_2 = __converters.fromMap(entity.getMetadata());
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_2);
        }
        if (entity.getServerId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getServerId());
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSyncStatus());
        }
        final int _tmp_3 = entity.getNeedsUpload() ? 1 : 0;
        statement.bindLong(16, _tmp_3);
        if (entity.getLastSyncTime() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getLastSyncTime());
        }
        if (entity.getFolderId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFolderId());
        }
        final int _tmp_4 = entity.isPinned() ? 1 : 0;
        statement.bindLong(19, _tmp_4);
        if (entity.getScenario() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getScenario());
        }
        if (entity.getTranscriptionSyncStatus() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getTranscriptionSyncStatus());
        }
        if (entity.getSumStatus() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getSumStatus());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getStartTime());
        }
        if (entity.getEndTime() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.getEndTime());
        }
        if (entity.getLocalSourceFilePath() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getLocalSourceFilePath());
        }
        if (entity.getId() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteNoteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "DELETE FROM notes WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllNotes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "DELETE FROM notes";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAsSynced = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "UPDATE notes SET syncStatus = 'synced', lastSyncTime = ?, serverId = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "UPDATE notes SET syncStatus = ?, lastSyncTime = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTranscriptionSyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "UPDATE notes SET transcriptionSyncStatus = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocalSourceFilePath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "UPDATE notes SET localSourceFilePath = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSummaryJson = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "UPDATE notes SET summaryJson = ?, updatedAt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePinStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "UPDATE notes SET isPinned = ?, updatedAt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfArchiveNote = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "UPDATE notes SET isArchived = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnarchiveNote = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        final String _query = "UPDATE notes SET isArchived = 0 WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Flow<List<NoteEntity>> getAllNotes() {
    final String _sql = "SELECT * FROM notes ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"notes"}, new Callable<List<NoteEntity>>() {
      @Override
      @NonNull
      public List<NoteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
          final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
          final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
          final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
          final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NoteEntity _item;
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
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            _tmpTags = __converters.toStringList(_tmp);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final int _tmpTodoCount;
            _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
            final int _tmpCompletedTodoCount;
            _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final String _tmpSummaryJson;
            if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
              _tmpSummaryJson = null;
            } else {
              _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
            }
            final Map<String, Object> _tmpMetadata;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
            }
            _tmpMetadata = __converters.toMap(_tmp_2);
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
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
            _tmpNeedsUpload = _tmp_3 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final boolean _tmpIsPinned;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
            _tmpIsPinned = _tmp_4 != 0;
            final String _tmpScenario;
            if (_cursor.isNull(_cursorIndexOfScenario)) {
              _tmpScenario = null;
            } else {
              _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
            }
            final String _tmpTranscriptionSyncStatus;
            if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
              _tmpTranscriptionSyncStatus = null;
            } else {
              _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
            }
            final String _tmpSumStatus;
            if (_cursor.isNull(_cursorIndexOfSumStatus)) {
              _tmpSumStatus = null;
            } else {
              _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
            }
            final Long _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpLocalSourceFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
              _tmpLocalSourceFilePath = null;
            } else {
              _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
            }
            _item = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  @Nullable
  public NoteEntity getNoteById(final String id) {
    final String _sql = "SELECT * FROM notes WHERE id = ?";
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
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
      final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
      final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
      final NoteEntity _result;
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final List<String> _tmpTags;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTags);
        }
        _tmpTags = __converters.toStringList(_tmp);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final int _tmpTodoCount;
        _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
        final int _tmpCompletedTodoCount;
        _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpSummaryJson;
        if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
          _tmpSummaryJson = null;
        } else {
          _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
        }
        final Map<String, Object> _tmpMetadata;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __converters.toMap(_tmp_2);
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
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
        _tmpNeedsUpload = _tmp_3 != 0;
        final Long _tmpLastSyncTime;
        if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
          _tmpLastSyncTime = null;
        } else {
          _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        }
        final String _tmpFolderId;
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _tmpFolderId = null;
        } else {
          _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        final boolean _tmpIsPinned;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp_4 != 0;
        final String _tmpScenario;
        if (_cursor.isNull(_cursorIndexOfScenario)) {
          _tmpScenario = null;
        } else {
          _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
        }
        final String _tmpTranscriptionSyncStatus;
        if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
          _tmpTranscriptionSyncStatus = null;
        } else {
          _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
        }
        final String _tmpSumStatus;
        if (_cursor.isNull(_cursorIndexOfSumStatus)) {
          _tmpSumStatus = null;
        } else {
          _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
        }
        final Long _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        }
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final String _tmpLocalSourceFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
          _tmpLocalSourceFilePath = null;
        } else {
          _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
        }
        _result = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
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
  public Flow<List<NoteEntity>> getNotesByType(final String type) {
    final String _sql = "SELECT * FROM notes WHERE type = ? ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"notes"}, new Callable<List<NoteEntity>>() {
      @Override
      @NonNull
      public List<NoteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
          final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
          final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
          final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
          final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NoteEntity _item;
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
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            _tmpTags = __converters.toStringList(_tmp);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final int _tmpTodoCount;
            _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
            final int _tmpCompletedTodoCount;
            _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final String _tmpSummaryJson;
            if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
              _tmpSummaryJson = null;
            } else {
              _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
            }
            final Map<String, Object> _tmpMetadata;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
            }
            _tmpMetadata = __converters.toMap(_tmp_2);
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
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
            _tmpNeedsUpload = _tmp_3 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final boolean _tmpIsPinned;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
            _tmpIsPinned = _tmp_4 != 0;
            final String _tmpScenario;
            if (_cursor.isNull(_cursorIndexOfScenario)) {
              _tmpScenario = null;
            } else {
              _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
            }
            final String _tmpTranscriptionSyncStatus;
            if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
              _tmpTranscriptionSyncStatus = null;
            } else {
              _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
            }
            final String _tmpSumStatus;
            if (_cursor.isNull(_cursorIndexOfSumStatus)) {
              _tmpSumStatus = null;
            } else {
              _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
            }
            final Long _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpLocalSourceFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
              _tmpLocalSourceFilePath = null;
            } else {
              _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
            }
            _item = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<NoteEntity>> getNotesByFolderId(final String folderId) {
    final String _sql = "SELECT * FROM notes WHERE folderId = ? ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"notes"}, new Callable<List<NoteEntity>>() {
      @Override
      @NonNull
      public List<NoteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
          final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
          final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
          final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
          final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NoteEntity _item;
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
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            _tmpTags = __converters.toStringList(_tmp);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final int _tmpTodoCount;
            _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
            final int _tmpCompletedTodoCount;
            _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final String _tmpSummaryJson;
            if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
              _tmpSummaryJson = null;
            } else {
              _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
            }
            final Map<String, Object> _tmpMetadata;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
            }
            _tmpMetadata = __converters.toMap(_tmp_2);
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
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
            _tmpNeedsUpload = _tmp_3 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final boolean _tmpIsPinned;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
            _tmpIsPinned = _tmp_4 != 0;
            final String _tmpScenario;
            if (_cursor.isNull(_cursorIndexOfScenario)) {
              _tmpScenario = null;
            } else {
              _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
            }
            final String _tmpTranscriptionSyncStatus;
            if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
              _tmpTranscriptionSyncStatus = null;
            } else {
              _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
            }
            final String _tmpSumStatus;
            if (_cursor.isNull(_cursorIndexOfSumStatus)) {
              _tmpSumStatus = null;
            } else {
              _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
            }
            final Long _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpLocalSourceFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
              _tmpLocalSourceFilePath = null;
            } else {
              _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
            }
            _item = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<NoteEntity>> searchNotes(final String query) {
    final String _sql = "SELECT * FROM notes WHERE summary LIKE '%' || ? || '%' OR title LIKE '%' || ? || '%' ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"notes"}, new Callable<List<NoteEntity>>() {
      @Override
      @NonNull
      public List<NoteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
          final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
          final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
          final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
          final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NoteEntity _item;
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
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            _tmpTags = __converters.toStringList(_tmp);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final int _tmpTodoCount;
            _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
            final int _tmpCompletedTodoCount;
            _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final String _tmpSummaryJson;
            if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
              _tmpSummaryJson = null;
            } else {
              _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
            }
            final Map<String, Object> _tmpMetadata;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
            }
            _tmpMetadata = __converters.toMap(_tmp_2);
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
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
            _tmpNeedsUpload = _tmp_3 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final boolean _tmpIsPinned;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
            _tmpIsPinned = _tmp_4 != 0;
            final String _tmpScenario;
            if (_cursor.isNull(_cursorIndexOfScenario)) {
              _tmpScenario = null;
            } else {
              _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
            }
            final String _tmpTranscriptionSyncStatus;
            if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
              _tmpTranscriptionSyncStatus = null;
            } else {
              _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
            }
            final String _tmpSumStatus;
            if (_cursor.isNull(_cursorIndexOfSumStatus)) {
              _tmpSumStatus = null;
            } else {
              _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
            }
            final Long _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpLocalSourceFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
              _tmpLocalSourceFilePath = null;
            } else {
              _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
            }
            _item = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public long insertNote(final NoteEntity note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfNoteEntity.insertAndReturnId(note);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertNotes(final List<NoteEntity> notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfNoteEntity.insertAndReturnIdsList(notes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateNote(final NoteEntity note) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfNoteEntity.handle(note);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteNoteEntity(final NoteEntity note) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfNoteEntity.handle(note);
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
  public int markAsSynced(final String serverId, final long syncTime, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsSynced.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    _argIndex = 2;
    if (serverId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverId);
    }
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
      __preparedStmtOfMarkAsSynced.release(_stmt);
    }
  }

  @Override
  public int updateSyncStatus(final String status, final long syncTime, final String id) {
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
      __preparedStmtOfUpdateSyncStatus.release(_stmt);
    }
  }

  @Override
  public int updateTranscriptionSyncStatus(final String status, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTranscriptionSyncStatus.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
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
      __preparedStmtOfUpdateTranscriptionSyncStatus.release(_stmt);
    }
  }

  @Override
  public int updateLocalSourceFilePath(final String filePath, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalSourceFilePath.acquire();
    int _argIndex = 1;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 2;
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
      __preparedStmtOfUpdateLocalSourceFilePath.release(_stmt);
    }
  }

  @Override
  public int updateSummaryJson(final String summaryJson, final long updatedAt, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSummaryJson.acquire();
    int _argIndex = 1;
    if (summaryJson == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, summaryJson);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updatedAt);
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
      __preparedStmtOfUpdateSummaryJson.release(_stmt);
    }
  }

  @Override
  public int updatePinStatus(final boolean isPinned, final long updatedAt, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePinStatus.acquire();
    int _argIndex = 1;
    final int _tmp = isPinned ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updatedAt);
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
      __preparedStmtOfUpdatePinStatus.release(_stmt);
    }
  }

  @Override
  public int archiveNote(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfArchiveNote.acquire();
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
      __preparedStmtOfArchiveNote.release(_stmt);
    }
  }

  @Override
  public int unarchiveNote(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUnarchiveNote.acquire();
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
      __preparedStmtOfUnarchiveNote.release(_stmt);
    }
  }

  @Override
  public Flow<List<NoteEntity>> getArchivedNotes() {
    final String _sql = "SELECT * FROM notes WHERE isArchived = 1 ORDER BY updatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"notes"}, new Callable<List<NoteEntity>>() {
      @Override
      @NonNull
      public List<NoteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
          final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
          final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
          final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
          final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NoteEntity _item;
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
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            _tmpTags = __converters.toStringList(_tmp);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final int _tmpTodoCount;
            _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
            final int _tmpCompletedTodoCount;
            _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final String _tmpSummaryJson;
            if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
              _tmpSummaryJson = null;
            } else {
              _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
            }
            final Map<String, Object> _tmpMetadata;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
            }
            _tmpMetadata = __converters.toMap(_tmp_2);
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
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
            _tmpNeedsUpload = _tmp_3 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final boolean _tmpIsPinned;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
            _tmpIsPinned = _tmp_4 != 0;
            final String _tmpScenario;
            if (_cursor.isNull(_cursorIndexOfScenario)) {
              _tmpScenario = null;
            } else {
              _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
            }
            final String _tmpTranscriptionSyncStatus;
            if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
              _tmpTranscriptionSyncStatus = null;
            } else {
              _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
            }
            final String _tmpSumStatus;
            if (_cursor.isNull(_cursorIndexOfSumStatus)) {
              _tmpSumStatus = null;
            } else {
              _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
            }
            final Long _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpLocalSourceFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
              _tmpLocalSourceFilePath = null;
            } else {
              _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
            }
            _item = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<NoteEntity>> getPinnedNotes() {
    final String _sql = "SELECT * FROM notes WHERE isPinned = 1 AND isArchived = 0 ORDER BY updatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"notes"}, new Callable<List<NoteEntity>>() {
      @Override
      @NonNull
      public List<NoteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
          final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
          final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
          final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
          final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NoteEntity _item;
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
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            _tmpTags = __converters.toStringList(_tmp);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final int _tmpTodoCount;
            _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
            final int _tmpCompletedTodoCount;
            _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final String _tmpSummaryJson;
            if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
              _tmpSummaryJson = null;
            } else {
              _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
            }
            final Map<String, Object> _tmpMetadata;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
            }
            _tmpMetadata = __converters.toMap(_tmp_2);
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
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
            _tmpNeedsUpload = _tmp_3 != 0;
            final Long _tmpLastSyncTime;
            if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
              _tmpLastSyncTime = null;
            } else {
              _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final boolean _tmpIsPinned;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
            _tmpIsPinned = _tmp_4 != 0;
            final String _tmpScenario;
            if (_cursor.isNull(_cursorIndexOfScenario)) {
              _tmpScenario = null;
            } else {
              _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
            }
            final String _tmpTranscriptionSyncStatus;
            if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
              _tmpTranscriptionSyncStatus = null;
            } else {
              _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
            }
            final String _tmpSumStatus;
            if (_cursor.isNull(_cursorIndexOfSumStatus)) {
              _tmpSumStatus = null;
            } else {
              _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
            }
            final Long _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpLocalSourceFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
              _tmpLocalSourceFilePath = null;
            } else {
              _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
            }
            _item = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  @NonNull
  public List<NoteEntity> getRecentNotes(final int limit) {
    final String _sql = "SELECT * FROM notes WHERE isArchived = 0 ORDER BY createdAt DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
      final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
      final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
      final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteEntity _item;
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final List<String> _tmpTags;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTags);
        }
        _tmpTags = __converters.toStringList(_tmp);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final int _tmpTodoCount;
        _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
        final int _tmpCompletedTodoCount;
        _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpSummaryJson;
        if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
          _tmpSummaryJson = null;
        } else {
          _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
        }
        final Map<String, Object> _tmpMetadata;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __converters.toMap(_tmp_2);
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
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
        _tmpNeedsUpload = _tmp_3 != 0;
        final Long _tmpLastSyncTime;
        if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
          _tmpLastSyncTime = null;
        } else {
          _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        }
        final String _tmpFolderId;
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _tmpFolderId = null;
        } else {
          _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        final boolean _tmpIsPinned;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp_4 != 0;
        final String _tmpScenario;
        if (_cursor.isNull(_cursorIndexOfScenario)) {
          _tmpScenario = null;
        } else {
          _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
        }
        final String _tmpTranscriptionSyncStatus;
        if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
          _tmpTranscriptionSyncStatus = null;
        } else {
          _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
        }
        final String _tmpSumStatus;
        if (_cursor.isNull(_cursorIndexOfSumStatus)) {
          _tmpSumStatus = null;
        } else {
          _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
        }
        final Long _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        }
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final String _tmpLocalSourceFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
          _tmpLocalSourceFilePath = null;
        } else {
          _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
        }
        _item = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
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
  public List<NoteEntity> getRecentNotesByType(final String type, final int limit) {
    final String _sql = "SELECT * FROM notes WHERE type = ? AND isArchived = 0 ORDER BY createdAt DESC LIMIT ?";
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
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
      final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
      final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
      final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteEntity _item;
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final List<String> _tmpTags;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTags);
        }
        _tmpTags = __converters.toStringList(_tmp);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final int _tmpTodoCount;
        _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
        final int _tmpCompletedTodoCount;
        _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpSummaryJson;
        if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
          _tmpSummaryJson = null;
        } else {
          _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
        }
        final Map<String, Object> _tmpMetadata;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __converters.toMap(_tmp_2);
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
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
        _tmpNeedsUpload = _tmp_3 != 0;
        final Long _tmpLastSyncTime;
        if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
          _tmpLastSyncTime = null;
        } else {
          _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        }
        final String _tmpFolderId;
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _tmpFolderId = null;
        } else {
          _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        final boolean _tmpIsPinned;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp_4 != 0;
        final String _tmpScenario;
        if (_cursor.isNull(_cursorIndexOfScenario)) {
          _tmpScenario = null;
        } else {
          _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
        }
        final String _tmpTranscriptionSyncStatus;
        if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
          _tmpTranscriptionSyncStatus = null;
        } else {
          _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
        }
        final String _tmpSumStatus;
        if (_cursor.isNull(_cursorIndexOfSumStatus)) {
          _tmpSumStatus = null;
        } else {
          _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
        }
        final Long _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        }
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final String _tmpLocalSourceFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
          _tmpLocalSourceFilePath = null;
        } else {
          _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
        }
        _item = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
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
  public List<NoteEntity> getSyncingNotes() {
    final String _sql = "SELECT * FROM notes WHERE syncStatus = 'syncing'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todoCount");
      final int _cursorIndexOfCompletedTodoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTodoCount");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryJson");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfNeedsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpload");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfTranscriptionSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transcriptionSyncStatus");
      final int _cursorIndexOfSumStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sumStatus");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfLocalSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localSourceFilePath");
      final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteEntity _item;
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final List<String> _tmpTags;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTags);
        }
        _tmpTags = __converters.toStringList(_tmp);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpIsArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
        _tmpIsArchived = _tmp_1 != 0;
        final int _tmpTodoCount;
        _tmpTodoCount = _cursor.getInt(_cursorIndexOfTodoCount);
        final int _tmpCompletedTodoCount;
        _tmpCompletedTodoCount = _cursor.getInt(_cursorIndexOfCompletedTodoCount);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final String _tmpSummaryJson;
        if (_cursor.isNull(_cursorIndexOfSummaryJson)) {
          _tmpSummaryJson = null;
        } else {
          _tmpSummaryJson = _cursor.getString(_cursorIndexOfSummaryJson);
        }
        final Map<String, Object> _tmpMetadata;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMetadata)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
        }
        _tmpMetadata = __converters.toMap(_tmp_2);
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
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsUpload);
        _tmpNeedsUpload = _tmp_3 != 0;
        final Long _tmpLastSyncTime;
        if (_cursor.isNull(_cursorIndexOfLastSyncTime)) {
          _tmpLastSyncTime = null;
        } else {
          _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        }
        final String _tmpFolderId;
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _tmpFolderId = null;
        } else {
          _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        final boolean _tmpIsPinned;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp_4 != 0;
        final String _tmpScenario;
        if (_cursor.isNull(_cursorIndexOfScenario)) {
          _tmpScenario = null;
        } else {
          _tmpScenario = _cursor.getString(_cursorIndexOfScenario);
        }
        final String _tmpTranscriptionSyncStatus;
        if (_cursor.isNull(_cursorIndexOfTranscriptionSyncStatus)) {
          _tmpTranscriptionSyncStatus = null;
        } else {
          _tmpTranscriptionSyncStatus = _cursor.getString(_cursorIndexOfTranscriptionSyncStatus);
        }
        final String _tmpSumStatus;
        if (_cursor.isNull(_cursorIndexOfSumStatus)) {
          _tmpSumStatus = null;
        } else {
          _tmpSumStatus = _cursor.getString(_cursorIndexOfSumStatus);
        }
        final Long _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        }
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final String _tmpLocalSourceFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalSourceFilePath)) {
          _tmpLocalSourceFilePath = null;
        } else {
          _tmpLocalSourceFilePath = _cursor.getString(_cursorIndexOfLocalSourceFilePath);
        }
        _item = new NoteEntity(_tmpId,_tmpTitle,_tmpContent,_tmpType,_tmpTags,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsArchived,_tmpTodoCount,_tmpCompletedTodoCount,_tmpSummary,_tmpSummaryJson,_tmpMetadata,_tmpServerId,_tmpSyncStatus,_tmpNeedsUpload,_tmpLastSyncTime,_tmpFolderId,_tmpIsPinned,_tmpScenario,_tmpTranscriptionSyncStatus,_tmpSumStatus,_tmpStartTime,_tmpEndTime,_tmpLocalSourceFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
