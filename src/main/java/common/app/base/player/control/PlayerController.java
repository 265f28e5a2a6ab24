/*
 * Keeps the activity and player it was built with in public final fields; prepare and release have
 * empty bodies, so calling them in any order, or more than once, changes nothing.
 */
package common.app.base.player.control;

import android.app.Activity;

import com.jalsaria.app.ui.player.video.SampleLandLayoutVideo;

/**
 * Ties a player view to its activity for the player's lifetime: prepare() when the player is set
 * up, release() when the activity is destroyed. The app gives it no further work.
 */
public class PlayerController {
    public final Activity activity;
    public final SampleLandLayoutVideo player;

    public PlayerController(Activity activity, SampleLandLayoutVideo player) {
        this.activity = activity;
        this.player = player;
    }

    public void prepare() {
    }

    public void release() {
    }
}
