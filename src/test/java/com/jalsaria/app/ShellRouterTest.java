/*
 * Checks that Router maps a "/page/..." path to its activity and turns the query into typed
 * extras, and that an unknown page path starts nothing.
 */
package com.jalsaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalsaria.app.ui.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellRouterTest {
    /** A "/page/..." path opens its activity, its query turned into extras of the declared types; an unknown path opens nothing. */
    @Test
    public void pagePathOpensItsActivityWithTypedExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // shareUrl is percent-encoded in the query and must arrive decoded; fromType must arrive
        // as an int, not a string.
        Router.navigate("/page/share?shareUrl=http%3A%2F%2Fa.example%2F&fromType=3", app);

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://a.example/", open.getStringExtra("shareUrl"));
        // Default 0 makes a missing or string-typed extra fail against the expected 3.
        assertEquals(3, open.getIntExtra("fromType", 0));

        Router.open("/page/pay", app);
        // "/page/pay" has no mapping, so no activity is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
