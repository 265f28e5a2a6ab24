package com.jalsaria.app.ui.pushlocalresource;

import static app.localmusic.LocalMediaStoreFake.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.cast.DeviceConnector;
import app.localmusic.LocalMediaStoreFake;

import com.jalsaria.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicCastTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshStore() {
        // The connector is a singleton that outlives each test, so the current device is cleared
        // first; a device left over from an earlier test would otherwise receive the cast.
        DeviceConnector.getInstance().setCurrentDevice(null);
        LocalMediaStoreFake.install();
    }

    /**
     * Writes a one-byte file named after the title and registers it in the media store under
     * EXTERNAL_CONTENT_URI. The byte value lets the test tell which file the TV was served.
     */
    static void song(Context ctx, String title, String artist, int content) throws Exception {
        File file = new File(ctx.getFilesDir(), title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // write(int) keeps only the low 8 bits, so content must lie in 0..255 to match a later
            // byte[]{content} comparison.
            out.write(content);
        }
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("title_key", title);
        v.put("artist", artist);
        v.put("album_id", 1);
        v.put("duration", 200000);
        // _data holds the absolute path of the file the screen serves; the other columns are the
        // row's list data.
        v.put("_data", file.getAbsolutePath());
        ctx.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void songsShowInLetterSectionsAndATapCastsTheSong() throws Exception {
        song(ctx, "稻香", "周杰伦", 4);
        song(ctx, "Apple", "Band", 5);
        StandInTv tv = LocalTv.connect(ctx);

        ActivityController<PushLocalMusicActivity> screen = Robolectric.buildActivity(PushLocalMusicActivity.class).setup();
        ListView keys = screen.get().findViewById(R.id.key_list);
        // The index list fills asynchronously, so waitFor runs the looper until both letters are
        // present. The test expects Apple under A and the non-Latin title under D.
        waitFor(() -> keys.getAdapter().getCount() == 2);
        assertEquals("A", keys.getAdapter().getItem(0));
        assertEquals("D", keys.getAdapter().getItem(1));

        ListView songs = screen.get().findViewById(R.id.pinnedListView);
        // Two songs plus two section letters give four rows, and the test expects the non-Latin
        // song to be the last one, at position 3.
        assertEquals(4, songs.getAdapter().getCount());
        View daoXiang = songs.getAdapter().getView(3, null, songs);
        assertEquals("稻香", ((TextView) daoXiang.findViewById(R.id.item_name)).getText().toString());

        // The click is sent to the row's layout view rather than the row root. The TV gets its URL
        // asynchronously, so the test polls for it.
        daoXiang.findViewById(R.id.layout).performClick();
        waitFor(() -> tv.getUrl() != null);
        // The fetched body must be exactly the byte 4 that song() wrote, which ties the cast URL
        // to that file.
        assertArrayEquals(new byte[]{4}, LocalTv.fetch(tv.getUrl()));
        assertEquals("稻香", tv.getTitle());
        assertEquals("audio/mpeg", tv.getMime());
        // The activity is paused and stopped, then the TV is stopped, so neither keeps running
        // into the next test.
        screen.pause().stop();
        tv.stop();
    }
}
