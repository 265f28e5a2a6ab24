package com.jalsaria.app.ui.pushlocalresource;

import static app.localmusic.LocalMediaStoreFake.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.cast.DeviceConnector;
import app.localmusic.LocalMediaStoreFake;
import app.localmusic.ThumbnailManager;
import app.util2.PreferenceUtilsKt;

import com.jalsaria.app.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoCastTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshStore() {
        // Clears the static ThumbnailManager instance held over from any earlier test in the same
        // process.
        ThumbnailManager.instance = null;
        DeviceConnector.getInstance().setCurrentDevice(null);
        LocalMediaStoreFake.install();
    }

    /**
     * Creates the folder if needed (mkdirs' result is ignored, so an existing folder is fine) and
     * writes a one-byte file. If the folder could not be made, the write throws.
     */
    static File file(File dir, String name, int content) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** One video in the media store and one found under MEDIA_SEARCH_PATH, with a frame for its thumbnail. */
    static void videos(Context ctx) throws Exception {
        // Byte 7 marks the media-store movie and byte 9 the scanned clip, so the fetched body
        // tells which file was cast.
        File movie = file(new File(ctx.getFilesDir(), "Movies"), "movie.mp4", 7);
        ContentValues v = new ContentValues();
        v.put("_display_name", "movie.mp4");
        v.put("_data", movie.getAbsolutePath());
        v.put("date_added", 100);
        v.put("mime_type", "video/mp4");
        v.put("bucket_display_name", "Movies");
        ctx.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);

        File dir = new File(ctx.getFilesDir(), "search");
        File clip = file(dir, "clip.mkv", 9);
        // The preference holds a JSON array of folder paths. Its one entry is the search folder
        // that holds clip.mkv, which is not in the media store.
        PreferenceUtilsKt.putString(ctx, "MEDIA_SEARCH_PATH", new JSONArray().put(dir.getAbsolutePath()).toString());
        // Robolectric's MediaMetadataRetriever only answers for data sources registered with it.
        // These calls give the clip a 64x48 size, a 2000 ms duration, no rotation, and a frame at
        // 1,000,000 µs (1 s, halfway through) to build a thumbnail from.
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(source, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Only the parent of thumbnailDir is created here; the test later expects clipnew.jpg
        // inside thumbnailDir itself.
        new File(ThumbnailManager.thumbnailDir).getParentFile().mkdirs();
    }

    @Test
    public void videosListWithThumbnailsAndATapCastsThroughTheLocalServer() throws Exception {
        videos(ctx);
        StandInTv tv = LocalTv.connect(ctx);

        ActivityController<PushLocalVideoActivity> screen = Robolectric.buildActivity(PushLocalVideoActivity.class).setup();
        RecyclerView grid = screen.get().findViewById(R.id.forscreen_gridview);
        // Two items are expected: the stored movie and the scanned clip. Loading is asynchronous,
        // so waitFor runs the looper until both are in.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // A holder is created and bound by hand at position 1, the scanned clip, and clipnew.jpg
        // is expected to exist right after this bind.
        PushLocalVideoActivity.VideoViewHolder clip = (PushLocalVideoActivity.VideoViewHolder)
                grid.getAdapter().createViewHolder(new FrameLayout(ctx), 0);
        grid.getAdapter().bindViewHolder(clip, 1);
        assertEquals("clip.mkv", clip.getNameView().getText().toString());
        assertTrue(new File(ThumbnailManager.thumbnailDir, "clipnew.jpg").exists());

        // Tapping the thumbnail casts the clip. The URL the TV receives must serve byte 9, the
        // content of clip.mkv.
        clip.getImageView().performClick();
        waitFor(() -> tv.getUrl() != null);
        assertArrayEquals(new byte[]{9}, LocalTv.fetch(tv.getUrl()));
        assertEquals("clip.mkv", tv.getTitle());
        screen.pause().stop();
        tv.stop();
    }
}
