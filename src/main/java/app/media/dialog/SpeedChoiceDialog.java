/*
 * setup builds a vertical list of text rows in code, one per entry of SPEEDS, and stores it as
 * contentView. Each row's click sends its entry to the listener, which is read only at click time,
 * so it may be set before or after setup.
 */
package app.media.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import shared.media.app.ui.player.PlayerDialog;

/**
 * The playback speed list: a tap on a speed reports its rate, the rate shown, its label and its
 * position.
 */
public class SpeedChoiceDialog extends PlayerDialog {
    public static final int TYPE_SPEED = 1;
    /**
     * A row's position is its index here, so position 2 is normal speed 1.0.
     */
    public static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public interface OnSpeedChangedListener {
        void onSpeedChanged(float rate, float showRate, String text, int position);
    }

    public OnSpeedChangedListener listener;
    public int type;
    public boolean portrait;

    public SpeedChoiceDialog(Context context) {
        super(context);
    }

    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {
        this.listener = listener;
    }

    /** Builds the list for the type; TYPE_SPEED is the speed list. */
    public void setup(int type, boolean portrait) {
        this.type = type;
        this.portrait = portrait;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER);
        // Any other type leaves the list empty.
        if (type == TYPE_SPEED) {
            for (int i = 0; i < SPEEDS.length; i++) {
                final int position = i;
                final float rate = SPEEDS[i];
                // The float's text plus X, so 0.5f shows 0.5X and 2.0f shows 2.0X.
                final String text = rate + "X";
                TextView item = new TextView(context);
                item.setText(text);
                item.setTextColor(Color.WHITE);
                // setTextSize with one argument takes sp, while the padding below is in raw
                // pixels.
                item.setTextSize(16);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 24, 0, 24);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // rate is sent both as the rate and as the shown rate.
                            listener.onSpeedChanged(rate, rate, text, position);
                        }
                    }
                });
                list.addView(item, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // Each call builds a new list and replaces the previous contentView.
        contentView = list;
    }
}
