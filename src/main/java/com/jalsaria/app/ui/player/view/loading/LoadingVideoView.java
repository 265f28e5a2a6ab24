/*
 * Loading overlay that inflates layout_video_loading_view and runs a TriDotIndicator drawable set
 * as the background of progress_loading. Each setVisibility call first stops any running
 * animation. Becoming VISIBLE hides rl_loading, shows the progress view, clears the background of
 * the speed text's grandparent, and restarts the drawable if it reports itself visible.
 */
package com.jalsaria.app.ui.player.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.app.R;

import app.media.loading.TriDotIndicator;

public class LoadingVideoView extends FrameLayout {
    public View progressView;
    public TextView speedText;

    public ValueAnimator animator;

    public RelativeLayout loadingLayout;

    public TriDotIndicator loadingDrawable;

    /**
     * The views are looked up right after inflation. The drawable is assigned before
     * setBackground, so stopAnimations and setVisibility can use it.
     */
    public LoadingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(View.inflate(getContext(), R.layout.layout_video_loading_view, null));
        TextView threePointText = this.findViewById(R.id.tv_play_load_3point);
        this.loadingLayout = this.findViewById(R.id.rl_loading);
        this.speedText = this.findViewById(R.id.tv_player_video_loading_speed);
        this.progressView = this.findViewById(R.id.progress_loading);
        TriDotIndicator drawable = new TriDotIndicator();
        this.loadingDrawable = drawable;
        this.progressView.setBackground(drawable);

    }

    /**
     * Skips the animator when none is assigned. The drawable is stopped only while it is running.
     */
    public void stopAnimations() {
        ValueAnimator currentAnimator = this.animator;
        if (currentAnimator != null) {
            currentAnimator.isRunning();
            this.animator.cancel();
        }

        if (this.loadingDrawable.isRunning()) {
            this.loadingDrawable.stop();
        }

    }

    /**
     * Sets the text and requests a redraw.
     */
    public void updateSpeed(String speed, boolean animate) {
        this.speedText.setText(speed);
        this.invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.stopAnimations();
        if (visibility == VISIBLE) {
            this.loadingLayout.setVisibility(View.GONE);
            this.progressView.setVisibility(View.VISIBLE);
            if (this.speedText != null) {
                // Takes speedText's parent's parent as the container whose background turns
                // transparent, so this depends on the nesting in the inflated layout.
                View container = (View)this.speedText.getParent().getParent();
                container.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            }

            if (this.loadingDrawable != null && this.loadingDrawable.isVisible()) {
                this.loadingDrawable.start();
            }
        }

    }
}
