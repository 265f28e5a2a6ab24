/*
 * Integer configuration entry with the same lifecycle as the other setting types: it registers
 * itself on construction, loads from preferences, and reads from server JSON with write-back.
 */
package app.api;

import android.content.Context;

import app.util2.PreferenceUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class IntSetting extends ConfigItem {
    @NotNull
    public final String key;
    public int value;

    public IntSetting(@NotNull final String key, final int value, @NotNull final ArrayList<ConfigItem> list) {
        super(list);
        Intrinsics.checkParameterIsNotNull((Object)key, "key");
        Intrinsics.checkParameterIsNotNull((Object)list, "registry");
        this.key = key;
        this.value = value;
    }

    /**
     * Reached for LIVE_SWITCH through ConfigManager.getLiveSwitch. Callers see whatever the latest
     * load or read stored.
     */
    public final int getValue() {
        return this.value;
    }

    @Override
    public void load(@NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        // The current value serves as the default, so with nothing stored LIVE_SWITCH stays 0.
        this.value = PreferenceUtilsKt.getInt(context, this.key, this.value);
    }

    @Override
    public void read(@NotNull final JSONObject jsonObject, @NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)jsonObject, "jSONObject");
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        try {
            // A missing key, or a value getInt cannot turn into an int, throws and is swallowed by
            // the catch, so neither the field nor the preference changes.
            this.value = jsonObject.getInt(this.key);
            this.save(context);
        }
        catch (Exception ex) {}
    }

    public void save(@NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        PreferenceUtilsKt.putInt(context, this.key, this.value);
    }
}
