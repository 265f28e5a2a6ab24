/*
 * Drives the third main tab's redeem and About items through MainActivity. The redeem dialog's OK
 * is clicked twice. With the field empty it shows a toast and keeps the dialog. With text typed it
 * starts the light-app page, with the text as its id. Started activities are read from the
 * application's shadow, after its queue is cleared, so only intents from these clicks are seen.
 */
package app.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.main.MainActivity;
import com.jalsaria.app.widget.maintab.TabBallGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class ShellMineFragmentTest {
    /** J5: redeem refuses an empty field and opens the typed light-app id; About opens through the router. */
    @Test
    public void redeemOpensTheTypedLightApp() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabBallGroup) main.findViewById(R.id.tabs)).checkItem(2);
        // Lets the tab switch and the fragment commit finish before views in the tab are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops activities started during setup, so the next reads return only intents caused by
        // the clicks below.
        shadowOf(app).clearNextStartedActivities();

        main.findViewById(R.id.redeem_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The redeem dialog is added with an empty tag, which is how it is found here.
        ConfirmDialog dialog = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("");
        // OK with an empty field only raises the Chinese prompt toast; the dialog and its field
        // stay usable.
        dialog.okButton.performClick();
        assertEquals("请输入轻应用", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog.editText);

        dialog.editText.setText("demo");
        // With text present, OK opens LappViewActivity with the text in the "lappId" extra.
        dialog.okButton.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalsaria.app.ui.lapp.view.LappViewActivity", open.getComponent().getClassName());
        assertEquals("demo", open.getStringExtra("lappId"));

        // About is expected to start AboutActivity by class name.
        main.findViewById(R.id.about_item).performClick();
        assertEquals("com.jalsaria.app.ui.about.AboutActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
