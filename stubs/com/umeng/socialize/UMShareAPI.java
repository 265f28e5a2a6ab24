/*
 * Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.umsdk:share-core), which no registry here
 * serves. Sharing goes through the system share sheet (ShareUtils); this SDK entry does nothing.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    /**
     * The context is ignored and one shared, inert instance is returned, while the SDK uses the
     * context when it builds its instance.
     */
    public static UMShareAPI get(Context context) {
        return instance;
    }
}
