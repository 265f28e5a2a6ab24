package app.util;

import android.content.Context;
import android.widget.ImageView;

import e.d.a.g_2;

import g.a0.d.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ImageUtilsKt {
    public static final void loadUrl(@NotNull final ImageView $this$loadUrl, @NotNull final Context context, @NotNull final String url) {
        Intrinsics.d((Object)$this$loadUrl, "$this$loadUrl");
        Intrinsics.d((Object)context, "context");
        Intrinsics.d((Object)url, "url");
        g_2.b(context).a(url).a($this$loadUrl);
    }
}
