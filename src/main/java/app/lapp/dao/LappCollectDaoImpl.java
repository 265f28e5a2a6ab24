/*
 * Implements LappCollectDao with Room against the lapp_collect_apply table, mapping each
 * LappRecord to ten columns. Reads sort by the time column in descending order and rebuild records
 * through the ten-argument LappRecord constructor. Inserts and deletes each run inside a
 * transaction on the shared RoomDatabase and commit only if the statement finishes without
 * throwing. Cursors are closed and queries released in finally blocks, so a mapping error does not
 * leave them open.
 */
package app.lapp.dao;

import android.database.Cursor;

import app.lapp.model.LappRecord;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class LappCollectDaoImpl implements LappCollectDao {
  // Shared database. Every method first asserts that it is not inside a suspending transaction.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LappRecord> __insertionAdapterOfLappRecord;

  public final EntityDeletionOrUpdateAdapter<LappRecord> __deletionAdapterOfLappRecord;

  public LappCollectDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLappRecord = new EntityInsertionAdapter<LappRecord>(__db) {
      @Override
      public String createQuery() {
        // Columns pair with fields as follows: id with serial, lappSort with version, lappCount
        // with size, isValid with enabled and time with installTime, while the lapp text columns
        // match their like-named getters. nullif turns a serial of 0 into NULL so the row gets a
        // new id, and OR REPLACE overwrites a row with the same id.
        return "INSERT OR REPLACE INTO `lapp_collect_apply` (`id`,`lappId`,`lappName`,`lappDesc`,`lappIcon`,`lappMd5`,`lappSort`,`lappCount`,`isValid`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LappRecord value) {
        // Positions 1 to 10 must follow the column order in createQuery. Nullable strings are
        // bound as SQL NULL.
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
        // Stored as 1 or 0, because SQLite has no boolean column type.
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getInstallTime());
      }
    };
    this.__deletionAdapterOfLappRecord = new EntityDeletionOrUpdateAdapter<LappRecord>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches by id only, so a record is deleted only if its serial equals its stored
        // id.
        return "DELETE FROM `lapp_collect_apply` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LappRecord value) {
        stmt.bindLong(1, value.getSerial());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lapp_collect_apply WHERE id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lapp_collect_apply";
        return _query;
      }
    };
  }

  @Override
  public int delete(final List<LappRecord> collects) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per record and sums the results. Serials absent from the table add 0, so
      // the result can be lower than the list size.
      _result += __deletionAdapterOfLappRecord.handleMultiple(collects);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final LappRecord collect) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the id reported by insertAndReturnId. For a serial of 0, that is the id SQLite
      // assigned to the new row.
      final long _result = __insertionAdapterOfLappRecord.insertAndReturnId(collect);
      __db.setTransactionSuccessful();
      // If the insert throws first, setTransactionSuccessful is never reached and endTransaction
      // rolls the insert back.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LappRecord> getAll() {
    // TIME matches the time column because SQL identifiers are not case-sensitive. Rows with equal
    // times have no defined order relative to each other.
    final String _sql = "SELECT `lapp_collect_apply`.`id` AS `id`, `lapp_collect_apply`.`lappId` AS `lappId`, `lapp_collect_apply`.`lappName` AS `lappName`, `lapp_collect_apply`.`lappDesc` AS `lappDesc`, `lapp_collect_apply`.`lappIcon` AS `lappIcon`, `lapp_collect_apply`.`lappMd5` AS `lappMd5`, `lapp_collect_apply`.`lappSort` AS `lappSort`, `lapp_collect_apply`.`lappCount` AS `lappCount`, `lapp_collect_apply`.`isValid` AS `isValid`, `lapp_collect_apply`.`time` AS `time` FROM lapp_collect_apply ORDER BY TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The index variables are named after the fields they feed, not the columns they read:
      // lappSort feeds version, lappCount feeds size, isValid feeds enabled and time feeds
      // installTime.
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfLappDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "lappDesc");
      final int _cursorIndexOfLappIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "lappIcon");
      final int _cursorIndexOfLappMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lappMd5");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lappSort");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "lappCount");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Sized to the cursor's row count. No rows gives an empty list.
      final List<LappRecord> _result = new ArrayList<LappRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LappRecord _item;
        final long _tmpSerial;
        _tmpSerial = _cursor.getLong(_cursorIndexOfSerial);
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
        // Any nonzero stored value, not only 1, reads back as true.
        _tmpEnabled = _tmp != 0;
        final long _tmpInstallTime;
        _tmpInstallTime = _cursor.getLong(_cursorIndexOfInstallTime);
        // Arguments must stay in the constructor's parameter order. Swapping two longs such as
        // version and size would still compile but put the values in the wrong fields.
        _item = new LappRecord(_tmpSerial,_tmpLappId,_tmpLappName,_tmpLappDesc,_tmpLappIcon,_tmpLappMd5,_tmpVersion,_tmpSize,_tmpEnabled,_tmpInstallTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to Room's shared pool, so it must not be used after
      // this.
      _statement.release();
    }
  }

  @Override
  public List<LappRecord> getLatest(final int size) {
    // Same ordering as getAll, but capped at size rows from offset 0. With records stamped 100,
    // 300 and 200 and a size of 2, it returns the records stamped 300 and then 200.
    final String _sql = "SELECT * FROM lapp_collect_apply ORDER BY TIME DESC limit 0, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // size is bound as a long. In SQLite a negative value lifts the limit and returns every row.
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The SELECT * column order is not relied on. Each index is resolved by name, and a missing
      // column throws.
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLappId = CursorUtil.getColumnIndexOrThrow(_cursor, "lappId");
      final int _cursorIndexOfLappName = CursorUtil.getColumnIndexOrThrow(_cursor, "lappName");
      final int _cursorIndexOfLappDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "lappDesc");
      final int _cursorIndexOfLappIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "lappIcon");
      final int _cursorIndexOfLappMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lappMd5");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lappSort");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "lappCount");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<LappRecord> _result = new ArrayList<LappRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LappRecord _item;
        final long _tmpSerial;
        _tmpSerial = _cursor.getLong(_cursorIndexOfSerial);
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
        _item = new LappRecord(_tmpSerial,_tmpLappId,_tmpLappName,_tmpLappDesc,_tmpLappIcon,_tmpLappMd5,_tmpVersion,_tmpSize,_tmpEnabled,_tmpInstallTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps to a long, string or boolean that Room binds without a
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
