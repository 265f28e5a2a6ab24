/*
 * Implements VideoHistoryDao with Room against the cast_video_history table. Inserts write every
 * VideoItem, but both reads return only rows whose isValid is 1, sorted by time in descending
 * order, so an item saved with selected false is kept but never listed. deleteAll empties the
 * whole table whatever the isValid values. Writes run inside transactions on the shared
 * RoomDatabase, and reads close their cursor and release their query in finally.
 */
package app.lapp.dao;

import android.database.Cursor;

import app.lapp.model.VideoItem;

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
public final class VideoHistoryDaoImpl implements VideoHistoryDao {
  // Shared database. Each method first asserts that it is not inside a suspending transaction.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<VideoItem> __insertionAdapterOfVideoItem;

  // Cached DELETE statement that every deleteAll call reuses. Each acquire must be paired with a
  // release.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VideoHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoItem = new EntityInsertionAdapter<VideoItem>(__db) {
      @Override
      public String createQuery() {
        // Fields pair with columns as follows: sortKey with id, selected with isValid, md5 with
        // md5, createdTime with time, state with type, lappId with videoPic, title with videoTitle
        // and url with videoUrl. nullif makes a sortKey of 0 insert with a fresh id, and OR
        // REPLACE overwrites a row with a matching id.
        return "INSERT OR REPLACE INTO `cast_video_history` (`id`,`isValid`,`md5`,`time`,`type`,`videoPic`,`videoTitle`,`videoUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoItem value) {
        stmt.bindLong(1, value.getSortKey());
        final int _tmp;
        // selected is stored as 1 or 0. Only 1 makes the row visible to getAll and getLatest.
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getMd5() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMd5());
        }
        // createdTime goes into the time column that both reads sort on.
        stmt.bindLong(4, value.getCreatedTime());
        stmt.bindLong(5, value.getState());
        if (value.getLappId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLappId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so hidden rows with isValid 0 are removed too.
        final String _query = "DELETE FROM cast_video_history";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VideoItem browser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is never reached and endTransaction rolls
      // it back.
      __insertionAdapterOfVideoItem.insert(browser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction so the next deleteAll can reuse the same compiled
      // statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<VideoItem> getAll() {
    // isValid = 1 filters out hidden rows. Rows with equal times have no guaranteed order.
    final String _sql = "SELECT `cast_video_history`.`id` AS `id`, `cast_video_history`.`isValid` AS `isValid`, `cast_video_history`.`md5` AS `md5`, `cast_video_history`.`time` AS `time`, `cast_video_history`.`type` AS `type`, `cast_video_history`.`videoPic` AS `videoPic`, `cast_video_history`.`videoTitle` AS `videoTitle`, `cast_video_history`.`videoUrl` AS `videoUrl` FROM cast_video_history WHERE isValid = 1 ORDER BY TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVideoPic = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPic");
      final int _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTitle");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      // Sized to the cursor's row count. No matching rows gives an empty list.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        _item = new VideoItem();
        final long _tmpA;
        _tmpA = _cursor.getLong(_cursorIndexOfId);
        _item.setSortKey(_tmpA);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsValid);
        // Any nonzero value reads as true. Because the WHERE clause keeps only isValid = 1, every
        // returned item has selected set to true.
        _tmpSelected = _tmp != 0;
        _item.setSelected(_tmpSelected);
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        _item.setMd5(_tmpMd5);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfType);
        _item.setState(_tmpState);
        final String _tmpLappId;
        // The videoPic column supplies the value stored as lappId, matching position 6 of the
        // insert.
        if (_cursor.isNull(_cursorIndexOfVideoPic)) {
          _tmpLappId = null;
        } else {
          _tmpLappId = _cursor.getString(_cursorIndexOfVideoPic);
        }
        _item.setLappId(_tmpLappId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfVideoTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfVideoTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        _item.setUrl(_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoItem> getLatest(final int size) {
    // Same filter and order as getAll, capped at size rows from offset 0. With visible rows
    // stamped 5, 9 and 7 and a size of 2, the result is the rows stamped 9 and then 7. In SQLite a
    // negative size means no cap.
    final String _sql = "SELECT * FROM cast_video_history WHERE isValid = 1 ORDER BY TIME DESC limit 0, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The SELECT * column positions are not assumed. Each index is resolved by name and throws
      // if a column is absent.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVideoPic = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPic");
      final int _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTitle");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        _item = new VideoItem();
        final long _tmpA;
        _tmpA = _cursor.getLong(_cursorIndexOfId);
        _item.setSortKey(_tmpA);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsValid);
        // Always true here as well, since the query keeps only rows with isValid = 1.
        _tmpSelected = _tmp != 0;
        _item.setSelected(_tmpSelected);
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        _item.setMd5(_tmpMd5);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfType);
        _item.setState(_tmpState);
        final String _tmpLappId;
        if (_cursor.isNull(_cursorIndexOfVideoPic)) {
          _tmpLappId = null;
        } else {
          _tmpLappId = _cursor.getString(_cursorIndexOfVideoPic);
        }
        _item.setLappId(_tmpLappId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfVideoTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfVideoTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        _item.setUrl(_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps to a long, int, boolean or string without a converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
