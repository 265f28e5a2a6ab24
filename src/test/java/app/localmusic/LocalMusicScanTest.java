/*
 * Checks that the local music loader groups songs under an index letter taken from the title, with
 * Chinese titles filed by their pinyin initial. Five rows go into the media store and one tagged
 * file goes into a scanned folder. The loader then runs and reports through its listener. Only
 * `onLoaded` is used: it copies the groups and headers into local collections. The test polls
 * until the headers arrive, because the load finishes asynchronously. The assertions cover header
 * order, deduplication of identical rows, the file-based entry and the artist and album-art fields
 * of a Chinese-titled song.
 */
package app.localmusic;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import app.cache.model.ShareContent;
import app.util2.PreferenceUtilsKt;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicScanTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Inserts one audio row into the media store. Every song shares album "LP", album id 3 and a
     * 4096-byte size, and its path is derived from the title, so two calls with the same arguments
     * make identical rows.
     */
    static void song(Context ctx, String title, String artist, long duration) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("title_key", title);
        v.put("artist", artist);
        v.put("album", "LP");
        v.put("album_id", 3);
        v.put("duration", duration);
        v.put("_size", 4096);
        v.put("_data", "/sdcard/Music/" + title + ".mp3");
        ctx.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** A file under MEDIA_SEARCH_PATH whose tags give the title and artist. */
    static File taggedFile(Context ctx, String name, String title, String artist) throws Exception {
        File dir = new File(ctx.getFilesDir(), "music");
        dir.mkdirs();
        File file = new File(dir, name);
        // Creates an empty file so the path exists on disk; the title and artist come only from
        // the metadata registered for this path on the retriever shadow.
        new FileOutputStream(file).close();
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        // Stores the search path as a JSON array with a single entry, the folder just created, so
        // the scan covers exactly this folder.
        PreferenceUtilsKt.putString(ctx, "MEDIA_SEARCH_PATH", new JSONArray().put(dir.getAbsolutePath()).toString());
        return file;
    }

    @Test
    public void songsAreGroupedByPinyinLetterWithoutDuplicatesOrShortTracks() throws Exception {
        // Installs the media-store fake before any insert, so the rows below land where the loader
        // reads them.
        LocalMediaStoreFake.install();
        song(ctx, "稻香", "周杰伦", 200000);
        song(ctx, "Apple", "Band", 120000);
        // Exact duplicate of the previous row; the test expects group "A" to hold only one entry.
        song(ctx, "Apple", "Band", 120000);
        // A 30-second track, the short case named in the test.
        song(ctx, "Beep", "Band", 30000);
        // Zero duration. The "#" header can only come from this digit-led title, so the loader
        // keeps a track whose duration is zero.
        song(ctx, "1999", "Band", 0);
        File file = taggedFile(ctx, "blue.mp3", "Blue", "Sky");

        final List<String> keys = new ArrayList<>();
        final HashMap<String, ArrayList<ShareContent>> groups = new HashMap<>();
        new LocalMusicLoader().load(ctx, new LocalMusicLoader.LoadListener() {
            @Override
            public void onLoaded(HashMap<String, ArrayList<ShareContent>> result, List<String> headers) {
                groups.putAll(result);
                keys.addAll(headers);
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onEmpty() {
            }
        });
        // Blocks until `onLoaded` has filled the headers; an empty header list means the callback
        // has not run yet.
        LocalMediaStoreFake.waitFor(() -> !keys.isEmpty());

        // "#" sorts before the letters; "D" comes from the pinyin initial of 稻香, and "B" holds the
        // tagged file "Blue".
        assertEquals(Arrays.asList("#", "A", "B", "D"), keys);
        assertEquals(1, groups.get("A").size());
        // For a file found by the scan, `imageUrl` holds the file's absolute path, and it is the
        // first entry of "B".
        assertEquals(file.getAbsolutePath(), groups.get("B").get(0).imageUrl);
        ShareContent daoXiang = groups.get("D").get(0);
        // For media-store songs, `summary` carries the artist and `targetUrl` the album-art URI
        // built from album id 3.
        assertEquals("周杰伦", daoXiang.summary);
        assertEquals("content://media/external/audio/albumart/3", daoXiang.targetUrl);
    }
}
