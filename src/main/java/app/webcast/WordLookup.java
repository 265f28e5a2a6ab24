package app.webcast;

import android.content.Context;

import androidx.annotation.NonNull;

import media.client.app.net.request.HttpRequester;
import app.util2.UrlHelper;

import kotlin.jvm.internal.Intrinsics;

public final class WordLookup {
    public static final WordLookup INSTANCE = new WordLookup();

    public final String lookup(@NonNull Context context, String word) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(word, "word");
        String result = HttpRequester.getInstance().send(true, UrlHelper.Companion.buildSearchUrl(context, word), null);
        return result == null ? "" : result;
    }
}
