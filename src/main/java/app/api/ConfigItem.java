/*
 * Base for configuration entries: constructing any subclass appends it to the given registry list,
 * which ConfigManager walks to call load and read on every entry.
 */
package app.api;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class ConfigItem {
    public ConfigItem(@NotNull final ArrayList<ConfigItem> list) {
        Intrinsics.checkParameterIsNotNull((Object)list, "registry");
        list.add(this);
    }

    public abstract void load(@NotNull final Context context);

    public abstract void read(@NotNull final JSONObject jsonObject, @NotNull final Context context);
}
