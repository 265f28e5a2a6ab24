package app.util;

import android.content.Context;

import g.a0.d.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ResourceUtilsKt {
    public static final int getResourceId(@NotNull final Context context, final String name) {
        Intrinsics.d((Object)context, "context");
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
