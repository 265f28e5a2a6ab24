package com.jalsaria.app.ui.pushlocalresource;

import static app.localmusic.LocalMediaStoreFake.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.cast.DeviceConnector;
import app.localmusic.LocalMediaStoreFake;
import app.localmusic.ThumbnailManager;

import com.jalsaria.app.R;
import com.jalsaria.app.widget.OrientationViewPager;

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
public class LocalImageCastTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Clears ThumbnailManager's singleton and the connector's current device, and reinstalls the
     * fake store; these are static, so without this one test's media and connection would carry
     * into the next.
     */
    @Before
    public void freshStore() {
        ThumbnailManager.instance = null;
        DeviceConnector.getInstance().setCurrentDevice(null);
        LocalMediaStoreFake.install();
    }

    /**
     * Writes a one-byte file whose byte is content, so a cast file can be identified later by
     * fetching it from the TV. The row's date_added drives time ordering, and bucket_display_name
     * drives folder grouping.
     */
    static File image(Context ctx, String bucket, String name, int dateAdded, int content) throws Exception {
        File file = new File(ctx.getFilesDir(), bucket + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // write(int) writes only the low byte of content.
            out.write(content);
        }
        ContentValues v = new ContentValues();
        v.put("_display_name", name);
        v.put("_data", file.getAbsolutePath());
        v.put("date_added", dateAdded);
        v.put("mime_type", "image/jpeg");
        v.put("bucket_display_name", bucket);
        ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void folderOpensToPagerThatCastsEachSettledImageAndStopsOnBack() throws Exception {
        // Camera gets two images and Screenshots one, so two folders are expected, with Camera
        // first and a count of 2.
        image(ctx, "Camera", "old.jpg", 100, 1);
        image(ctx, "Camera", "new.jpg", 200, 2);
        image(ctx, "Screenshots", "shot.jpg", 150, 3);
        StandInTv tv = LocalTv.connect(ctx);

        ActivityController<PushLocalImageMainActivity> main = Robolectric.buildActivity(PushLocalImageMainActivity.class).setup();
        GridView folders = main.get().findViewById(R.id.forscreen_gridview);
        waitFor(() -> folders.getAdapter().getCount() == 2);
        View camera = folders.getAdapter().getView(0, null, folders);
        assertEquals("Camera", text(camera, R.id.forscreen_grid_item_foldername));
        assertEquals("(2)", text(camera, R.id.forscreen_grid_item_filecount));

        folders.performItemClick(camera, 0, 0);
        Intent toFolder = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<PushLocalImageFolderActivity> folder = Robolectric.buildActivity(PushLocalImageFolderActivity.class, toFolder).setup();
        GridView images = folder.get().findViewById(R.id.media_folder_gridview);
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);

        // Position 1 is old.jpg, because the grid lists newest first (date 200 before 100); its
        // content byte 1 is what the TV fetch must return.
        images.performItemClick(null, 1, 1);
        Intent toPager = shadowOf(folder.get()).getNextStartedActivity();
        folder.pause().stop();
        ActivityController<PushLocalImageActivity> pager = Robolectric.buildActivity(PushLocalImageActivity.class, toPager).setup();
        waitFor(() -> tv.getUrl() != null);
        assertArrayEquals(new byte[]{1}, LocalTv.fetch(tv.getUrl()));
        assertEquals("image/jpeg", tv.getMime());

        String oldUrl = tv.getUrl();
        ((OrientationViewPager) pager.get().findViewById(R.id.forscreen_single_viewpager)).setCurrentItem(0, true);
        waitFor(() -> !oldUrl.equals(tv.getUrl()));
        assertArrayEquals(new byte[]{2}, LocalTv.fetch(tv.getUrl()));

        // Back must also stop playback on the TV, not just close the screen.
        pager.get().onBackPressed();
        waitFor(() -> !tv.isPlaying());
        pager.pause().stop();
        tv.stop();
    }
}
