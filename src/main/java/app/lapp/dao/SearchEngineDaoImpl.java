/*
 * Stores and reads LappStatus rows in the lapp_search_engine table through one RoomDatabase. The
 * constructor prepares three adapters: insert-or-replace, delete by id and update by id. insert,
 * insertAll, update and delete each run one adapter inside a transaction on db. getAll, getLatest
 * and getEnabled run a SELECT ordered by time descending and rebuild each row in the same column
 * order the adapters bind. isEnabled and isFavorite are stored as 1 or 0 in isValid and status,
 * while getVersion, getSize and getInstallTime go into lappSort, lappCount and time.
 */
package app.lapp.dao;

import android.database.Cursor;

import app.lapp.model.LappStatus;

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
 * Implements SearchEngineDao. Every method calls db.assertNotSuspendingTransaction() before any
 * statement is acquired or run.
 */
@SuppressWarnings({"all", "unchecked", "cast"})
public final class SearchEngineDaoImpl implements SearchEngineDao {
  // Database that every adapter below is bound to and every transaction here is opened on.
  public final RoomDatabase db;

  // Insert-or-replace used by insert and insertAll; each execution binds the eleven columns of one
  // LappStatus.
  public final EntityInsertionAdapter<LappStatus> insertionAdapter;

  // Delete keyed only on id; delete() runs it once per list entry.
  public final EntityDeletionOrUpdateAdapter<LappStatus> deleteAdapter;

  // Update keyed on id that rewrites every column; update() runs it for one entry.
  public final EntityDeletionOrUpdateAdapter<LappStatus> updateAdapter;

