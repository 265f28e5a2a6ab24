/*
 * A shared click listener that ignores every click; DebugActivity gives its single INSTANCE to the
 * tvLoadCSJ view.
 */
package com.jalsaria.app.ui.debug;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {

    }
}
