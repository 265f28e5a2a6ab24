/*
 * Loading-state view that shows R.layout.layout_loading through the base frame's inflate step. It
 * ignores clicks.
 */
package com.jalsaria.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalsaria.app.R;

public class CatonNetworkView extends BasePlayerFrameLayout {

    public CatonNetworkView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getViewForRes() {
        return R.layout.layout_loading;
    }

}
