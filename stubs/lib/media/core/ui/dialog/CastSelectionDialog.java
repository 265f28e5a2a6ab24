// Stand-in for the media library's cast-selection prompt shown while a video is pushed to a TV;
// the library is not available, so the prompt never has anything to offer and is never shown.
package lib.media.core.ui.dialog;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public final class CastSelectionDialog {
    private static final CastSelectionDialog instance = new CastSelectionDialog();

    public static CastSelectionDialog getInstance() {
        return instance;
    }

    public static boolean canShow(Activity activity) {
        return false;
    }

    public void show(Activity activity, FragmentManager fragmentManager) {
    }
}
