/*
 * Turns a word into a search-page address through UrlHelper.buildSearchUrl, returning an empty
 * string when none is built.
 */
package app.webcast;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util2.UrlHelper;

import kotlin.jvm.internal.Intrinsics;

public final class WordLookup {
    public static final WordLookup INSTANCE = new WordLookup();

    public final String lookup(@NonNull Context context, String word) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Both arguments must be non-null; the check throws before any address is built.
        Intrinsics.checkNotNullParameter(word, "word");
        // The search page address for the word (no request is made here, so the main thread never waits).
        String result = UrlHelper.buildSearchUrl(context, word);
        return result == null ? "" : result;
    }
}
