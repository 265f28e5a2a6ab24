/*
 * Stores and reads LappEntry values in the lapp_history_apply table through a RoomDatabase. The
 * constructor prepares an INSERT OR REPLACE adapter for insert and a delete statement with no
 * WHERE clause for deleteAll, both kept in fields and reused across calls. insert and deleteAll
 * each wrap their single statement in a transaction that rolls back if it throws. getAll and
 * getRecent run pooled queries ordered by time, largest first, and map each row field by field
 * into a new LappEntry. Every overridden method calls assertNotSuspendingTransaction before using
 * the database.
 */
package app.lapp.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.lapp.model.LappEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class HistoryDaoImpl implements HistoryDao {
  /**
   * Used by every method for transactions and queries, and handed to each statement holder when
   * the constructor builds it.
   */
  public final RoomDatabase database;

  /**
   * Writes one LappEntry; only insert uses it.
   */
  public final EntityInsertionAdapter<LappEntry> insertionAdapter;

  /**
   * Holder for the delete with no WHERE clause; acquired and released around each deleteAll call.
   */
  public final SharedSQLiteStatement deleteAllQuery;

  public HistoryDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<LappEntry>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a serial of 0 into NULL, so an unsaved entry is inserted with a NULL id,
        // while any other serial is written as given; OR REPLACE swaps out a row that conflicts on
        // a unique or primary key instead of failing. Example: serial 0 gives id NULL, serial 7
        // gives id 7.
        return "INSERT OR REPLACE INTO `lapp_history_apply` (`id`,`lappId`,`lappName`,`lappDesc`,`lappIcon`,`lappMd5`,`lappSort`,`lappCount`,`isValid`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LappEntry entity) {
        // Placeholder indexes follow the column list: 1 is id and 10 is time.
        statement.bindLong(1, entity.getSerial());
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
        if (entity.getLappDesc() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLappDesc());
        }
        if (entity.getLappIcon() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLappIcon());
        }
        if (entity.getLappMd5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLappMd5());
        }
        // Columns 7 to 10 are named unlike the fields: lappSort holds version, lappCount holds
        // size, isValid holds enabled and time holds installTime. getAll and getRecent read them
        // back with the same pairing.
        statement.bindLong(7, entity.getVersion());
        statement.bindLong(8, entity.getSize());
        final int _tmp;
        // Stored as 1 or 0; readers take any nonzero value as true.
        _tmp = entity.isEnabled() ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.getInstallTime());
      }
    };
    // Built but never kept; no method runs this statement.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lapp_history_apply WHERE id = ?";
        return _query;
      }
    };
    // Has no WHERE clause, so running it removes every row in the table.
    this.deleteAllQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lapp_history_apply";
        return _query;
      }
    };
  }

  /**
   * Empty list: every column maps to a plain long, integer or text value, so no converter class is
   * listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public List<LappEntry> getAll() {
    // The aliases equal the column names, so the name lookups below find them. TIME resolves to
    // the time column because SQLite identifiers ignore case; ties come back in no set order.
    final String _sql = "SELECT `lapp_history_apply`.`id` AS `id`, `lapp_history_apply`.`lappId` AS `lappId`, `lapp_history_apply`.`lappName` AS `lappName`, `lapp_history_apply`.`lappDesc` AS `lappDesc`, `lapp_history_apply`.`lappIcon` AS `lappIcon`, `lapp_history_apply`.`lappMd5` AS `lappMd5`, `lapp_history_apply`.`lappSort` AS `lappSort`, `lapp_history_apply`.`lappCount` AS `lappCount`, `lapp_history_apply`.`isValid` AS `isValid`, `lapp_history_apply`.`time` AS `time` FROM lapp_history_apply ORDER BY TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Throws if a named column is missing from the result, before any row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfLappDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "lappDesc");
      final int _cursorIndexOfLappIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "lappIcon");
      final int _cursorIndexOfLappMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lappMd5");
      // Index variables follow the fields: lappSort feeds version, lappCount feeds size, isValid
      // feeds enabled and time feeds installTime.
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lappSort");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "lappCount");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<LappEntry> _result = new ArrayList<LappEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LappEntry _item;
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
        final String _tmpLappDesc;
        if (_cursor.isNull(_cursorIndexOfLappDesc)) {
          _tmpLappDesc = null;
        } else {
          _tmpLappDesc = _cursor.getString(_cursorIndexOfLappDesc);
        }
        final String _tmpLappIcon;
        if (_cursor.isNull(_cursorIndexOfLappIcon)) {
          _tmpLappIcon = null;
        } else {
          _tmpLappIcon = _cursor.getString(_cursorIndexOfLappIcon);
        }
        final String _tmpLappMd5;
        if (_cursor.isNull(_cursorIndexOfLappMd5)) {
          _tmpLappMd5 = null;
        } else {
          _tmpLappMd5 = _cursor.getString(_cursorIndexOfLappMd5);
        }
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        // Any nonzero stored value gives true; only 0 gives false.
        _tmpEnabled = _tmp != 0;
        final long _tmpInstallTime;
        _tmpInstallTime = _cursor.getLong(_cursorIndexOfInstallTime);
        // Arguments go in the order serial, the five strings, then version, size, enabled and
        // installTime.
        _item = new LappEntry(_tmpSerial,_tmpLappId,_tmpLappName,_tmpLappDesc,_tmpLappIcon,_tmpLappMd5,_tmpVersion,_tmpSize,_tmpEnabled,_tmpInstallTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled query is returned on
      // every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LappEntry> getRecent(int count) {
    final String _sql = "SELECT * FROM lapp_history_apply ORDER BY TIME DESC limit 0, ?";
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
      final int _cursorIndexOfLappDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "lappDesc");
      final int _cursorIndexOfLappIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "lappIcon");
      final int _cursorIndexOfLappMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lappMd5");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lappSort");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "lappCount");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<LappEntry> _result = new ArrayList<LappEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LappEntry _item;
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
        final String _tmpLappDesc;
        if (_cursor.isNull(_cursorIndexOfLappDesc)) {
          _tmpLappDesc = null;
        } else {
          _tmpLappDesc = _cursor.getString(_cursorIndexOfLappDesc);
        }
        final String _tmpLappIcon;
        if (_cursor.isNull(_cursorIndexOfLappIcon)) {
          _tmpLappIcon = null;
        } else {
          _tmpLappIcon = _cursor.getString(_cursorIndexOfLappIcon);
        }
        final String _tmpLappMd5;
        if (_cursor.isNull(_cursorIndexOfLappMd5)) {
          _tmpLappMd5 = null;
        } else {
          _tmpLappMd5 = _cursor.getString(_cursorIndexOfLappMd5);
        }
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp != 0;
        final long _tmpInstallTime;
        _tmpInstallTime = _cursor.getLong(_cursorIndexOfInstallTime);
        _item = new LappEntry(_tmpSerial,_tmpLappId,_tmpLappName,_tmpLappDesc,_tmpLappIcon,_tmpLappMd5,_tmpVersion,_tmpSize,_tmpEnabled,_tmpInstallTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(LappEntry entry) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(entry);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllQuery.acquire();
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteAllQuery.release(_stmt);
    }
  }
}
