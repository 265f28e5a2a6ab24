/*
 * A plain View whose constructors all end in an empty init hook. It adds no drawing of its own.
 */
package com.jalsaria.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BatteryView extends View {

    /**
     * Mask 6 sets both bit 2 and bit 4, so attrs becomes null and defStyleAttr becomes 0, whatever
     * the placeholder arguments hold.
     */
    public BatteryView(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Mask 4 keeps the given attrs and forces defStyleAttr to 0.
     */
    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        init(context);
    }

    // Default-arguments constructor: bit 2 defaults attrs to null, bit 4 defaults defStyleAttr to 0
    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void init(Context context) {
    }
}