  // Builds the statement holders against __db; no SQL is executed here.
  public SearchEngineDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<LappStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a serial of 0 as NULL in id, while a nonzero serial is written as
        // given. With OR REPLACE, a row that conflicts on the table's key or a unique column is
        // deleted and replaced instead of the insert failing.
        return "INSERT OR REPLACE INTO `lapp_search_engine` (`id`,`lappId`,`lappName`,`lappDesc`,`lappIcon`,`lappMd5`,`lappSort`,`lappCount`,`isValid`,`status`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          LappStatus value) {
        // Positions must match the column list in createQuery. The update adapter repeats this
        // same order and adds a twelfth position for its WHERE clause, so a new column has to be
        // added in both places and in the readers.
        stmt.bindLong(1, value.getSerial());
        // Null strings are bound as SQL NULL; the readers turn NULL back into null.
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
        if (value.getLappDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLappDesc());
        }
        if (value.getLappIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLappIcon());
        }
        if (value.getLappMd5() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLappMd5());
        }
        // getVersion and getSize fill lappSort and lappCount, which the readers pass back as the
        // seventh and eighth LappStatus constructor arguments.
        stmt.bindLong(7, value.getVersion());
        stmt.bindLong(8, value.getSize());
        final int _tmp;
        // isEnabled is stored as 1 or 0 in isValid, since SQLite has no boolean type.
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        // isFavorite is stored as 1 or 0 in status, the column that getEnabled filters on.
        _tmp_1 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, value.getInstallTime());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<LappStatus>(__db) {
      @Override
      public String createQuery() {
        // Only id matters here; every other field of the entry is ignored.
        return "DELETE FROM `lapp_search_engine` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          LappStatus value) {
        // An entry whose serial matches no row deletes nothing.
        stmt.bindLong(1, value.getSerial());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LappStatus>(__db) {
      @Override
      public String createQuery() {
        // id is both set and matched, and both positions are bound to getSerial, so the row keeps
        // its id while every other column is overwritten. With OR REPLACE, another row that would
        // conflict with the new values on a unique column is deleted rather than the update
        // failing.
        return "UPDATE OR REPLACE `lapp_search_engine` SET `id` = ?,`lappId` = ?,`lappName` = ?,`lappDesc` = ?,`lappIcon` = ?,`lappMd5` = ?,`lappSort` = ?,`lappCount` = ?,`isValid` = ?,`status` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          LappStatus value) {
        stmt.bindLong(1, value.getSerial());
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
        if (value.getLappDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLappDesc());
        }
        if (value.getLappIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLappIcon());
        }
        if (value.getLappMd5() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLappMd5());
        }
        stmt.bindLong(7, value.getVersion());
        stmt.bindLong(8, value.getSize());
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, value.getInstallTime());
        // Placeholder 12 is the WHERE id. For example, serial 7 rewrites only row 7; if there is
        // no row 7, nothing changes and no row is created.
        stmt.bindLong(12, value.getSerial());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lapp_search_engine WHERE id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lapp_search_engine";
        return _query;
      }
    };
  }

  @Override
  public int delete(final List<LappStatus> lappEntity) {
    // Each entry deletes at most the row with its id; ids not in the table delete nothing. db.setTransactionSuccessful()
    // follows only a delete that did not throw, and db.endTransaction() always runs.
    int _total = 0;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entry and sums the affected-row counts. For
      // example, three entries of which two exist in the table return 2.
      _total +=deleteAdapter.handleMultiple(lappEntity); 
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public long insert(final LappStatus lappEntry) {
    // An existing row with the same nonzero id is replaced. The result is returned only after
    // db.setTransactionSuccessful(), so a failed insert throws instead of returning.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the inserted row.
      long _result = insertionAdapter.insertAndReturnId(lappEntry);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<LappStatus> getAll() {
    // Each column is aliased to its own name so the lookups below resolve by name. DESC puts the
    // largest time first; rows with equal time come back in no guaranteed order.
    final String _sql = "SELECT `lapp_search_engine`.`id` AS `id`, `lapp_search_engine`.`lappId` AS `lappId`, `lapp_search_engine`.`lappName` AS `lappName`, `lapp_search_engine`.`lappDesc` AS `lappDesc`, `lapp_search_engine`.`lappIcon` AS `lappIcon`, `lapp_search_engine`.`lappMd5` AS `lappMd5`, `lapp_search_engine`.`lappSort` AS `lappSort`, `lapp_search_engine`.`lappCount` AS `lappCount`, `lapp_search_engine`.`isValid` AS `isValid`, `lapp_search_engine`.`status` AS `status`, `lapp_search_engine`.`time` AS `time` FROM lapp_search_engine ORDER BY TIME DESC";
    // Zero bind arguments. The query object must go back through release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as returned, without copying it first.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Looked up once, before the loop; a missing column throws before any row is converted.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfLappDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "lappDesc");
      final int _cursorIndexOfLappIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "lappIcon");
      final int _cursorIndexOfLappMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lappMd5");
      final int _cursorIndexOfLappSort = CursorUtil.getColumnIndexOrThrow(_cursor, "lappSort");
      final int _cursorIndexOfLappCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lappCount");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<LappStatus> _result = new ArrayList<LappStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LappStatus _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLappId;
        // SQL NULL in a text column is turned into a Java null explicitly.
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
        final long _tmpLappSort;
        _tmpLappSort = _cursor.getLong(_cursorIndexOfLappSort);
        final long _tmpLappCount;
        _tmpLappCount = _cursor.getLong(_cursorIndexOfLappCount);
        final boolean _tmpIsValid;
        final int _tmp;
        // isValid becomes a boolean by comparing with 0, so any nonzero value reads as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp != 0;
        final boolean _tmpStatus;
        final int _tmp_1;
        // status is converted the same way: 0 gives false, and any other value gives true.
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = _tmp_1 != 0;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        // The constructor order mirrors the SELECT and the bind order: id, five strings, two
        // longs, two booleans, then time.
        _item = new LappStatus(_tmpId,_tmpLappId,_tmpLappName,_tmpLappDesc,_tmpLappIcon,_tmpLappMd5,_tmpLappSort,_tmpLappCount,_tmpIsValid,_tmpStatus,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even on failure: the cursor is closed, then the query object is released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LappStatus> getLatest(final int lappCount) {
    // "limit 0, ?" means offset 0 and at most lappCount rows. For example, 3 on a table of 10
    // gives the 3 with the largest time. A limit of 0 gives an empty list, and SQLite treats a
    // negative limit as no limit.
    final String _sql = "SELECT * FROM lapp_search_engine ORDER BY TIME DESC limit 0, ?";
    // One argument, the row count, bound at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lappCount);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // SELECT * carries no aliases, so these lookups depend on the table's own column names.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfLappDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "lappDesc");
      final int _cursorIndexOfLappIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "lappIcon");
      final int _cursorIndexOfLappMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lappMd5");
      final int _cursorIndexOfLappSort = CursorUtil.getColumnIndexOrThrow(_cursor, "lappSort");
      final int _cursorIndexOfLappCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lappCount");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<LappStatus> _result = new ArrayList<LappStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LappStatus _item;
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
        final long _tmpLappSort;
        _tmpLappSort = _cursor.getLong(_cursorIndexOfLappSort);
        final long _tmpLappCount;
        _tmpLappCount = _cursor.getLong(_cursorIndexOfLappCount);
        final boolean _tmpIsValid;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp != 0;
        final boolean _tmpStatus;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = _tmp_1 != 0;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new LappStatus(_tmpId,_tmpLappId,_tmpLappName,_tmpLappDesc,_tmpLappIcon,_tmpLappMd5,_tmpLappSort,_tmpLappCount,_tmpIsValid,_tmpStatus,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LappStatus> getEnabled() {
    // Keeps only rows whose status equals exactly 1. Because insert and update write status from
    // isFavorite() as 1 or 0, these are the rows last written with isFavorite() true.
    final String _sql = "SELECT `lapp_search_engine`.`id` AS `id`, `lapp_search_engine`.`lappId` AS `lappId`, `lapp_search_engine`.`lappName` AS `lappName`, `lapp_search_engine`.`lappDesc` AS `lappDesc`, `lapp_search_engine`.`lappIcon` AS `lappIcon`, `lapp_search_engine`.`lappMd5` AS `lappMd5`, `lapp_search_engine`.`lappSort` AS `lappSort`, `lapp_search_engine`.`lappCount` AS `lappCount`, `lapp_search_engine`.`isValid` AS `isValid`, `lapp_search_engine`.`status` AS `status`, `lapp_search_engine`.`time` AS `time` FROM lapp_search_engine WHERE status = 1 ORDER BY TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfLappDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "lappDesc");
      final int _cursorIndexOfLappIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "lappIcon");
      final int _cursorIndexOfLappMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lappMd5");
      final int _cursorIndexOfLappSort = CursorUtil.getColumnIndexOrThrow(_cursor, "lappSort");
      final int _cursorIndexOfLappCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lappCount");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<LappStatus> _result = new ArrayList<LappStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LappStatus _item;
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
        final long _tmpLappSort;
        _tmpLappSort = _cursor.getLong(_cursorIndexOfLappSort);
        final long _tmpLappCount;
        _tmpLappCount = _cursor.getLong(_cursorIndexOfLappCount);
        final boolean _tmpIsValid;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp != 0;
        final boolean _tmpStatus;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = _tmp_1 != 0;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new LappStatus(_tmpId,_tmpLappId,_tmpLappName,_tmpLappDesc,_tmpLappIcon,_tmpLappMd5,_tmpLappSort,_tmpLappCount,_tmpIsValid,_tmpStatus,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final LappStatus lappEntry) {
    // db.setTransactionSuccessful() is reached only when the update returned without throwing, and db.endTransaction() runs in every
    // case.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns the number of rows changed, and this method drops it, so a caller cannot
      // tell whether any row matched the serial.
      updateAdapter.handle(lappEntry);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Long[] insertAll(final List<LappStatus> lappEntries) {
    // All entries go through one db.beginTransaction()/db.endTransaction() bracket rather than one per entry. db.setTransactionSuccessful() is
    // reached only if no insert threw.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns one id per entry, in list order; an empty list gives an empty array. If any insert
      // throws, the transaction is not marked successful, so none of the inserts from this call
      // are committed.
      Long[] _result = insertionAdapter.insertAndReturnIdsArrayBox(lappEntries);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  // Empty because every column maps directly to long, String or int, with no type conversion.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
