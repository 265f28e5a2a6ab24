/*
 * Holds playback settings: a mode, a user agent, a timeout in milliseconds, device, dialog and
 * error strings, and three string lists for scheme, media and filter. The one-argument constructor
 * passes a mask with every value bit set. The masked constructor then takes each value from a
 * static helper that reads the JSON object, and the main constructor checks and stores the values.
 * Each helper also handles a null object, so new PlayConfig(null) gets each helper's fallback.
 */
package app.data.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.html.transform.JsoupRequest;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlayConfig {
    public final String device;
    public final String dialog;
    public final String error;
    public final ArrayList<String> filter;
    public final ArrayList<String> media;
    public final String mode;
    public final ArrayList<String> scheme;
    /**
     * Holds milliseconds when built from JSON, because defaultTimeOut multiplies the seconds by
     * 1000.
     */
    public final long timeOut;
    public final String userAgent;

    public final String getDevice() {
        return this.device;
    }

    public final String getDialog() {
        return this.dialog;
    }

    public final String getError() {
        return this.error;
    }

    public final ArrayList<String> getFilter() {
        return this.filter;
    }

    public final ArrayList<String> getMedia() {
        return this.media;
    }

    public final String getMode() {
        return this.mode;
    }

    public final ArrayList<String> getScheme() {
        return this.scheme;
    }

    public final long getTimeOut() {
        return this.timeOut;
    }

    // The source object is only read by the defaulting constructor below.
    public PlayConfig(JSONObject json, String mode, String userAgent, long timeOut, String device, String dialog, String error, ArrayList<String> scheme, ArrayList<String> media, ArrayList<String> filter) {
        Intrinsics.checkParameterIsNotNull(mode, "mode");
        Intrinsics.checkParameterIsNotNull(userAgent, "userAgent");
        Intrinsics.checkParameterIsNotNull(device, "device");
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        Intrinsics.checkParameterIsNotNull(error, "error");
        Intrinsics.checkParameterIsNotNull(scheme, "scheme");
        Intrinsics.checkParameterIsNotNull(media, "media");
        Intrinsics.checkParameterIsNotNull(filter, "filter");
        this.mode = mode;
        this.userAgent = userAgent;
        this.timeOut = timeOut;
        this.device = device;
        this.dialog = dialog;
        this.error = error;
        this.scheme = scheme;
        this.media = media;
        this.filter = filter;
    }

    @Override
    public String toString() {
        return "mode=" + this.mode + ", userAgent=" + this.userAgent + ", timeOut=" + this.timeOut + ", device=" + this.device + ", dialog=" + this.dialog + ", error=" + this.error + ", media=" + this.media + ", filter=" + this.filter + ')';
    }

    /** Every value read from the JSON object (all mask bits set). */
    public PlayConfig(JSONObject json) {
        this(json, null, null, 0L, null, null, null, null, null, null, 0x3FE, null);
    }

    // Each bit of the mask marks a value to be read from the JSON object instead of the given argument.
    public PlayConfig(JSONObject json, String mode, String userAgent, long timeOut, String device, String dialog, String error, ArrayList scheme, ArrayList media, ArrayList filter, int mask, DefaultConstructorMarker marker) {
        this(json,
                (mask & 2) != 0 ? defaultMode(json) : mode,
                (mask & 4) != 0 ? defaultUserAgent(json) : userAgent,
                (mask & 8) != 0 ? defaultTimeOut(json) : timeOut,
                (mask & 0x10) != 0 ? defaultDevice(json) : device,
                (mask & 0x20) != 0 ? defaultDialog(json) : dialog,
                (mask & 0x40) != 0 ? defaultError(json) : error,
                (mask & 0x80) != 0 ? stringList(json, "scheme") : scheme,
                (mask & 0x100) != 0 ? stringList(json, "media") : media,
                (mask & 0x200) != 0 ? stringList(json, "filter") : filter);
    }

    /**
     * A missing or empty mode, or a null object, gives "free".
     */
    private static String defaultMode(JSONObject json) {
        String mode = json != null ? json.optString("mode") : null;
        return TextUtils.isEmpty(mode) ? "free" : mode;
    }

    /**
     * A null object gives empty text; that text and JsoupRequest's user agent list go to
     * fillTemplate, whose result becomes the user agent.
     */
    private static String defaultUserAgent(JSONObject json) {
        JsoupRequest manager = JsoupRequest.INSTANCE;
        String agent;
        if (json == null || (agent = json.optString("userAgent")) == null) {
            agent = "";
        }
        return manager.fillTemplate(agent, JsoupRequest.INSTANCE.getUserAgents());
    }

    // Timeout in seconds, accepted from 2 to 50, otherwise 12; returned in milliseconds.
    private static long defaultTimeOut(JSONObject json) {
        // For example, a timeOut of 30 gives 30000; a value of 1 or 51, or a missing key, which
        // optInt reads as 0, leaves 12 and gives 12000.
        int seconds = 12;
        if (json != null) {
            int value = json.optInt("timeOut");
            if (value > 1 && value < 51) {
                seconds = value;
            }
        }
        return (long) seconds * 1000;
    }

    /**
     * The "player" fallback applies only to a null object; a present object returns optString's
     * result as is, even when empty, unlike the mode, dialog and error helpers.
     */
    private static String defaultDevice(JSONObject json) {
        if (json != null) {
            String device = json.optString("device");
            return device != null ? device : "player";
        }
        return "player";
    }

    /**
     * A null object or an empty dialog value falls back to the fixed text literal.
     */
    private static String defaultDialog(JSONObject json) {
        String dialog = json != null ? json.optString("dialog") : null;
        return !TextUtils.isEmpty(dialog) ? dialog : "\u8bf7\u7a0d\u540e..";
    }

    /**
     * Follows the same rule as defaultDialog, with its own fixed fallback literal for the error
     * text.
     */
    private static String defaultError(JSONObject json) {
        String error = json != null ? json.optString("error") : null;
        return !TextUtils.isEmpty(error) ? error : "\u9519\u8bef";
    }

    /**
     * A missing key, a non-array value or a null object gives an empty list; optString turns each
     * element into a string, so [1, "a"] gives "1" and "a".
     */
    private static ArrayList<String> stringList(JSONObject json, String key) {
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
