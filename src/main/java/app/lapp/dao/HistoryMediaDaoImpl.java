/*
 * Stores and reads MediaEntry rows in the lapp_history_media table through the RoomDatabase passed
 * to the constructor. The constructor prepares an insert-or-replace adapter and a statement that
 * deletes every row. insert and deleteAll each wrap one of these in a transaction on db. getAll
 * and getRecent run a SELECT ordered by time descending and turn each cursor row into a
 * MediaEntry. Writing and reading must agree on column order: bind writes getDuration,
 * getDownloadTime, isPlayable and getLastPlayed into mediaSort, mediaCount, isValid and time, and
 * the readers pass those columns back to the MediaEntry constructor in the same positions.
 */
package app.lapp.dao;

import android.database.Cursor;

import app.lapp.model.MediaEntry;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements LappDao. Every method calls db.assertNotSuspendingTransaction() before touching the
 * database, so if that check throws, it does so before any statement is acquired or run.
 */
public final class HistoryMediaDaoImpl implements LappDao {
  /**
   * Database that every transaction and query in this class goes through; the adapter and
   * statement below are bound to this same instance.
   */
  public final RoomDatabase db;

  /**
   * Insert-or-replace used by insert(); each execution binds the twelve columns of one MediaEntry.
   */
  public final EntityInsertionAdapter<MediaEntry> insertionAdapter;

  /**
   * Parameterless statement that deletes all rows. Only deleteAll uses it, acquiring it and
   * releasing it in a finally block.
   */
  public final SharedSQLiteStatement clearStatement;

