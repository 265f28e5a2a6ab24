/*
 * Lets the user pick one of three player cores with radio buttons and shows the name of the
 * current core. The chosen mode lives in PlayModeManager: each button's listener writes its mode
 * number through onCoreSelected, and updateSelection then redraws the buttons and the label from
 * that stored mode. initViews inflates the layout and binds the four views in the constructor, and
 * updateSelection and updateCurrentLabel throw if a field is still null.
 */
package com.jalsaria.app.ui.lapp.view.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalsaria.app.R;

import app.player.PlayModeManager;

import kotlin.jvm.internal.Intrinsics;

public final class LappChangePlayerCoreView extends LinearLayout {
    /**
     * These are bound in initViews and stay null until then; any access that finds one null throws
     * UninitializedPropertyAccessException naming the field.
     */
    public RadioButton switchExo;
    public RadioButton switchIjk;
    public RadioButton switchSys;
    public TextView current;

    public LappChangePlayerCoreView(Context context) {
        this(context, (AttributeSet) null);
    }

    public LappChangePlayerCoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every construction path inflates and binds the
     * views.
     */
    public LappChangePlayerCoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    // Mode 1 is Exo, 2 is Ijk, 3 is the system player core
    public final void updateSelection() {
        // All three buttons are unchecked first, so at most one ends up checked. A mode outside 1
        // to 3 leaves all of them unchecked, but the label is still refreshed.
        RadioButton button = this.switchExo;
        if (button != null) {
            button.setChecked(false);
            button = this.switchIjk;
            if (button != null) {
                button.setChecked(false);
                button = this.switchSys;
                if (button != null) {
                    button.setChecked(false);
                    switch (PlayModeManager.INSTANCE.getMode()) {
                        case 1:
                            button = this.switchExo;
                            if (button != null) {
                                button.setChecked(true);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("switchExo");
                            }
                            break;
                        case 2:
                            button = this.switchIjk;
                            if (button != null) {
                                button.setChecked(true);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("switchIjk");
                            }
                            break;
                        case 3:
                            button = this.switchSys;
                            if (button != null) {
                                button.setChecked(true);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("switchSys");
                            }
                    }

                    this.updateCurrentLabel();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("switchSys");
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("switchIjk");
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("switchExo");
        }

    }

    public final void onCoreSelected(int mode, boolean checked) {
        // Unchecked events are ignored, including those caused by updateSelection's own
        // unchecking, so only a newly checked button stores a mode. For example, checking Ijk
        // stores 2 and redraws.
        if (checked) {
            PlayModeManager.INSTANCE.setMode(mode);
            this.updateSelection();
        }

    }

    public final void initViews(Context context) {
        // A null context throws before any inflation takes place.
        if (context == null) {
            Intrinsics.throwNpe();
        }

        // The layout is inflated with this view as parent and attached to it.
        LayoutInflater.from(context).inflate(R.layout.layout_lapp_change_player, this);
        View view = this.findViewById(R.id.exo);
        // Each lookup throws if the inflated layout has no view with that id.
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.exo)");
        this.switchExo = (RadioButton) view;
        view = this.findViewById(R.id.ijk);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.ijk)");
        this.switchIjk = (RadioButton) view;
        view = this.findViewById(R.id.sys);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.sys)");
        this.switchSys = (RadioButton) view;
        view = this.findViewById(R.id.current);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.current)");
        this.current = (TextView) view;
        // The label is set from the stored mode before any listener exists.
        this.updateCurrentLabel();
        RadioButton button = this.switchExo;
        if (button != null) {
            // Each listener passes a fixed mode number: 1 for Exo, 2 for Ijk and 3 for the system
            // core.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean checked) {
                    LappChangePlayerCoreView.this.onCoreSelected(1, checked);
                }
            });
            button = this.switchIjk;
            if (button != null) {
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton button, boolean checked) {
                        LappChangePlayerCoreView.this.onCoreSelected(2, checked);
                    }
                });
                button = this.switchSys;
                if (button != null) {
                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public final void onCheckedChanged(CompoundButton button, boolean checked) {
                            LappChangePlayerCoreView.this.onCoreSelected(3, checked);
                        }
                    });
                    // The listeners are attached before this call, so checking the button for the
                    // current mode runs onCoreSelected and writes that same mode back to
                    // PlayModeManager.
                    this.updateSelection();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("switchSys");
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("switchIjk");
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("switchExo");
        }

    }

    public final void updateCurrentLabel() {
        TextView label = this.current;
        if (label != null) {
            PlayModeManager manager = PlayModeManager.INSTANCE;
            // The label text is the name that PlayModeManager gives for its current mode.
            label.setText((CharSequence) manager.getModeName(manager.getMode()));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("current");
        }

    }


}
