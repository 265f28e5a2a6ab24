/*
 * Checks rules of the local media screens, with the fake MediaStore reset before each test. An
 * empty store shows empty views instead of spinners. The image folder sorts by name, or by time
 * newest first, through the action-bar popup. The slideshow casts one image every five seconds and
 * wraps, while a missing folder refuses a slideshow. Music search matches title or artist without
 * regard to case after a typing pause, and a video tap either opens the device picker or plays
 * locally when the phone is the current device. Helpers from LocalImageCastTest,
 * LocalMusicCastTest and LocalVideoCastTest create the media rows.
 */
package com.jalsaria.app.ui.pushlocalresource;

import static app.localmusic.LocalMediaStoreFake.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.CacheIndex;
import app.cast.DeviceConnector;
import app.localmusic.LocalMediaStoreFake;
import app.localmusic.ThumbnailManager;

import com.jalsaria.app.R;
import com.jalsaria.app.ad.VideoAdActivity;
import com.jalsaria.app.widget.EmptyRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The singleton, the current device and the store are static state; clearing them keeps each
     * test's media and connection from leaking into the next.
     */
    @Before
    public void freshStore() {
        ThumbnailManager.instance = null;
        DeviceConnector.getInstance().setCurrentDevice(null);
        LocalMediaStoreFake.install();
    }

    @Test
    public void anEmptyMediaStoreShowsTheEmptyStatesInsteadOfSpinners() throws Exception {
        ActivityController<PushLocalImageMainActivity> images = Robolectric.buildActivity(PushLocalImageMainActivity.class).setup();
        View imagesEmpty = images.get().findViewById(R.id.push_media_empty);
        // Loading runs off the main thread, so the empty view is polled for rather than checked
        // once.
        waitFor(() -> imagesEmpty.getVisibility() == View.VISIBLE);
        // Once the empty view is showing, the loading spinner must be gone as well.
        assertEquals(View.GONE, images.get().findViewById(R.id.forscreen_loading_progress).getVisibility());
        images.pause().stop();

        ActivityController<PushLocalVideoActivity> videos = Robolectric.buildActivity(PushLocalVideoActivity.class).setup();
        View videosEmpty = videos.get().findViewById(R.id.push_media_empty);
        waitFor(() -> videosEmpty.getVisibility() == View.VISIBLE);
        videos.pause().stop();

        ActivityController<PushLocalMusicActivity> music = Robolectric.buildActivity(PushLocalMusicActivity.class).setup();
        EmptyRelativeLayout musicEmpty = music.get().findViewById(R.id.global_search_timeout);
        waitFor(() -> musicEmpty.getVisibility() == View.VISIBLE);
        // The music screen uses an EmptyRelativeLayout, whose hintText carries the empty-library
        // message.
        assertEquals(ctx.getString(R.string.local_music_empty), musicEmpty.hintText.getText().toString());
        music.pause().stop();
    }

    /**
     * Reads entry names from the grid's adapter in display order; the items are cast to
     * CacheIndex.Entry.
     */
    private static String[] names(GridView grid) {
        String[] names = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((CacheIndex.Entry) grid.getAdapter().getItem(i)).name;
        }
        return names;
    }

    /**
     * Opens the action-bar popup and clicks the given item. getLatestPopupWindow returns the most
     * recently shown popup, so each call acts on the popup it just opened.
     */
    private static void pick(ActivityController<?> screen, int item) {
        screen.get().findViewById(R.id.actionbar_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    @Test
    public void folderSortsByNameAndByTimeNewestFirst() throws Exception {
        // Names and dates are crossed so the two orders differ: by name a, b, c; by time a (300),
        // c (200), b (100).
        LocalImageCastTest.image(ctx, "Camera", "b.jpg", 100, 1);
        LocalImageCastTest.image(ctx, "Camera", "a.jpg", 300, 2);
        LocalImageCastTest.image(ctx, "Camera", "c.jpg", 200, 3);
        ActivityController<PushLocalImageFolderActivity> folder = Robolectric.buildActivity(PushLocalImageFolderActivity.class,
                new android.content.Intent(ctx, PushLocalImageFolderActivity.class).putExtra("title", "Camera")).setup();
        GridView grid = folder.get().findViewById(R.id.media_folder_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // Sorting is applied straight to the grid's adapter, so names() reads the new order
        // without idling.
        pick(folder, R.id.media_folder_popup_name);
        assertArrayEquals(new String[]{"a.jpg", "b.jpg", "c.jpg"}, names(grid));
        pick(folder, R.id.media_folder_popup_time);
        assertArrayEquals(new String[]{"a.jpg", "c.jpg", "b.jpg"}, names(grid));
        folder.pause().stop();
    }

    @Test
    public void slideshowCastsTheNextImageEveryFiveSecondsAndWraps() throws Exception {
        // one.jpg is newer (200), so it sits at position 0, and two.jpg follows it.
        LocalImageCastTest.image(ctx, "Camera", "one.jpg", 200, 1);
        LocalImageCastTest.image(ctx, "Camera", "two.jpg", 100, 2);
        StandInTv tv = LocalTv.connect(ctx);
        // Loads the folders ahead of time so the pager finds Camera when it starts; waiting for
        // videoFolders to be set confirms the load has finished.
        ThumbnailManager.getInstance().loadImages(ctx, false);
        waitFor(() -> ThumbnailManager.getInstance().videoFolders != null);

        ActivityController<PushLocalImageActivity> pager = Robolectric.buildActivity(PushLocalImageActivity.class,
                new android.content.Intent(ctx, PushLocalImageActivity.class).putExtra("INTENT_KEY_FOLDER_NAME", "Camera")
                        .putExtra("INTENT_KEY_INIT_POSITION", 0).putExtra("INTENT_KEY_AUTO_PLAY", true)).setup();
        waitFor(() -> tv.getUrl() != null);
        assertEquals(ctx.getString(R.string.slideshow_ing), ((TextView) pager.get().findViewById(R.id.pushscreen_title)).getText().toString());
        String first = tv.getUrl();

        // Five seconds of looper time fires the slideshow timer once, moving to two.jpg, whose
        // byte is 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> !first.equals(tv.getUrl()));
        assertArrayEquals(new byte[]{2}, LocalTv.fetch(tv.getUrl()));

        // Another five seconds wraps from the last image back to the first, so the TV's URL
        // returns to the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> first.equals(tv.getUrl()));
        pager.pause().stop();
        tv.stop();
    }

    @Test
    public void aFolderThatIsGoneOpensEmptyAndTheSlideshowWaitsForTwoImages() throws Exception {
        LocalImageCastTest.image(ctx, "Camera", "one.jpg", 200, 1);
        ThumbnailManager.getInstance().loadImages(ctx, false);
        waitFor(() -> ThumbnailManager.getInstance().videoFolders != null);

        ActivityController<PushLocalImageActivity> pager = Robolectric.buildActivity(PushLocalImageActivity.class,
                new android.content.Intent(ctx, PushLocalImageActivity.class).putExtra("INTENT_KEY_FOLDER_NAME", "Gone")
                        .putExtra("INTENT_KEY_INIT_POSITION", 0)).setup();
        // The folder Gone has no images. Starting a slideshow with fewer than two images shows the
        // error toast, and the title stays on the casting text instead of switching to the
        // slideshow text.
        pager.get().findViewById(R.id.btn).performClick();
        assertEquals(ctx.getString(R.string.slideshow_one_pic_err), ShadowToast.getTextOfLatestToast());
        assertEquals(ctx.getString(R.string.touping_ing), ((TextView) pager.get().findViewById(R.id.pushscreen_title)).getText().toString());
        pager.pause().stop();
    }

    @Test
    public void searchMatchesTitleOrArtistAfterThePauseAndNamesAMiss() throws Exception {
        // Apple by Band and Bandit by Solo both contain band in the title or artist, while Cherry
        // by Trio does not, so the upper-case query BAND must match exactly 2.
        LocalMusicCastTest.song(ctx, "Apple", "Band", 1);
        LocalMusicCastTest.song(ctx, "Bandit", "Solo", 2);
        LocalMusicCastTest.song(ctx, "Cherry", "Trio", 3);
        ActivityController<PushLocalMusicActivity> music = Robolectric.buildActivity(PushLocalMusicActivity.class).setup();
        ListView keys = music.get().findViewById(R.id.key_list);
        waitFor(() -> keys.getAdapter().getCount() == 3);

        EditText search = music.get().findViewById(R.id.music_search_edit);
        ListView results = music.get().findViewById(R.id.music_search_result);
        search.setText("BAND");
        // Search waits for a pause after typing; 500 ms of looper time lets the delayed search
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(2, results.getAdapter().getCount());

        search.setText("kiwi");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EmptyRelativeLayout empty = music.get().findViewById(R.id.global_search_timeout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // A miss shows the empty layout, with the query formatted into the hint string.
        assertEquals(ctx.getString(R.string.search_local_music_empty, "kiwi"), empty.hintText.getText().toString());

        // Back leaves the search and shows the default layout again.
        music.get().onBackPressed();
        assertEquals(View.VISIBLE, music.get().findViewById(R.id.default_layout).getVisibility());
        music.pause().stop();
    }

    @Test
    public void aTapWithNoConnectedDeviceOpensThePicker() throws Exception {
        // Creates two video rows; the one at position 0 is the file Movies/movie.mp4 under the
        // app's files directory, as the last test checks.
        LocalVideoCastTest.videos(ctx);
        ActivityController<PushLocalVideoActivity> screen = Robolectric.buildActivity(PushLocalVideoActivity.class).setup();
        RecyclerView grid = screen.get().findViewById(R.id.forscreen_gridview);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Creating and binding a holder by hand gives a row without a layout pass; its image view
        // carries the tap handler.
        PushLocalVideoActivity.VideoViewHolder movie = (PushLocalVideoActivity.VideoViewHolder)
                grid.getAdapter().createViewHolder(new android.widget.FrameLayout(ctx), 0);
        grid.getAdapter().bindViewHolder(movie, 0);
        movie.getImageView().performClick();
        // Idling lets the fragment transaction commit before the dialog is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("device_dialog"));
        screen.pause().stop();
    }

    @Test
    public void onThePhoneATapPlaysTheFileItselfOnThePhone() throws Exception {
        LocalVideoCastTest.videos(ctx);
        // addLocalDevice makes the phone the current device, so the tap starts VideoAdActivity
        // with the file's absolute path as video_url instead of casting.
        DeviceConnector.getInstance().addLocalDevice(ctx);
        ActivityController<PushLocalVideoActivity> screen = Robolectric.buildActivity(PushLocalVideoActivity.class).setup();
        RecyclerView grid = screen.get().findViewById(R.id.forscreen_gridview);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        PushLocalVideoActivity.VideoViewHolder movie = (PushLocalVideoActivity.VideoViewHolder)
                grid.getAdapter().createViewHolder(new android.widget.FrameLayout(ctx), 0);
        grid.getAdapter().bindViewHolder(movie, 0);
        movie.getImageView().performClick();
        android.content.Intent play = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(VideoAdActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new java.io.File(ctx.getFilesDir(), "Movies/movie.mp4").getAbsolutePath(), play.getStringExtra("video_url"));
        screen.pause().stop();
    }
}
