/*
 * Stores and reads MediaRecord values in the lapp_collect_media table through a RoomDatabase. The
 * constructor builds statement holders that the write methods reuse across calls: an INSERT OR
 * REPLACE adapter, a delete-by-record adapter and a delete-by-id statement. Each write method runs
 * its statement inside its own transaction, which is marked successful only after the statement
 * returns. Each read method binds its arguments to a pooled query, maps cursor rows field by field
 * into new MediaRecord objects, and closes the cursor and releases the query in a finally block.
 * Every overridden method calls assertNotSuspendingTransaction before touching the database.
 */
package app.lapp.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.lapp.model.MediaRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CollectMediaDaoImpl implements RecordDao {
  /**
   * Used by every method for transactions and query execution, and handed to each statement holder
   * when the constructor builds it.
   */
  public final RoomDatabase database;

  /**
   * Writes one MediaRecord with INSERT OR REPLACE; only insert uses it.
   */
  public final EntityInsertionAdapter<MediaRecord> insertionAdapter;

  /**
   * Deletes the row whose id equals a record's serial; only deleteAll(List) uses it, once per
   * record.
   */
  public final EntityDeletionOrUpdateAdapter<MediaRecord> deletionAdapter;

  /**
   * Reusable holder for the delete-by-id statement; deleteById acquires it, binds the id and must
   * release it so the next call can reuse it.
   */
  public final SharedSQLiteStatement deleteByIdQuery;

  /**
   * Only creates the statement holders; no SQL runs here, because createQuery is called later when
   * a holder is used.
   */
  public CollectMediaDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<MediaRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a serial of 0 into NULL, so an unsaved record is inserted with a NULL
        // id, while any other serial is written as given; OR REPLACE then swaps out a row that
        // conflicts on a unique or primary key instead of failing. Example: serial 0 gives id
        // NULL, serial 42 gives id 42.
        return "INSERT OR REPLACE INTO `lapp_collect_media` (`id`,`lappId`,`lappName`,`mediaUrl`,`mediaName`,`mediaPic`,`mediaKey`,`mediaMd5`,`mediaSort`,`mediaCount`,`isValid`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MediaRecord entity) {
        // Placeholder indexes are 1-based and follow the column list in the query: 1 is id and 12
        // is time. Adding a column means changing both the list and every index after it.
        statement.bindLong(1, entity.getSerial());
        // Each nullable string needs an explicit bindNull, so a null field is stored as SQL NULL
        // rather than as text.
        if (entity.getLappId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLappId());
        }
        if (entity.getLappName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLappName());
        }
        if (entity.getMediaUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMediaUrl());
        }
        if (entity.getMediaName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMediaName());
        }
        if (entity.getMediaPic() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMediaPic());
        }
        if (entity.getMediaKey() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMediaKey());
        }
        if (entity.getMediaMd5() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getMediaMd5());
        }
        // Columns 9 to 12 are named unlike the fields: mediaSort holds duration, mediaCount holds
        // downloadTime, isValid holds playable and time holds lastPlayed. The read methods below
        // use the same pairing, so renaming one side means changing both.
        statement.bindLong(9, entity.getDuration());
        statement.bindLong(10, entity.getDownloadTime());
        final int _tmp;
        // The boolean is stored as integer 1 or 0; readers treat any nonzero value as true.
        _tmp = entity.isPlayable() ? 1 : 0;
        statement.bindLong(11, _tmp);
        statement.bindLong(12, entity.getLastPlayed());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MediaRecord>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so a record is deleted by its serial and its other fields are
        // ignored.
        return "DELETE FROM `lapp_collect_media` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MediaRecord entity) {
        statement.bindLong(1, entity.getSerial());
      }
    };
    this.deleteByIdQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same delete as the deletion adapter, but keyed by a raw id so callers need no
        // MediaRecord.
        final String _query = "DELETE FROM lapp_collect_media WHERE id = ?";
        return _query;
      }
    };
    // Built but never kept; no method runs this statement.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lapp_collect_media";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list: every column here maps to a plain long, integer or text value, so no
   * converter class is listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
   * block rolls the write back.
   */
  @Override
  public void insert(MediaRecord record) {
    // Throws if called from within a suspending transaction, before any database work starts.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the number of rows deleted, which is 0 when no row has that id. The statement is
   * acquired before the transaction and released in finally after endTransaction, so it returns to
   * its holder even when execution throws.
   */
  @Override
  public int deleteById(long id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByIdQuery.acquire();
    int _argIndex = 1;
    // The id is the only placeholder, so it goes to index 1.
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByIdQuery.release(_stmt);
    }
  }

  /**
   * Deletes one row per record, matched by serial, and returns the summed count of rows removed.
   * An empty list returns 0, a record whose serial matches no row adds 0, and all the deletes
   * commit or roll back together.
   */
  @Override
  public int deleteAll(List<MediaRecord> list) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple binds and runs the delete once for each record in the list and returns the
      // total rows affected.
      _total += deletionAdapter.handleMultiple(list);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Looks up a row by its mediaMd5 value. A null md5 is bound as SQL NULL, and because `= NULL` is
   * never true in SQL, the result is then null. When several rows share the value, only the first
   * row the cursor returns is mapped, in no set order.
   */
  @Override
  public MediaRecord findByKey(String md5) {
    final String _sql = "SELECT * FROM lapp_collect_media WHERE mediaMd5 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the result lacks a named column, so a schema mismatch
      // shows up before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
      final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
      final int _cursorIndexOfMediaPic = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPic");
      final int _cursorIndexOfMediaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaKey");
      final int _cursorIndexOfMediaMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaMd5");
      // Index variables follow the fields, not the columns: mediaSort feeds duration, mediaCount
      // feeds downloadTime, isValid feeds playable and time feeds lastPlayed.
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaSort");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCount");
      final int _cursorIndexOfIsPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final MediaRecord _result;
      // Only the first row is read; an empty result yields null, not an exception.
      if (_cursor.moveToFirst()) {
        final long _tmpSerial;
        _tmpSerial = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLappId;
        if (_cursor.isNull(_cursorIndexOfLappId)) {
          _tmpLappId = null;
        } else {
          _tmpLappId = _cursor.getString(_cursorIndexOfLappId);
        }
        final String _tmpLappName;
        if (_cursor.isNull(_cursorIndexOfLappName)) {
          _tmpLappName = null;
        } else {
          _tmpLappName = _cursor.getString(_cursorIndexOfLappName);
        }
        final String _tmpMediaUrl;
        if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
          _tmpMediaUrl = null;
        } else {
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        }
        final String _tmpMediaName;
        if (_cursor.isNull(_cursorIndexOfMediaName)) {
          _tmpMediaName = null;
        } else {
          _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
        }
        final String _tmpMediaPic;
        if (_cursor.isNull(_cursorIndexOfMediaPic)) {
          _tmpMediaPic = null;
        } else {
          _tmpMediaPic = _cursor.getString(_cursorIndexOfMediaPic);
        }
        final String _tmpMediaKey;
        if (_cursor.isNull(_cursorIndexOfMediaKey)) {
          _tmpMediaKey = null;
        } else {
          _tmpMediaKey = _cursor.getString(_cursorIndexOfMediaKey);
        }
        final String _tmpMediaMd5;
        if (_cursor.isNull(_cursorIndexOfMediaMd5)) {
          _tmpMediaMd5 = null;
        } else {
          _tmpMediaMd5 = _cursor.getString(_cursorIndexOfMediaMd5);
        }
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpDownloadTime;
        _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
        final boolean _tmpIsPlayable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayable);
        // Any nonzero stored value becomes true, for example 1 or 2; only 0 gives false.
        _tmpIsPlayable = _tmp != 0;
        final long _tmpLastPlayed;
        _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
        // Arguments go in the order serial, the seven strings, then duration, downloadTime,
        // playable and lastPlayed. Reordering MediaRecord's constructor means changing this call
        // and the matching ones below.
        _result = new MediaRecord(_tmpSerial,_tmpLappId,_tmpLappName,_tmpMediaUrl,_tmpMediaName,_tmpMediaPic,_tmpMediaKey,_tmpMediaMd5,_tmpDuration,_tmpDownloadTime,_tmpIsPlayable,_tmpLastPlayed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the pooled query is returned on
      // every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MediaRecord findByThreeKeys(String app, String url, String id) {
    final String _sql = "SELECT * FROM lapp_collect_media WHERE lappId = ? AND mediaUrl = ? AND mediaKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (app == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, app);
    }
    // Indexes follow the placeholder order in the SQL: app first, then url, then id.
    _argIndex = 2;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    _argIndex = 3;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
      final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
      final int _cursorIndexOfMediaPic = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPic");
      final int _cursorIndexOfMediaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaKey");
      final int _cursorIndexOfMediaMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaMd5");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaSort");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCount");
      final int _cursorIndexOfIsPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final MediaRecord _result;
      if (_cursor.moveToFirst()) {
        final long _tmpSerial;
        _tmpSerial = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLappId;
        if (_cursor.isNull(_cursorIndexOfLappId)) {
          _tmpLappId = null;
        } else {
          _tmpLappId = _cursor.getString(_cursorIndexOfLappId);
        }
        final String _tmpLappName;
        if (_cursor.isNull(_cursorIndexOfLappName)) {
          _tmpLappName = null;
        } else {
          _tmpLappName = _cursor.getString(_cursorIndexOfLappName);
        }
        final String _tmpMediaUrl;
        if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
          _tmpMediaUrl = null;
        } else {
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        }
        final String _tmpMediaName;
        if (_cursor.isNull(_cursorIndexOfMediaName)) {
          _tmpMediaName = null;
        } else {
          _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
        }
        final String _tmpMediaPic;
        if (_cursor.isNull(_cursorIndexOfMediaPic)) {
          _tmpMediaPic = null;
        } else {
          _tmpMediaPic = _cursor.getString(_cursorIndexOfMediaPic);
        }
        final String _tmpMediaKey;
        if (_cursor.isNull(_cursorIndexOfMediaKey)) {
          _tmpMediaKey = null;
        } else {
          _tmpMediaKey = _cursor.getString(_cursorIndexOfMediaKey);
        }
        final String _tmpMediaMd5;
        if (_cursor.isNull(_cursorIndexOfMediaMd5)) {
          _tmpMediaMd5 = null;
        } else {
          _tmpMediaMd5 = _cursor.getString(_cursorIndexOfMediaMd5);
        }
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpDownloadTime;
        _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
        final boolean _tmpIsPlayable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayable);
        _tmpIsPlayable = _tmp != 0;
        final long _tmpLastPlayed;
        _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
        _result = new MediaRecord(_tmpSerial,_tmpLappId,_tmpLappName,_tmpMediaUrl,_tmpMediaName,_tmpMediaPic,_tmpMediaKey,_tmpMediaMd5,_tmpDuration,_tmpDownloadTime,_tmpIsPlayable,_tmpLastPlayed);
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
   * Returns every row in a new list, largest time first. An empty table gives an empty list, never
   * null.
   */
  @Override
  public List<MediaRecord> getAll() {
    // The aliases equal the column names, so the name lookups below still find them. TIME refers
    // to the time column because SQLite identifiers ignore case; rows with equal time come back in
    // no set order.
    final String _sql = "SELECT `lapp_collect_media`.`id` AS `id`, `lapp_collect_media`.`lappId` AS `lappId`, `lapp_collect_media`.`lappName` AS `lappName`, `lapp_collect_media`.`mediaUrl` AS `mediaUrl`, `lapp_collect_media`.`mediaName` AS `mediaName`, `lapp_collect_media`.`mediaPic` AS `mediaPic`, `lapp_collect_media`.`mediaKey` AS `mediaKey`, `lapp_collect_media`.`mediaMd5` AS `mediaMd5`, `lapp_collect_media`.`mediaSort` AS `mediaSort`, `lapp_collect_media`.`mediaCount` AS `mediaCount`, `lapp_collect_media`.`isValid` AS `isValid`, `lapp_collect_media`.`time` AS `time` FROM lapp_collect_media ORDER BY TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
      final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
      final int _cursorIndexOfMediaPic = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPic");
      final int _cursorIndexOfMediaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaKey");
      final int _cursorIndexOfMediaMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaMd5");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaSort");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCount");
      final int _cursorIndexOfIsPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Sizing the list to the cursor's row count avoids regrowing it while reading.
      final List<MediaRecord> _result = new ArrayList<MediaRecord>(_cursor.getCount());
      // The cursor starts before the first row, so this loop visits each row once and does not run
      // at all on an empty result.
      while(_cursor.moveToNext()) {
        final MediaRecord _item;
        final long _tmpSerial;
        _tmpSerial = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLappId;
        if (_cursor.isNull(_cursorIndexOfLappId)) {
          _tmpLappId = null;
        } else {
          _tmpLappId = _cursor.getString(_cursorIndexOfLappId);
        }
        final String _tmpLappName;
        if (_cursor.isNull(_cursorIndexOfLappName)) {
          _tmpLappName = null;
        } else {
          _tmpLappName = _cursor.getString(_cursorIndexOfLappName);
        }
        final String _tmpMediaUrl;
        if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
          _tmpMediaUrl = null;
        } else {
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        }
        final String _tmpMediaName;
        if (_cursor.isNull(_cursorIndexOfMediaName)) {
          _tmpMediaName = null;
        } else {
          _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
        }
        final String _tmpMediaPic;
        if (_cursor.isNull(_cursorIndexOfMediaPic)) {
          _tmpMediaPic = null;
        } else {
          _tmpMediaPic = _cursor.getString(_cursorIndexOfMediaPic);
        }
        final String _tmpMediaKey;
        if (_cursor.isNull(_cursorIndexOfMediaKey)) {
          _tmpMediaKey = null;
        } else {
          _tmpMediaKey = _cursor.getString(_cursorIndexOfMediaKey);
        }
        final String _tmpMediaMd5;
        if (_cursor.isNull(_cursorIndexOfMediaMd5)) {
          _tmpMediaMd5 = null;
        } else {
          _tmpMediaMd5 = _cursor.getString(_cursorIndexOfMediaMd5);
        }
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpDownloadTime;
        _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
        final boolean _tmpIsPlayable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayable);
        _tmpIsPlayable = _tmp != 0;
        final long _tmpLastPlayed;
        _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
        _item = new MediaRecord(_tmpSerial,_tmpLappId,_tmpLappName,_tmpMediaUrl,_tmpMediaName,_tmpMediaPic,_tmpMediaKey,_tmpMediaMd5,_tmpDuration,_tmpDownloadTime,_tmpIsPlayable,_tmpLastPlayed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most count rows with the largest time values. LIMIT 0, ? means offset 0 with a
   * limit of count: count 3 over 10 rows gives the 3 newest, count 0 gives an empty list, and a
   * negative count returns all rows because SQLite treats a negative limit as no limit.
   */
  @Override
  public List<MediaRecord> getLatest(int count) {
    final String _sql = "SELECT * FROM lapp_collect_media ORDER BY TIME DESC limit 0, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int count is widened to long for binding.
    _statement.bindLong(_argIndex, count);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
      final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
      final int _cursorIndexOfMediaPic = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPic");
      final int _cursorIndexOfMediaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaKey");
      final int _cursorIndexOfMediaMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaMd5");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaSort");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCount");
      final int _cursorIndexOfIsPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<MediaRecord> _result = new ArrayList<MediaRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaRecord _item;
        final long _tmpSerial;
        _tmpSerial = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLappId;
        if (_cursor.isNull(_cursorIndexOfLappId)) {
          _tmpLappId = null;
        } else {
          _tmpLappId = _cursor.getString(_cursorIndexOfLappId);
        }
        final String _tmpLappName;
        if (_cursor.isNull(_cursorIndexOfLappName)) {
          _tmpLappName = null;
        } else {
          _tmpLappName = _cursor.getString(_cursorIndexOfLappName);
        }
        final String _tmpMediaUrl;
        if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
          _tmpMediaUrl = null;
        } else {
          _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        }
        final String _tmpMediaName;
        if (_cursor.isNull(_cursorIndexOfMediaName)) {
          _tmpMediaName = null;
        } else {
          _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
        }
        final String _tmpMediaPic;
        if (_cursor.isNull(_cursorIndexOfMediaPic)) {
          _tmpMediaPic = null;
        } else {
          _tmpMediaPic = _cursor.getString(_cursorIndexOfMediaPic);
        }
        final String _tmpMediaKey;
        if (_cursor.isNull(_cursorIndexOfMediaKey)) {
          _tmpMediaKey = null;
        } else {
          _tmpMediaKey = _cursor.getString(_cursorIndexOfMediaKey);
        }
        final String _tmpMediaMd5;
        if (_cursor.isNull(_cursorIndexOfMediaMd5)) {
          _tmpMediaMd5 = null;
        } else {
          _tmpMediaMd5 = _cursor.getString(_cursorIndexOfMediaMd5);
        }
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpDownloadTime;
        _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
        final boolean _tmpIsPlayable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlayable);
        _tmpIsPlayable = _tmp != 0;
        final long _tmpLastPlayed;
        _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
        _item = new MediaRecord(_tmpSerial,_tmpLappId,_tmpLappName,_tmpMediaUrl,_tmpMediaName,_tmpMediaPic,_tmpMediaKey,_tmpMediaMd5,_tmpDuration,_tmpDownloadTime,_tmpIsPlayable,_tmpLastPlayed);
        _result.add(_item);
      }
      // Always a list, possibly empty; the cursor and query are released in the finally block
      // below.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
