/*
 * String configuration entry. It registers itself in the shared list when built and restores its
 * value from preferences in load. In read it takes the server's value for its key and persists it,
 * so the next load returns that server value.
 */
package app.api;

import android.content.Context;

import app.util2.PreferenceUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class StringSetting extends ConfigItem {
    @NotNull
    public final String key;
    @NotNull
    public String value;

    public StringSetting(@NotNull final String key, @NotNull final String value, @NotNull final ArrayList<ConfigItem> list) {
        super(list);
        Intrinsics.checkParameterIsNotNull((Object)key, "key");
        Intrinsics.checkParameterIsNotNull((Object)value, "value");
        Intrinsics.checkParameterIsNotNull((Object)list, "registry");
        this.key = key;
        this.value = value;
    }

    /**
     * Reflects the latest load or read; ConfigManager passes this value to Glide for the
     * background preloads.
     */
    @NotNull
    public final String getValue() {
        return this.value;
    }

    @Override
    public void load(@NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        // The current value is the fallback, so a key that was never stored keeps its default,
        // such as "mediaplay:" for URL_SCHEME.
        this.value = PreferenceUtilsKt.getString(context, this.key, this.value);
    }

    @Override
    public void read(@NotNull final JSONObject jsonObject, @NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)jsonObject, "jSONObject");
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        try {
            // A missing key throws here, and a null result would fail the check on the next line.
            // Either way the catch leaves the field and the stored preference as they were.
            final String string = jsonObject.getString(this.key);
            Intrinsics.checkExpressionValueIsNotNull((Object)string, "jSONObject.getString(key)");
            this.value = string;
            this.save(context);
        }
        catch (Exception ex) {}
    }

    public void save(@NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        // Storing under the same key that load reads keeps the two in step, so a value taken from
        // the server survives the next refresh's load.
        PreferenceUtilsKt.putString(context, this.key, this.value);
    }
}
