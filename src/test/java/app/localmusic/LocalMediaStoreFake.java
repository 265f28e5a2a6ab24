/*
 * A ContentProvider installed under the "media" authority that keeps its rows in an in-memory
 * SQLite database created in onCreate. query and insert map the URI's first two path segments to a
 * table name and create that table with the media columns on first use, so callers need no setup
 * beyond install. delete and update change nothing and report 0 rows. waitFor lets tests poll for
 * results from background threads.
 */
package app.localmusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * A media store for tests: the "media" authority backed by an in-memory SQLite database, one table
 * per volume and kind (external_images, internal_video, ...), queried with the caller's selection
 * and order.
 */
public class LocalMediaStoreFake extends ContentProvider {
    private SQLiteDatabase db;

    public static LocalMediaStoreFake install() {
        // setupContentProvider creates and registers the provider and calls onCreate, so db exists
        // before any query.
        return Robolectric.setupContentProvider(LocalMediaStoreFake.class, "media");
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails with an AssertionError after 10 s, idling the main looper and sleeping 10 ms on
        // each pass.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String table(Uri uri) {
        String name = uri.getPathSegments().get(0) + "_" + uri.getPathSegments().get(1);
        // IF NOT EXISTS makes this safe to repeat on every access, and one column set serves
        // images, video and audio.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY, _display_name TEXT,"
                + " _data TEXT, date_added INTEGER, mime_type TEXT, bucket_display_name TEXT, title TEXT,"
                + " title_key TEXT, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER,"
                + " _size INTEGER, is_music INTEGER)");
        return name;
    }

    @Override
    public boolean onCreate() {
        // create(null) opens a database with no file, so the data lasts only as long as this
        // provider.
        db = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // groupBy and having are null, and the caller's selection, arguments and order go straight
        // to SQLite.
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI, as in .../external/images/media/3;
        // SQLiteDatabase.insert returns -1 on failure, which would then appear as the id.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
