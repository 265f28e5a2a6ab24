/*
 * Implements BookmarkDao with Room against the cast_bookmark table, mapping UrlItem's sortKey,
 * title, url and md5 to the id, title, url and urlMd5 columns. Each write runs in a transaction on
 * the shared RoomDatabase, so a statement that throws is rolled back rather than committed. Each
 * read builds a RoomSQLiteQuery and walks the cursor by column name into new UrlItem objects. It
 * closes the cursor and releases the query in finally. The constructor builds the insert and
 * delete adapters and the shared update statement once, and every call reuses them.
 */
package app.lapp.dao;

import android.database.Cursor;

import app.lapp.model.UrlItem;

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
public final class BookmarkDaoImpl implements BookmarkDao {
  // Shared database. Each method first asserts that it is not running inside a suspending
  // transaction.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<UrlItem> __insertionAdapterOfUrlItem;

  public final EntityDeletionOrUpdateAdapter<UrlItem> __deletionAdapterOfUrlItem;

  public final SharedSQLiteStatement __preparedStmtOfUpdateByUrlMd5;

  public BookmarkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUrlItem = new EntityInsertionAdapter<UrlItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a sortKey of 0 into NULL so SQLite assigns a fresh id. Any other sortKey is
        // written as that id, and OR REPLACE overwrites an existing row holding it. Example:
        // sortKey 0 inserts a new row, while sortKey 7 replaces row 7.
        return "INSERT OR REPLACE INTO `cast_bookmark` (`id`,`title`,`url`,`urlMd5`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UrlItem value) {
        // Binding positions must match the column list in createQuery: 1 id, 2 title, 3 url, 4
        // urlMd5. Null strings are bound as SQL NULL.
        stmt.bindLong(1, value.getSortKey());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5());
        }
      }
    };
    this.__deletionAdapterOfUrlItem = new EntityDeletionOrUpdateAdapter<UrlItem>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so an item is deleted only if its sortKey equals the stored
        // id.
        return "DELETE FROM `cast_bookmark` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UrlItem value) {
        stmt.bindLong(1, value.getSortKey());
      }
    };
    new EntityDeletionOrUpdateAdapter<UrlItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `cast_bookmark` SET `id` = ?,`title` = ?,`url` = ?,`urlMd5` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UrlItem value) {
        stmt.bindLong(1, value.getSortKey());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5());
        }
        stmt.bindLong(5, value.getSortKey());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cast_bookmark WHERE id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cast_bookmark";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cast_bookmark SET title = ?, url = ?, urlMd5 = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateByUrlMd5 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The WHERE placeholder at index 4 matches the stored urlMd5, so one call rewrites every
        // row that shares that value.
        final String _query = "UPDATE cast_bookmark SET title = ?, url = ?, urlMd5 = ? WHERE urlMd5 = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UrlItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUrlItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<UrlItem> items) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per item and sums the rows changed. Ids not in the
      // table add 0, and an empty list returns 0.
      _result += __deletionAdapterOfUrlItem.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // url5 selects the rows by their current urlMd5, while title, url and md5 become the new values.
  // Positions 1 to 3 feed SET and position 4 feeds WHERE.
  @Override
  public void updateByUrlMd5(final String url5, final String title, final String url,
      final String md5) {
    __db.assertNotSuspendingTransaction();
    // The statement is cached and shared across calls, so it is acquired here and released in
    // finally after the transaction ends, which returns it for reuse by later calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByUrlMd5.acquire();
    if (title == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, title);
    }
    if (url == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, url);
    }
    if (md5 == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, md5);
    }
    if (url5 == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, url5);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByUrlMd5.release(_stmt);
    }
  }

  @Override
  public List<UrlItem> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite scans them.
    final String _sql = "SELECT `cast_bookmark`.`id` AS `id`, `cast_bookmark`.`title` AS `title`, `cast_bookmark`.`url` AS `url`, `cast_bookmark`.`urlMd5` AS `urlMd5` FROM cast_bookmark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag makes Room use the cursor directly instead of first copying it into memory.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws IllegalArgumentException instead
      // of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUrlMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "urlMd5");
      // Pre-sized to the row count. An empty table yields an empty list, never null.
      final List<UrlItem> _result = new ArrayList<UrlItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UrlItem _item;
        _item = new UrlItem();
        final long _tmpA;
        // The id column fills sortKey, the same value that insert and delete bind back as id.
        _tmpA = _cursor.getLong(_cursorIndexOfId);
        _item.setSortKey(_tmpA);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfUrlMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfUrlMd5);
        }
        _item.setMd5(_tmpMd5);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UrlItem> getLatest(final int size) {
    // "limit 0, ?" means offset 0 and at most size rows, highest id first. With ids 1 to 10 and
    // size 3, the result is rows 10, 9 and 8. In SQLite a negative size removes the limit.
    final String _sql = "SELECT * FROM cast_bookmark ORDER BY id DESC limit 0, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * returns columns in table order, so the indices are resolved by name rather than
      // assumed.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUrlMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "urlMd5");
      final List<UrlItem> _result = new ArrayList<UrlItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UrlItem _item;
        _item = new UrlItem();
        final long _tmpA;
        _tmpA = _cursor.getLong(_cursorIndexOfId);
        _item.setSortKey(_tmpA);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfUrlMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfUrlMd5);
        }
        _item.setMd5(_tmpMd5);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Room asks for this to learn which type converters the DAO needs. The list is empty because
  // every bound column is a long or a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
