/*
 * Long configuration entry: it registers itself on construction, restores from preferences in
 * load, and in read takes the server value and persists it.
 */
package app.api;

import android.content.Context;

import app.util2.PreferenceUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class LongSetting extends ConfigItem {
    @NotNull
    public final String key;
    public long value;

    public LongSetting(@NotNull final String key, final long value, @NotNull final ArrayList<ConfigItem> list) {
        super(list);
        Intrinsics.checkParameterIsNotNull((Object)key, "key");
        Intrinsics.checkParameterIsNotNull((Object)list, "registry");
        this.key = key;
        this.value = value;
    }

    @Override
    public void load(@NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        // The current value is the fallback, so TIP_TIME_INTERVAL stays 0L until a value has been
        // stored.
        this.value = PreferenceUtilsKt.getLong(context, this.key, this.value);
    }

    @Override
    public void read(@NotNull final JSONObject jsonObject, @NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)jsonObject, "jSONObject");
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        try {
            // If the key is absent or getLong cannot convert it, the exception skips both the
            // assignment and save, so the previous value survives.
            this.value = jsonObject.getLong(this.key);
            this.save(context);
        }
        catch (Exception ex) {}
    }

    public void save(@NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        PreferenceUtilsKt.putLong(context, this.key, this.value);
    }
}
