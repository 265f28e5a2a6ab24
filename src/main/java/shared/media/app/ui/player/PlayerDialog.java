/*
 * Gives subclasses a context, a content view field and a full-screen flag. contentView starts null
 * and getContentView returns it unchanged, so a subclass that never assigns it yields null. Unless
 * overridden, onDismiss does nothing and setFullScreen only records the flag.
 */
package shared.media.app.ui.player;

import android.content.Context;
import android.view.View;

/**
 * A panel shown over the player inside PlayerDialogFrameLayout: it supplies the content view and
 * hears when it is dismissed or the screen mode changes.
 */
public abstract class PlayerDialog {
    public final Context context;
    public View contentView;
    public boolean fullScreen;

    public PlayerDialog(Context context) {
        this.context = context;
    }

    public View getContentView() {
        return contentView;
    }

    public void onDismiss() {
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