  /**
   * Builds the statement holders against __db; no SQL is executed here.
   */
  public HistoryMediaDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<MediaEntry>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a serial of 0 into NULL for id, so 0 is never stored as an id, while
        // a nonzero serial is written as given. With OR REPLACE, a row that conflicts with the new
        // one on the table's key or a unique column is deleted and replaced instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `lapp_history_media` (`id`,`lappId`,`lappName`,`mediaUrl`,`mediaName`,`mediaPic`,`mediaKey`,`mediaMd5`,`mediaSort`,`mediaCount`,`isValid`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          MediaEntry value) {
        // Index 1 feeds the nullif argument, so the serial reaches id only when it is nonzero.
        // Indices must follow the column list in createQuery, so adding a column means adding a
        // placeholder and binding it at the next index.
        stmt.bindLong(1, value.getSerial());
        // Null strings are bound as SQL NULL, and both readers map NULL back to null, so a null
        // field survives the round trip.
        if (value.getLappId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLappId());
        }
        if (value.getLappName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLappName());
        }
        if (value.getMediaUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaUrl());
        }
        if (value.getMediaName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediaName());
        }
        if (value.getMediaPic() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMediaPic());
        }
        if (value.getMediaKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMediaKey());
        }
        if (value.getMediaMd5() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMediaMd5());
        }
        // getDuration and getDownloadTime go into mediaSort and mediaCount; the readers hand these
        // columns back as the ninth and tenth MediaEntry constructor arguments.
        stmt.bindLong(9, value.getDuration());
        stmt.bindLong(10, value.getDownloadTime());
        final int _tmp;
        // SQLite has no boolean type, so isPlayable is stored as 1 or 0 in isValid; the readers
        // treat any nonzero value as true.
        _tmp = value.isPlayable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        // getLastPlayed fills time, the column both reads sort on; ORDER BY TIME matches it
        // because SQLite identifiers ignore case.
        stmt.bindLong(12, value.getLastPlayed());
      }
    };
    new EntityDeletionOrUpdateAdapter<MediaEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `lapp_history_media` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          MediaEntry value) {
        stmt.bindLong(1, value.getSerial());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lapp_history_media WHERE id = ?";
        return _query;
      }
    };
    this.clearStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lapp_history_media";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MediaEntry lappEntry) {
    // db.setTransactionSuccessful() is reached only when the insert returned without throwing, and db.endTransaction() runs in every
    // case.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The adapter's insert discards the new row id, so a caller of this method cannot learn the
      // id given to a serial-0 entry.
      insertionAdapter.insert(lappEntry);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<MediaEntry> getAll() {
    // Each column is aliased to its own name so the index lookups below resolve by name. DESC puts
    // the largest time first; rows with equal time come back in no guaranteed order.
    final String _sql = "SELECT `lapp_history_media`.`id` AS `id`, `lapp_history_media`.`lappId` AS `lappId`, `lapp_history_media`.`lappName` AS `lappName`, `lapp_history_media`.`mediaUrl` AS `mediaUrl`, `lapp_history_media`.`mediaName` AS `mediaName`, `lapp_history_media`.`mediaPic` AS `mediaPic`, `lapp_history_media`.`mediaKey` AS `mediaKey`, `lapp_history_media`.`mediaMd5` AS `mediaMd5`, `lapp_history_media`.`mediaSort` AS `mediaSort`, `lapp_history_media`.`mediaCount` AS `mediaCount`, `lapp_history_media`.`isValid` AS `isValid`, `lapp_history_media`.`time` AS `time` FROM lapp_history_media ORDER BY TIME DESC";
    // Zero bind arguments. The query object must be handed back through release(), which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as SQLite returns it, without copying it first.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Indices are looked up once, before the loop. getColumnIndexOrThrow throws if a column is
      // missing, so a schema mismatch surfaces before any row is converted.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
      final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
      final int _cursorIndexOfMediaPic = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPic");
      final int _cursorIndexOfMediaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaKey");
      final int _cursorIndexOfMediaMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaMd5");
      final int _cursorIndexOfMediaSort = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaSort");
      final int _cursorIndexOfMediaCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCount");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Sized from the row count so the list never regrows; an empty table yields an empty list,
      // never null.
      final List<MediaEntry> _result = new ArrayList<MediaEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaEntry _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLappId;
        // Each text column is tested with isNull first so that SQL NULL becomes a Java null
        // explicitly.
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
        final long _tmpMediaSort;
        _tmpMediaSort = _cursor.getLong(_cursorIndexOfMediaSort);
        final long _tmpMediaCount;
        _tmpMediaCount = _cursor.getLong(_cursorIndexOfMediaCount);
        final boolean _tmpIsValid;
        final int _tmp;
        // isValid is read as an int and compared with 0: 0 gives false, and any other value, for
        // example 2, gives true.
        _tmp = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp != 0;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        // Arguments follow the SELECT column order, which is also the order bind writes them in.
        _item = new MediaEntry(_tmpId,_tmpLappId,_tmpLappName,_tmpMediaUrl,_tmpMediaName,_tmpMediaPic,_tmpMediaKey,_tmpMediaMd5,_tmpMediaSort,_tmpMediaCount,_tmpIsValid,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a lookup or row conversion threw: the cursor is closed first, then the query
      // object is released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MediaEntry> getRecent(final int lappCount) {
    // "limit 0, ?" is SQLite's offset-then-count form: skip 0 rows and return at most lappCount.
    // For example, lappCount 5 on 8 rows gives the 5 with the largest time. A limit of 0 gives an
    // empty list, and SQLite treats a negative limit as no limit.
    final String _sql = "SELECT * FROM lapp_history_media ORDER BY TIME DESC limit 0, ?";
    // One argument, the row count, bound at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lappCount);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // SELECT * has no aliases, so these lookups rely on the table's column names being exactly
      // these strings.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrl");
      final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
      final int _cursorIndexOfMediaPic = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPic");
      final int _cursorIndexOfMediaKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaKey");
      final int _cursorIndexOfMediaMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaMd5");
      final int _cursorIndexOfMediaSort = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaSort");
      final int _cursorIndexOfMediaCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCount");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<MediaEntry> _result = new ArrayList<MediaEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaEntry _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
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
        final long _tmpMediaSort;
        _tmpMediaSort = _cursor.getLong(_cursorIndexOfMediaSort);
        final long _tmpMediaCount;
        _tmpMediaCount = _cursor.getLong(_cursorIndexOfMediaCount);
        final boolean _tmpIsValid;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp != 0;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new MediaEntry(_tmpId,_tmpLappId,_tmpLappName,_tmpMediaUrl,_tmpMediaName,_tmpMediaPic,_tmpMediaKey,_tmpMediaMd5,_tmpMediaSort,_tmpMediaCount,_tmpIsValid,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes every row whatever its id and returns the count the statement reports, which is 0 on
   * an empty table. db.setTransactionSuccessful() follows only a delete that did not throw. The statement taken from
   * clearStatement.acquire() is handed back in finally, even on failure.
   */
  @Override
  public int deleteAll() {
    // The check comes before acquire(), so if it throws, no statement has been taken that would
    // need releasing.
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  /**
   * Empty because every column is read and written directly as long, String or int, with no type
   * conversion.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
