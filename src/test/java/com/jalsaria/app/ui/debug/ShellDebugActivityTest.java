/*
 * Fills AppConfig.ErrorLogStore with an address, a code and a message, opens DebugActivity, and
 * checks that its two fields show them. It then sets and clears the debug script address through
 * the buttons and reads the result back from WebCastBridge.Companion.getPageUrl.
 */
package com.jalsaria.app.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.webcast.WebCastBridge;

/**
 * Robolectric lets DebugActivity be built and its views read without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellDebugActivityTest {
    /** J7: the last cast address and error show; the debug script address is set and cleared. */
    @Test
    public void showsLastCastErrorAndSetsTheScriptAddress() {
        AppConfig.ErrorLogStore.logUrl("http://tv.example/v.mp4");
        AppConfig.ErrorLogStore.logCode(716);
        AppConfig.ErrorLogStore.logMessage("Not found");
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("http://tv.example/v.mp4", ((TextView) debug.findViewById(R.id.last_address)).getText().toString());
        // The error field shows the code, " -> ", a newline and then the message; startsWith
        // allows any text that follows.
        assertTrue(((TextView) debug.findViewById(R.id.last_error)).getText().toString().startsWith("716 -> \nNot found"));

        ((EditText) debug.findViewById(R.id.debug_js_address)).setText("http://127.0.0.1:9/debug.js");
        debug.findViewById(R.id.debug_js_set).performClick();
        // The set button copies the text field's value unchanged into the bridge.
        assertEquals("http://127.0.0.1:9/debug.js", WebCastBridge.Companion.getPageUrl());
        debug.findViewById(R.id.clear_debug_js).performClick();
        // Clearing leaves the address null, not an empty string.
        assertNull(WebCastBridge.Companion.getPageUrl());
    }
}
