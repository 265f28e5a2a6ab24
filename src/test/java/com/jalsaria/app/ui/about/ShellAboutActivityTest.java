/*
 * Checks the About screen's version label and its hidden debug entry. The version must be tapped
 * once. After that, the ninth icon tap, not the eighth, starts DebugActivity.
 */
package com.jalsaria.app.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.debug.DebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellAboutActivityTest {
    /** J6: the version shows; after a tap on it, the ninth icon tap opens the debug screen. */
    @Test
    public void versionThenNineIconTapsOpenDebug() {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.version).performClick();
        // Eight taps queue no activity, which proves the threshold is above eight.
        for (int i = 0; i < 8; i++) about.findViewById(R.id.icon).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Ninth tap after the version tap is the one that starts DebugActivity.
        about.findViewById(R.id.icon).performClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
