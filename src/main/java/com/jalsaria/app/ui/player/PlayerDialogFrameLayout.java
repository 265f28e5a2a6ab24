/*
 * Hosts one PlayerDialog view on top of the player. show attaches the dialog's content view and
 * sets the dim background but does not change visibility, so callers pair it with makeVisible.
 * dismiss detaches everything, hides the frame and resets dialogType. setScreenOrientation decides
 * whether a later setFullScreen call passes to the dialog or dismisses it.
 */
package com.jalsaria.app.ui.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalsaria.app.R;

import shared.media.app.ui.player.PlayerDialog;

public class PlayerDialogFrameLayout extends FrameLayout {

    public PlayerDialog dialog;
    public int dialogType = 0;
    public boolean screenOrientation;

    public PlayerDialogFrameLayout(Context context) {
        super(context);
    }

    public PlayerDialogFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDialogFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until a dialog has been set through show or setDialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.onDismiss();
            removeAllViewsInLayout();
            setVisibility(GONE);
            dialogType = 0;
        }
    }

    /**
     * A null argument is ignored. screenOrientation is reset to false here, so
     * setScreenOrientation(true) must come after show for setFullScreen to reach the dialog.
     */
    public final void show(PlayerDialog contentView) {
        if (contentView != null) {
            this.dialog = contentView;
            setScreenOrientation(false);
            addView(dialog.getContentView());
            setBackgroundColor(getResources().getColor(R.color.bg_video_dialog));
        }
    }

    /**
     * Consumes every touch event by returning true. Only the release, ACTION_UP, dismisses, so a
     * drag that ends on the frame still closes the dialog.
     */
    public boolean onDialogTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    public void makeVisible() {
        setVisibility(VISIBLE);
    }

    public void setDialog(PlayerDialog contentView) {
        if (contentView != null) {
            show(contentView);
            dialogType = 0;
        }
    }

    public int getDialogType() {
        return dialogType;
    }

    /**
     * Only true installs the listener that sends touches to onDialogTouch.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (cancel) {
            setOnTouchListener(new OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onDialogTouch(v, event);
                }
            });
        }
    }

    public void setFullScreen(boolean isFull) {
        if (!screenOrientation) {
            dismiss();
        } else {
            if (dialog != null) {
                dialog.setFullScreen(isFull);
            }
        }
    }

    public void setScreenOrientation(boolean screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
