package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;

/** Stand-in for Android-SpinKit's SpriteContainer: a sprite made of child sprites, drawn and animated together. */
public abstract class SpriteContainer extends Sprite {
    private final Sprite[] sprites;

    public SpriteContainer() {
        sprites = onCreateChild();
        for (Sprite sprite : sprites) {
            sprite.setCallback(new Callback() {
                @Override
                public void invalidateDrawable(android.graphics.drawable.Drawable who) {
                    invalidateSelf();
                }

                @Override
                public void scheduleDrawable(android.graphics.drawable.Drawable who, Runnable what, long when) {
                }

                @Override
                public void unscheduleDrawable(android.graphics.drawable.Drawable who, Runnable what) {
                }
            });
        }
    }

    public abstract Sprite[] onCreateChild();

    public int getChildCount() {
        return sprites.length;
    }

    public Sprite getChildAt(int index) {
        return sprites[index];
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        for (Sprite sprite : sprites) {
            sprite.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Children keep their own bounds here, unlike SpinKit's container, which sets each child's
        // bounds to its own.
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void start() {
        for (Sprite sprite : sprites) {
            sprite.start();
        }
    }

    @Override
    public void stop() {
        for (Sprite sprite : sprites) {
            sprite.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (Sprite sprite : sprites) {
            if (sprite.isRunning()) return true;
        }
        return false;
    }
}
