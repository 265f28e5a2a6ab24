/*
 * Holds one application-wide AppDatabase in a Kotlin not-null delegate and hands out its DAOs
 * through static getters. init(context) or setDatabase must run before any getter, because reading
 * the delegate while it is unset throws IllegalStateException. Each DAO getter reads the delegate
 * again on every call, so after a later setDatabase, DAOs fetched from then on come from the new
 * database.
 */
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

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class DatabaseProvider {

    /**
     * Holds the single property reference for "database". The delegate receives it on every get
     * and set, so its error for an unset value can name the property.
     */
    public static final KProperty[] propertyRefs;
    public static final DatabaseProvider INSTANCE;
    // Not-null delegate backing the "database" property
    public static final ReadWriteProperty databaseDelegate;

    static {
        KProperty[] refs = new KProperty[1];
        MutablePropertyReference1Impl databaseRef = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "database", "getDatabase()Lcom/jalsaria/app/db/AppDatabase;");
        Reflection.mutableProperty1(databaseRef);
        refs[0] = databaseRef;
        propertyRefs = refs;
        INSTANCE = new DatabaseProvider();
        databaseDelegate = Delegates.INSTANCE.notNull();
    }

    /**
     * Throws IllegalStateException until init or setDatabase has stored a value.
     */
    public static AppDatabase getDatabase() {
        return (AppDatabase) databaseDelegate.getValue(INSTANCE, propertyRefs[0]);
    }

    public static BookmarkDao getBookmarkDao() {
        return getDatabase().getBookmarkDao();
    }

    public static VideoHistoryDao getVideoHistoryDao() {
        return getDatabase().getVideoHistoryDao();
    }

    public static LappCollectDao getLappCollectDao() {
        return getDatabase().getLappCollectDao();
    }

    public static RecordDao getRecordDao() {
        return getDatabase().getRecordDao();
    }

    public static HistoryDao getHistoryDao() {
        return getDatabase().getHistoryDao();
    }

    public static LappDao getLappDao() {
        return getDatabase().getLappDao();
    }

    public static SearchEngineDao getSearchEngineDao() {
        return getDatabase().getSearchEngineDao();
    }

    /**
     * Rejects a null context with NullPointerException before building the database, then stores
     * the result. Calling it again replaces the stored instance.
     */
    public static void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        setDatabase(AppDatabase.Companion.getDatabase(context));
    }

    public static void setDatabase(AppDatabase appDatabase) {
        databaseDelegate.setValue(INSTANCE, propertyRefs[0], appDatabase);
    }
}
