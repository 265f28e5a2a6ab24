/*
 * Covers VideoAdActivity when no ad is shown. The page moves straight to PlayerActivity. The URL
 * it was given becomes the first entry of the play list, carrying the page headers, and the passed
 * list follows. `open` launches the page from a host activity with fixed title and headers. With
 * an empty URL and an empty list it shows a failure toast instead, and stays open.
 */
package com.jalsaria.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalsaria.app.live.LivePlayUrl;
import com.jalsaria.app.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerVideoAdTest {

    /**
     * Builds the page from the exact intent `launcher.start` produced, so the extras match what
     * callers pass.
     */
    private VideoAdActivity open(String url, ArrayList<LivePlayUrl> list) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The headers are a JSON string that the test later expects unchanged on the first play
        // entry.
        VideoAdActivity.launcher.start(host, url, "Film", "{\"Referer\":\"http://127.0.0.1/page\"}", list);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
    }

    @Test
    public void theAdNeverFillsSoThePlayerStartsWithTheUrlFirst() {
        ArrayList<LivePlayUrl> list = new ArrayList<>();
        list.add(new LivePlayUrl("http://127.0.0.1/other.mp4", 0, "Other", ""));
        VideoAdActivity page = open("http://127.0.0.1/film.mp4", list);

        // The player intent is already queued right after setup, with no ad step in between.
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<LivePlayUrl> urls = player.getParcelableArrayListExtra("player_url_list");
        // Two entries: the given URL first, then the one item from the passed list.
        assertEquals(2, urls.size());
        assertEquals("http://127.0.0.1/film.mp4", urls.get(0).getPlayUrl());
        assertEquals("{\"Referer\":\"http://127.0.0.1/page\"}", urls.get(0).getHeaders());
        assertEquals("http://127.0.0.1/other.mp4", urls.get(1).getPlayUrl());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEmptyUrlAndListToastsAndStaysOutOfThePlayer() {
        VideoAdActivity page = open("", new ArrayList<>());

        assertNull(shadowOf(page).getNextStartedActivity());
        // The toast text ends with a space, and the comparison is exact.
        assertEquals("播放失败 ", ShadowToast.getTextOfLatestToast());
        // Not finishing: the page stays open after refusing to play.
        assertFalse(page.isFinishing());
    }
}
