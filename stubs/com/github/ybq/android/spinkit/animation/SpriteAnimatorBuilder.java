package com.github.ybq.android.spinkit.animation;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Stand-in for Android-SpinKit's SpriteAnimatorBuilder: a repeating animator that moves the
 * sprite's scale through the given values at the given fractions of the duration.
 */
public class SpriteAnimatorBuilder {
    private final Sprite sprite;
    private float[] fractions = {0f, 1f};
    private float[] values = {1f, 1f};
    private long duration = 2000;
    private boolean easeInOut;

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    public SpriteAnimatorBuilder scale(float[] fractions, Float... scale) {
        this.fractions = fractions;
        this.values = new float[scale.length];
        for (int i = 0; i < scale.length; i++) values[i] = scale[i];
        return this;
    }

    public SpriteAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The fractions are ignored here, and one accelerate-decelerate curve spans the whole cycle.
     * SpinKit instead eases each span between the given keyframe fractions.
     */
    public SpriteAnimatorBuilder easeInOut(float... fractions) {
        this.easeInOut = true;
        return this;
    }

    public ValueAnimator build() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if (easeInOut) animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(a -> sprite.setScale(valueAt(a.getAnimatedFraction())));
        return animator;
    }

    private float valueAt(float f) {
        for (int i = 1; i < fractions.length && i < values.length; i++) {
            if (f <= fractions[i]) {
                float span = fractions[i] - fractions[i - 1];
                float t = span == 0 ? 1 : (f - fractions[i - 1]) / span;
                return values[i - 1] + (values[i] - values[i - 1]) * t;
            }
        }
        return values[values.length - 1];
    }
}
