/*
 * Implements the app's Room database over seven SQLite tables, all with an autoincrement id and a
 * unique index on one text column. createOpenHelper hands Room a delegate that creates, drops,
 * opens and validates those tables, then wraps it in the helper from the configured factory.
 * clearAllTables and createInvalidationTracker work on the same seven table names, so a table
 * added to the schema must be added to every one of those lists and to dropAllTables. Each DAO
 * getter builds its implementation once on first use and caches it in a volatile field under a
 * lock on this object.
 */
package com.jalsaria.app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.lapp.dao.BookmarkDao;
import app.lapp.dao.BookmarkDaoImpl;
import app.lapp.dao.CollectMediaDaoImpl;
import app.lapp.dao.HistoryDao;
import app.lapp.dao.HistoryDaoImpl;
import app.lapp.dao.HistoryMediaDaoImpl;
import app.lapp.dao.LappCollectDao;
import app.lapp.dao.LappCollectDaoImpl;
import app.lapp.dao.LappDao;
import app.lapp.dao.RecordDao;
import app.lapp.dao.SearchEngineDao;
import app.lapp.dao.SearchEngineDaoImpl;
import app.lapp.dao.VideoHistoryDao;
import app.lapp.dao.VideoHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field stays null until its getter first runs and is then never reassigned. The
     * volatile write lets a thread that sees it non-null outside the lock also see the fully built
     * object.
     */
    public volatile BookmarkDao bookmarkDao;

    public volatile VideoHistoryDao castVideoHistoryDao;

    /**
     * Written only by getRecordDao, which stores a CollectMediaDaoImpl here.
     */
    public volatile RecordDao lappCollectApplyDao;

    /**
     * Written only by getLappCollectDao, which stores a LappCollectDaoImpl here.
     */
    public volatile LappCollectDao lappCollectMediaDao;

    public volatile HistoryDao lappHistoryApplyDao;

    /**
     * Written only by getLappDao, which stores a HistoryMediaDaoImpl here.
     */
    public volatile LappDao lappHistoryMediaDao;

    public volatile SearchEngineDao lappSearchEngineDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's 1 is the schema version that RoomOpenHelper compares with the version
        // stored in the file. The two strings passed after the delegate are the identity hashes
        // RoomOpenHelper checks against room_master_table on open. The first must equal the value
        // createAllTables writes, or an existing file is treated as a different schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL, so an insert that binds null to title, url or urlMd5
                // fails at the SQLite level. AUTOINCREMENT keeps ids from being reused after rows
                // are deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cast_bookmark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `urlMd5` TEXT NOT NULL)");
                // Being UNIQUE, a second cast_bookmark row with an urlMd5 already present violates
                // this index. Whether that aborts, replaces or is ignored depends on the conflict
                // clause the DAO's insert uses.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cast_bookmark_urlMd5` ON `cast_bookmark` (`urlMd5`)");
                // isValid, time and type are stored as INTEGER. The validation code below expects
                // exactly these eight columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cast_video_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isValid` INTEGER NOT NULL, `md5` TEXT NOT NULL, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `videoPic` TEXT NOT NULL, `videoTitle` TEXT NOT NULL, `videoUrl` TEXT NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cast_video_history_md5` ON `cast_video_history` (`md5`)");
                // lapp_collect_apply and lapp_history_apply are declared with identical columns
                // and differ only in table and index name. A column change to one does not carry
                // over to the other.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lapp_collect_apply` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lappId` TEXT NOT NULL, `lappName` TEXT NOT NULL, `lappDesc` TEXT NOT NULL, `lappIcon` TEXT NOT NULL, `lappMd5` TEXT NOT NULL, `lappSort` INTEGER NOT NULL, `lappCount` INTEGER NOT NULL, `isValid` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_lapp_collect_apply_lappMd5` ON `lapp_collect_apply` (`lappMd5`)");
                // The two media tables share one column layout, with mediaMd5 as the unique key
                // instead of the lappMd5 used by the apply tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lapp_collect_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lappId` TEXT NOT NULL, `lappName` TEXT NOT NULL, `mediaUrl` TEXT NOT NULL, `mediaName` TEXT NOT NULL, `mediaPic` TEXT NOT NULL, `mediaKey` TEXT NOT NULL, `mediaMd5` TEXT NOT NULL, `mediaSort` INTEGER NOT NULL, `mediaCount` INTEGER NOT NULL, `isValid` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_lapp_collect_media_mediaMd5` ON `lapp_collect_media` (`mediaMd5`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lapp_history_apply` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lappId` TEXT NOT NULL, `lappName` TEXT NOT NULL, `lappDesc` TEXT NOT NULL, `lappIcon` TEXT NOT NULL, `lappMd5` TEXT NOT NULL, `lappSort` INTEGER NOT NULL, `lappCount` INTEGER NOT NULL, `isValid` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_lapp_history_apply_lappMd5` ON `lapp_history_apply` (`lappMd5`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lapp_history_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lappId` TEXT NOT NULL, `lappName` TEXT NOT NULL, `mediaUrl` TEXT NOT NULL, `mediaName` TEXT NOT NULL, `mediaPic` TEXT NOT NULL, `mediaKey` TEXT NOT NULL, `mediaMd5` TEXT NOT NULL, `mediaSort` INTEGER NOT NULL, `mediaCount` INTEGER NOT NULL, `isValid` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_lapp_history_media_mediaMd5` ON `lapp_history_media` (`mediaMd5`)");
                // Same columns as the apply tables plus an extra status column, 11 in all. The
                // validation map below must list status too, or every open fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lapp_search_engine` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lappId` TEXT NOT NULL, `lappName` TEXT NOT NULL, `lappDesc` TEXT NOT NULL, `lappIcon` TEXT NOT NULL, `lappMd5` TEXT NOT NULL, `lappSort` INTEGER NOT NULL, `lappCount` INTEGER NOT NULL, `isValid` INTEGER NOT NULL, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_lapp_search_engine_lappMd5` ON `lapp_search_engine` (`lappMd5`)");
                // Records the schema identity hash so schema changes can be detected on open
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps room_master_table at a single row even when
                // createAllTables runs again after dropAllTables. That table is not in the drop
                // list, so its row is overwritten rather than recreated.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f0ed5790d92798ac260b9207a83ab3d3')");
            }

            // RoomOpenHelper uses this when it may rebuild the schema instead of migrating it, and
            // then calls createAllTables. All rows in the seven tables are lost.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `cast_bookmark`");
                _db.execSQL("DROP TABLE IF EXISTS `cast_video_history`");
                _db.execSQL("DROP TABLE IF EXISTS `lapp_collect_apply`");
                _db.execSQL("DROP TABLE IF EXISTS `lapp_collect_media`");
                _db.execSQL("DROP TABLE IF EXISTS `lapp_history_apply`");
                _db.execSQL("DROP TABLE IF EXISTS `lapp_history_media`");
                _db.execSQL("DROP TABLE IF EXISTS `lapp_search_engine`");
                // mCallbacks stays null when no callback was added to the database builder, so the
                // loop is skipped rather than dereferencing null.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs only when the database file is first created, after createAllTables has built
            // the tables, so callbacks can seed rows into them.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the tracker is initialised and before user
                // callbacks run, since both may issue statements through this database.
                mDatabase = _db;
                // Sets up the invalidation tracker's bookkeeping on this connection. It must run
                // before callbacks, so writes they make are already seen by observers.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing runs after migrations here. onPreMigrate only removes FTS sync triggers, and
            // none of these tables are FTS tables.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS content-sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares each expected table layout with the one found in the database
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The map size 4 is only an initial capacity matching the four columns; a wrong
                // number would not change the comparison.
                final HashMap<String, TableInfo.Column> _columnsCastBookmark = new HashMap<String, TableInfo.Column>(4);
                // Arguments are column name, declared type, NOT NULL flag, position within the
                // primary key (0 means not part of it) and default value. id is the only key
                // column, at position 1.
                _columnsCastBookmark.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsCastBookmark.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsCastBookmark.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsCastBookmark.put("urlMd5", new TableInfo.Column("urlMd5", "TEXT", true, 0, null, 1));
                // An empty set means the found table must also have no foreign keys. Adding one to
                // the CREATE statement without adding it here makes validation fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysCastBookmark = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCastBookmark = new HashSet<TableInfo.Index>(1);
                // true marks the index as unique. The index name must match the one created in
                // createAllTables, since both name and columns take part in the comparison.
                _indicesCastBookmark.add(new TableInfo.Index("index_cast_bookmark_urlMd5", true, Arrays.asList("urlMd5")));
                final TableInfo _infoCastBookmark = new TableInfo("cast_bookmark", _columnsCastBookmark, _foreignKeysCastBookmark, _indicesCastBookmark);
                // Reads the live table's columns, foreign keys and indices from SQLite, so the
                // check reflects what the file holds, not what createAllTables would make.
                final TableInfo _existingCastBookmark = TableInfo.read(_db, "cast_bookmark");
                if (!_infoCastBookmark.equals(_existingCastBookmark)) {
                    // The text before the period names the table and its model class; Expected and
                    // Found print both layouts so a maintainer can diff them.
                    return new RoomOpenHelper.ValidationResult(false, "cast_bookmark(com.jalsaria.app.db.dbmodel.BookmarkModel).\n"
                            + " Expected:\n" + _infoCastBookmark + "\n"
                            + " Found:\n" + _existingCastBookmark);
                }
                // Eight columns to match the eight in the cast_video_history CREATE statement. md5
                // here is the uniquely indexed column.
                final HashMap<String, TableInfo.Column> _columnsCastVideoHistory = new HashMap<String, TableInfo.Column>(8);
                _columnsCastVideoHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsCastVideoHistory.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, 1));
                _columnsCastVideoHistory.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
                _columnsCastVideoHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                _columnsCastVideoHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsCastVideoHistory.put("videoPic", new TableInfo.Column("videoPic", "TEXT", true, 0, null, 1));
                _columnsCastVideoHistory.put("videoTitle", new TableInfo.Column("videoTitle", "TEXT", true, 0, null, 1));
                _columnsCastVideoHistory.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCastVideoHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCastVideoHistory = new HashSet<TableInfo.Index>(1);
                _indicesCastVideoHistory.add(new TableInfo.Index("index_cast_video_history_md5", true, Arrays.asList("md5")));
                final TableInfo _infoCastVideoHistory = new TableInfo("cast_video_history", _columnsCastVideoHistory, _foreignKeysCastVideoHistory, _indicesCastVideoHistory);
                final TableInfo _existingCastVideoHistory = TableInfo.read(_db, "cast_video_history");
                if (!_infoCastVideoHistory.equals(_existingCastVideoHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "cast_video_history(com.jalsaria.app.db.dbmodel.CastVideoHistory).\n"
                            + " Expected:\n" + _infoCastVideoHistory + "\n"
                            + " Found:\n" + _existingCastVideoHistory);
                }
                // Must stay identical to the lapp_collect_apply CREATE statement: ten columns,
                // lappMd5 unique.
                final HashMap<String, TableInfo.Column> _columnsLappCollectApply = new HashMap<String, TableInfo.Column>(10);
                _columnsLappCollectApply.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLappCollectApply.put("lappId", new TableInfo.Column("lappId", "TEXT", true, 0, null, 1));
                _columnsLappCollectApply.put("lappName", new TableInfo.Column("lappName", "TEXT", true, 0, null, 1));
                _columnsLappCollectApply.put("lappDesc", new TableInfo.Column("lappDesc", "TEXT", true, 0, null, 1));
                _columnsLappCollectApply.put("lappIcon", new TableInfo.Column("lappIcon", "TEXT", true, 0, null, 1));
                _columnsLappCollectApply.put("lappMd5", new TableInfo.Column("lappMd5", "TEXT", true, 0, null, 1));
                _columnsLappCollectApply.put("lappSort", new TableInfo.Column("lappSort", "INTEGER", true, 0, null, 1));
                _columnsLappCollectApply.put("lappCount", new TableInfo.Column("lappCount", "INTEGER", true, 0, null, 1));
                _columnsLappCollectApply.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, 1));
                _columnsLappCollectApply.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLappCollectApply = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLappCollectApply = new HashSet<TableInfo.Index>(1);
                _indicesLappCollectApply.add(new TableInfo.Index("index_lapp_collect_apply_lappMd5", true, Arrays.asList("lappMd5")));
                final TableInfo _infoLappCollectApply = new TableInfo("lapp_collect_apply", _columnsLappCollectApply, _foreignKeysLappCollectApply, _indicesLappCollectApply);
                final TableInfo _existingLappCollectApply = TableInfo.read(_db, "lapp_collect_apply");
                if (!_infoLappCollectApply.equals(_existingLappCollectApply)) {
                    return new RoomOpenHelper.ValidationResult(false, "lapp_collect_apply(com.jalsaria.app.db.dbmodel.LappCollectApply).\n"
                            + " Expected:\n" + _infoLappCollectApply + "\n"
                            + " Found:\n" + _existingLappCollectApply);
                }
                // Twelve columns for lapp_collect_media, with the unique index on mediaMd5.
                final HashMap<String, TableInfo.Column> _columnsLappCollectMedia = new HashMap<String, TableInfo.Column>(12);
                _columnsLappCollectMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLappCollectMedia.put("lappId", new TableInfo.Column("lappId", "TEXT", true, 0, null, 1));
                _columnsLappCollectMedia.put("lappName", new TableInfo.Column("lappName", "TEXT", true, 0, null, 1));
                _columnsLappCollectMedia.put("mediaUrl", new TableInfo.Column("mediaUrl", "TEXT", true, 0, null, 1));
                _columnsLappCollectMedia.put("mediaName", new TableInfo.Column("mediaName", "TEXT", true, 0, null, 1));
                _columnsLappCollectMedia.put("mediaPic", new TableInfo.Column("mediaPic", "TEXT", true, 0, null, 1));
                _columnsLappCollectMedia.put("mediaKey", new TableInfo.Column("mediaKey", "TEXT", true, 0, null, 1));
                _columnsLappCollectMedia.put("mediaMd5", new TableInfo.Column("mediaMd5", "TEXT", true, 0, null, 1));
                _columnsLappCollectMedia.put("mediaSort", new TableInfo.Column("mediaSort", "INTEGER", true, 0, null, 1));
                _columnsLappCollectMedia.put("mediaCount", new TableInfo.Column("mediaCount", "INTEGER", true, 0, null, 1));
                _columnsLappCollectMedia.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, 1));
                _columnsLappCollectMedia.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLappCollectMedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLappCollectMedia = new HashSet<TableInfo.Index>(1);
                _indicesLappCollectMedia.add(new TableInfo.Index("index_lapp_collect_media_mediaMd5", true, Arrays.asList("mediaMd5")));
                final TableInfo _infoLappCollectMedia = new TableInfo("lapp_collect_media", _columnsLappCollectMedia, _foreignKeysLappCollectMedia, _indicesLappCollectMedia);
                final TableInfo _existingLappCollectMedia = TableInfo.read(_db, "lapp_collect_media");
                if (!_infoLappCollectMedia.equals(_existingLappCollectMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "lapp_collect_media(com.jalsaria.app.db.dbmodel.LappCollectMedia).\n"
                            + " Expected:\n" + _infoLappCollectMedia + "\n"
                            + " Found:\n" + _existingLappCollectMedia);
                }
                // Mirrors the lapp_collect_apply check column for column, differing only in table
                // and index names.
                final HashMap<String, TableInfo.Column> _columnsLappHistoryApply = new HashMap<String, TableInfo.Column>(10);
                _columnsLappHistoryApply.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLappHistoryApply.put("lappId", new TableInfo.Column("lappId", "TEXT", true, 0, null, 1));
                _columnsLappHistoryApply.put("lappName", new TableInfo.Column("lappName", "TEXT", true, 0, null, 1));
                _columnsLappHistoryApply.put("lappDesc", new TableInfo.Column("lappDesc", "TEXT", true, 0, null, 1));
                _columnsLappHistoryApply.put("lappIcon", new TableInfo.Column("lappIcon", "TEXT", true, 0, null, 1));
                _columnsLappHistoryApply.put("lappMd5", new TableInfo.Column("lappMd5", "TEXT", true, 0, null, 1));
                _columnsLappHistoryApply.put("lappSort", new TableInfo.Column("lappSort", "INTEGER", true, 0, null, 1));
                _columnsLappHistoryApply.put("lappCount", new TableInfo.Column("lappCount", "INTEGER", true, 0, null, 1));
                _columnsLappHistoryApply.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, 1));
                _columnsLappHistoryApply.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLappHistoryApply = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLappHistoryApply = new HashSet<TableInfo.Index>(1);
                _indicesLappHistoryApply.add(new TableInfo.Index("index_lapp_history_apply_lappMd5", true, Arrays.asList("lappMd5")));
                final TableInfo _infoLappHistoryApply = new TableInfo("lapp_history_apply", _columnsLappHistoryApply, _foreignKeysLappHistoryApply, _indicesLappHistoryApply);
                final TableInfo _existingLappHistoryApply = TableInfo.read(_db, "lapp_history_apply");
                if (!_infoLappHistoryApply.equals(_existingLappHistoryApply)) {
                    return new RoomOpenHelper.ValidationResult(false, "lapp_history_apply(com.jalsaria.app.db.dbmodel.LappHistoryApply).\n"
                            + " Expected:\n" + _infoLappHistoryApply + "\n"
                            + " Found:\n" + _existingLappHistoryApply);
                }
                // Mirrors the lapp_collect_media check, against lapp_history_media.
                final HashMap<String, TableInfo.Column> _columnsLappHistoryMedia = new HashMap<String, TableInfo.Column>(12);
                _columnsLappHistoryMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLappHistoryMedia.put("lappId", new TableInfo.Column("lappId", "TEXT", true, 0, null, 1));
                _columnsLappHistoryMedia.put("lappName", new TableInfo.Column("lappName", "TEXT", true, 0, null, 1));
                _columnsLappHistoryMedia.put("mediaUrl", new TableInfo.Column("mediaUrl", "TEXT", true, 0, null, 1));
                _columnsLappHistoryMedia.put("mediaName", new TableInfo.Column("mediaName", "TEXT", true, 0, null, 1));
                _columnsLappHistoryMedia.put("mediaPic", new TableInfo.Column("mediaPic", "TEXT", true, 0, null, 1));
                _columnsLappHistoryMedia.put("mediaKey", new TableInfo.Column("mediaKey", "TEXT", true, 0, null, 1));
                _columnsLappHistoryMedia.put("mediaMd5", new TableInfo.Column("mediaMd5", "TEXT", true, 0, null, 1));
                _columnsLappHistoryMedia.put("mediaSort", new TableInfo.Column("mediaSort", "INTEGER", true, 0, null, 1));
                _columnsLappHistoryMedia.put("mediaCount", new TableInfo.Column("mediaCount", "INTEGER", true, 0, null, 1));
                _columnsLappHistoryMedia.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, 1));
                _columnsLappHistoryMedia.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLappHistoryMedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLappHistoryMedia = new HashSet<TableInfo.Index>(1);
                _indicesLappHistoryMedia.add(new TableInfo.Index("index_lapp_history_media_mediaMd5", true, Arrays.asList("mediaMd5")));
                final TableInfo _infoLappHistoryMedia = new TableInfo("lapp_history_media", _columnsLappHistoryMedia, _foreignKeysLappHistoryMedia, _indicesLappHistoryMedia);
                final TableInfo _existingLappHistoryMedia = TableInfo.read(_db, "lapp_history_media");
                if (!_infoLappHistoryMedia.equals(_existingLappHistoryMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "lapp_history_media(com.jalsaria.app.db.dbmodel.LappHistoryMedia).\n"
                            + " Expected:\n" + _infoLappHistoryMedia + "\n"
                            + " Found:\n" + _existingLappHistoryMedia);
                }
                // Eleven entries because this table alone has status. Leaving it out would make
                // equals fail against the table createAllTables builds.
                final HashMap<String, TableInfo.Column> _columnsLappSearchEngine = new HashMap<String, TableInfo.Column>(11);
                _columnsLappSearchEngine.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLappSearchEngine.put("lappId", new TableInfo.Column("lappId", "TEXT", true, 0, null, 1));
                _columnsLappSearchEngine.put("lappName", new TableInfo.Column("lappName", "TEXT", true, 0, null, 1));
                _columnsLappSearchEngine.put("lappDesc", new TableInfo.Column("lappDesc", "TEXT", true, 0, null, 1));
                _columnsLappSearchEngine.put("lappIcon", new TableInfo.Column("lappIcon", "TEXT", true, 0, null, 1));
                _columnsLappSearchEngine.put("lappMd5", new TableInfo.Column("lappMd5", "TEXT", true, 0, null, 1));
                _columnsLappSearchEngine.put("lappSort", new TableInfo.Column("lappSort", "INTEGER", true, 0, null, 1));
                _columnsLappSearchEngine.put("lappCount", new TableInfo.Column("lappCount", "INTEGER", true, 0, null, 1));
                _columnsLappSearchEngine.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, 1));
                _columnsLappSearchEngine.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsLappSearchEngine.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLappSearchEngine = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLappSearchEngine = new HashSet<TableInfo.Index>(1);
                _indicesLappSearchEngine.add(new TableInfo.Index("index_lapp_search_engine_lappMd5", true, Arrays.asList("lappMd5")));
                final TableInfo _infoLappSearchEngine = new TableInfo("lapp_search_engine", _columnsLappSearchEngine, _foreignKeysLappSearchEngine, _indicesLappSearchEngine);
                final TableInfo _existingLappSearchEngine = TableInfo.read(_db, "lapp_search_engine");
                if (!_infoLappSearchEngine.equals(_existingLappSearchEngine)) {
                    return new RoomOpenHelper.ValidationResult(false, "lapp_search_engine(com.jalsaria.app.db.dbmodel.LappSearchEngine).\n"
                            + " Expected:\n" + _infoLappSearchEngine + "\n"
                            + " Found:\n" + _existingLappSearchEngine);
                }
                // Reached only when every table matched; a null message goes with a valid result.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f0ed5790d92798ac260b9207a83ab3d3", "4221022b6f34318ee73ec4da0199fdbc");
        // The configuration passes on the context and database name given to Room. With a null
        // name the support library opens an in-memory database.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        // Attaching the RoomOpenHelper as callback is what routes create, upgrade and open events
        // into the delegate above.
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The configured factory decides which SQLite implementation backs the helper; this class
        // only supplies the callback and name.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // since the deletes below can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All seven deletes share one transaction, so a failure partway leaves every table as
            // it was. Without setTransactionSuccessful the endTransaction in finally rolls back.
            super.beginTransaction();
            for (String _table : new String[] {"cast_bookmark", "cast_video_history", "lapp_collect_apply", "lapp_collect_media", "lapp_history_apply", "lapp_history_media", "lapp_search_engine"}) {
                // DELETE removes rows but keeps the tables, their indices and their AUTOINCREMENT
                // counters. For example, a table whose last id was 12 hands out 13 next, not 1.
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no table is backed by an FTS shadow table and no view depends on
        // these tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only writes to these seven tables notify observers. A table left out of this list would
        // never trigger change notifications.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cast_bookmark","cast_video_history","lapp_collect_apply","lapp_collect_media","lapp_history_apply","lapp_history_media","lapp_search_engine");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keys are the DAO interfaces and values the converter classes each implementation reports
        // it needs. Room uses this to check that every required converter was supplied to the
        // builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(VideoHistoryDao.class, VideoHistoryDaoImpl.getRequiredConverters());
        // RecordDao pairs with CollectMediaDaoImpl, the class getRecordDao creates.
        _typeConvertersMap.put(RecordDao.class, CollectMediaDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LappCollectDao.class, LappCollectDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.getRequiredConverters());
        // LappDao pairs with HistoryMediaDaoImpl, the class getLappDao creates.
        _typeConvertersMap.put(LappDao.class, HistoryMediaDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SearchEngineDao.class, SearchEngineDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Fast path returns without locking once the field is set. Otherwise it locks this object and
     * checks again, because another thread may have built the DAO while this one waited, so only
     * one BookmarkDaoImpl is ever stored. The same pattern repeats in each getter below.
     */
    @Override
    public BookmarkDao getBookmarkDao() {
        if (bookmarkDao != null) {
            return bookmarkDao;
        } else {
            // Every getter locks the same object, so building one DAO briefly blocks the first
            // call to any other getter.
            synchronized(this) {
                if(bookmarkDao == null) {
                    bookmarkDao = new BookmarkDaoImpl(this);
                }
                return bookmarkDao;
            }
        }
    }

    /**
     * Caches the VideoHistoryDaoImpl in castVideoHistoryDao with the same check, lock and recheck
     * as getBookmarkDao.
     */
    @Override
    public VideoHistoryDao getVideoHistoryDao() {
        if (castVideoHistoryDao != null) {
            return castVideoHistoryDao;
        } else {
            synchronized(this) {
                if(castVideoHistoryDao == null) {
                    castVideoHistoryDao = new VideoHistoryDaoImpl(this);
                }
                return castVideoHistoryDao;
            }
        }
    }

    /**
     * Returns the single LappCollectDaoImpl, stored in lappCollectMediaDao.
     */
    @Override
    public LappCollectDao getLappCollectDao() {
        if (lappCollectMediaDao != null) {
            return lappCollectMediaDao;
        } else {
            synchronized(this) {
                if(lappCollectMediaDao == null) {
                    lappCollectMediaDao = new LappCollectDaoImpl(this);
                }
                return lappCollectMediaDao;
            }
        }
    }

    /**
     * Returns the single CollectMediaDaoImpl kept in lappCollectApplyDao, typed as RecordDao.
     */
    @Override
    public RecordDao getRecordDao() {
        if (lappCollectApplyDao != null) {
            return lappCollectApplyDao;
        } else {
            synchronized(this) {
                if(lappCollectApplyDao == null) {
                    lappCollectApplyDao = new CollectMediaDaoImpl(this);
                }
                return lappCollectApplyDao;
            }
        }
    }

    /**
     * Returns the single HistoryDaoImpl kept in lappHistoryApplyDao.
     */
    @Override
    public HistoryDao getHistoryDao() {
        if (lappHistoryApplyDao != null) {
            return lappHistoryApplyDao;
        } else {
            synchronized(this) {
                if(lappHistoryApplyDao == null) {
                    lappHistoryApplyDao = new HistoryDaoImpl(this);
                }
                return lappHistoryApplyDao;
            }
        }
    }

    /**
     * Returns the single HistoryMediaDaoImpl kept in lappHistoryMediaDao, typed as LappDao.
     */
    @Override
    public LappDao getLappDao() {
        if (lappHistoryMediaDao != null) {
            return lappHistoryMediaDao;
        } else {
            synchronized(this) {
                if(lappHistoryMediaDao == null) {
                    lappHistoryMediaDao = new HistoryMediaDaoImpl(this);
                }
                return lappHistoryMediaDao;
            }
        }
    }

    /**
     * Returns the single SearchEngineDaoImpl kept in lappSearchEngineDao, built on first call
     * under the shared lock.
     */
    @Override
    public SearchEngineDao getSearchEngineDao() {
        if (lappSearchEngineDao != null) {
            return lappSearchEngineDao;
        } else {
            synchronized(this) {
                if(lappSearchEngineDao == null) {
                    lappSearchEngineDao = new SearchEngineDaoImpl(this);
                }
                return lappSearchEngineDao;
            }
        }
    }
}
