package app.database;

import android.content.Context;

import app.lapp.dao.BookmarkDao;
import app.lapp.dao.HistoryDao;
import app.lapp.dao.LappCollectDao;
import app.lapp.dao.LappDao;
import app.lapp.dao.RecordDao;
import app.lapp.dao.SearchEngineDao;
import app.lapp.dao.VideoHistoryDao;

import com.jalsaria.app.db.AppDatabase;

import g.a0.d.k_2;
import g.a0.d.n;
import g.a0.d.t;
import g.b0.d_2;
import g.e0.g_2;

/**
 * Process-wide holder of the app database. Each DAO getter goes back through getDatabase, so a
 * later setDatabase call takes effect on the next DAO lookup.
 */
public final class DatabaseProvider {

    public static final g_2[] propertyRefs;
    public static final DatabaseProvider INSTANCE;
    // Not-null delegate backing the "database" property
    public static final d_2 databaseDelegate;

    static {
        g_2[] refs = new g_2[1];
        // Names the "database" property and its getter signature; the delegate receives this
        // reference on every get and set.
        n databaseRef = new n(t.a(DatabaseProvider.class), "database", "getDatabase()Lcom/jalsaria/app/db/AppDatabase;");
        t.a(databaseRef);
        refs[0] = databaseRef;
        propertyRefs = refs;
        INSTANCE = new DatabaseProvider();
        databaseDelegate = g.b0.a.a.a();
    }

    public final AppDatabase getDatabase() {
        return (AppDatabase) databaseDelegate.a(this, propertyRefs[0]);
    }

    public final BookmarkDao getBookmarkDao() {
        return getDatabase().bookmarkDao();
    }

    public final VideoHistoryDao getVideoHistoryDao() {
        return getDatabase().videoHistoryDao();
    }

    public final LappCollectDao getLappCollectDao() {
        return getDatabase().lappCollectDao();
    }

    public final RecordDao getRecordDao() {
        return getDatabase().recordDao();
    }

    public final HistoryDao getHistoryDao() {
        return getDatabase().historyDao();
    }

    public final LappDao getLappDao() {
        return getDatabase().lappDao();
    }

    public final SearchEngineDao getSearchEngineDao() {
        return getDatabase().searchEngineDao();
    }

    /**
     * Replaces any database set earlier with the shared instance for this context.
     */
    public final void init(Context context) {
        k_2.d(context, "context");
        setDatabase(AppDatabase.Companion.getInstance(context));
    }

    /**
     * DAOs already fetched keep pointing at the database they came from.
     */
    public final void setDatabase(AppDatabase appDatabase) {
        databaseDelegate.a(this, propertyRefs[0], appDatabase);
    }
}
