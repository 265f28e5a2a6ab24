/*
 * Boolean configuration entry. Creating it adds it to the shared registry list. load restores its
 * value from app preferences, and read takes the value from a server JSON object and writes it
 * back to preferences.
 */
package app.api;

import android.content.Context;

import app.util2.PreferenceUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class BoolSetting extends ConfigItem {
    @NotNull
    public final String key;
    /**
     * Starts at the constructor default and is replaced only by load or by a successful read.
     * There is no getter, so callers read this field directly.
     */
    public boolean value;

    public BoolSetting(@NotNull final String key, final boolean value, @NotNull final ArrayList<ConfigItem> list) {
        super(list);
        Intrinsics.checkParameterIsNotNull((Object)key, "key");
        Intrinsics.checkParameterIsNotNull((Object)list, "registry");
        this.key = key;
        this.value = value;
    }

    @Override
    public void load(@NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        // The current value is the fallback, so a key that was never stored keeps the constructor
        // default, for example false for VIDEO_RECMD_SWITCH.
        this.value = PreferenceUtilsKt.getBoolean(context, this.key, this.value);
    }

    @Override
    public void read(@NotNull final JSONObject jsonObject, @NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)jsonObject, "jSONObject");
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        try {
            // A missing key, or a value getBoolean cannot convert, throws before the assignment.
            // The empty catch then leaves both the field and the stored preference unchanged.
            this.value = jsonObject.getBoolean(this.key);
            this.save(context);
        }
        catch (Exception ex) {}
    }

    public void save(@NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        PreferenceUtilsKt.putBoolean(context, this.key, this.value);
    }
}
