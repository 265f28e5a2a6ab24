package com.jalsaria.app.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jalsaria.app.ui.about.AboutActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellSchemeFilterActivityTest {
    /** J8: a VIEW intent with the app's scheme opens the route its path names, and the filter closes. */
    @Test
    public void routeSchemeOpensThePage() throws Exception {
        // ARouter keeps the first Application it was given (once per process on a device);
        // Robolectric makes a new one per test, so point ARouter at this test's.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // mContext is a private static field, so it is made accessible and set with a null
        // receiver.
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // The URI path /page/about names the route, which the test expects to resolve to
        // AboutActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mediaplay://app/page/about"));
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class, view).setup().get();

        // getNextStartedActivity takes the oldest recorded start, so the route's start must be the
        // first one made during setup.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, filter.isFinishing());
    }
}
