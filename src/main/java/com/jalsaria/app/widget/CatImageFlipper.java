/*
 * A ViewFlipper that shows a list of image URLs through two child ImageViews. Each step loads the
 * target URL with Glide into the child that is not on screen, then slides to it. sourceIndex
 * tracks the position in imageUrls and wraps at both ends. onTouchEvent turns a short tap into a
 * click and a longer horizontal swipe into showNext or showPrevious, and keeps the parent from
 * intercepting while the gesture runs. imageUrls must be filled and the layout must supply two
 * ImageView children before any flip; the listener gets the new index before the slide animation
 * starts.
 */
package com.jalsaria.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalsaria.app.R;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A CatImageFlipper is a view which features source imageview for image flipper
 */
public class CatImageFlipper extends ViewFlipper
{
  public List<String> imageUrls;

  public Context context;

  /**
   * X of the last ACTION_DOWN, reset to 0 after ACTION_UP; ACTION_UP treats 0 as no gesture, so a
   * touch that starts at exactly x=0 is neither a click nor a swipe.
   */
  public float touchStartX;

  public int sourceIndex;

  public OnDirectionChangeListener directionListener;

  public boolean flipDisabled = false;//滑动事件屏蔽：true:屏蔽，false 不屏蔽


  public CatImageFlipper(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public static interface ViewFactory
  {
  }


  /**
   * Wraps at both ends: with 3 URLs, index 3 becomes 0 and -1 becomes 2; with an empty list any
   * index gives 0.
   */
  private void setCurrentSourceIndex(int index) {
    if (index >= imageUrls.size())
      sourceIndex = 0;
    else if (index < 0)
      sourceIndex = imageUrls.size() - 1;
    else
      sourceIndex = index;
  }


  public final void init(Context context) {
    this.context = context;
    // Interval in milliseconds between automatic flips once startFlipping runs; each automatic
    // flip goes through the overridden showNext.
    setFlipInterval(5000);
    sourceIndex = 0;
    imageUrls = new ArrayList<>();
  }


  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // Asked on every event so that a scrolling parent cannot take the swipe; onTouchEvent releases
    // the parent again on ACTION_UP and ACTION_CANCEL.
    getParent().requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(ev);
  }

  public int getCurrentSourceIndex() {
    return sourceIndex;
  }


  /**
   * A short horizontal movement counts as a click, a longer one flips to the next or previous image.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchStartX = event.getX();
        break;

      case MotionEvent.ACTION_UP:
        if (touchStartX != 0) {
          // 10-pixel threshold: a start of 200 and an end of 195 is a click, while a start of 200
          // and an end of 120 flips to the next image.
          if (Math.abs(touchStartX - event.getX()) < 10) {
            performClick();
          } else if (!flipDisabled && !imageUrls.isEmpty()) {
            // Stopping and then restarting flipping resets the automatic timer, so the next
            // automatic flip comes a full interval after the swipe.
            stopFlipping();
            // Finger moved left (start greater than end) means next.
            if (touchStartX > event.getX()) {
              showNext();
            } else {
              showPrevious();
            }
            startFlipping();
          }
          touchStartX = 0;
        }
        // falls through
      case MotionEvent.ACTION_CANCEL:
        // Reached by ACTION_UP through the fall-through as well as by ACTION_CANCEL, so either one
        // ends the parent's intercept block.
        getParent().requestDisallowInterceptTouchEvent(false);
        break;
      case MotionEvent.ACTION_MOVE:
        getParent().requestDisallowInterceptTouchEvent(true);
      default:
        break;
    }
    // Returning true for every action keeps the rest of the gesture coming to this view after
    // ACTION_DOWN.
    return true;
  }


  public void setFactory(ViewFactory factory) {
  }


  public void setImagePosition(int position) {

    // Always loads into the first child, whichever child is shown, and leaves sourceIndex
    // unchanged; positions at or beyond the list size are ignored.
    if (imageUrls != null && imageUrls.size() > position) {
      RequestBuilder<Drawable> request = Glide.with(context).load(imageUrls.get(position));
      request.transition(GenericTransitionOptions.with(R.anim.alpha_in));
      request.into((ImageView) getChildAt(0));
    }

  }


  public void setOnDirectionChangeListener(OnDirectionChangeListener onDirectionChangeListener) {
    this.directionListener = onDirectionChangeListener;
  }


  /**
   * Finds and returns the hidden ImageView in the ViewFlipper.
   */
  public final ImageView getHiddenImageView(int index) {
    ImageView imageView;
    // Which view counts as hidden depends only on the displayed child: with two children it is
    // always the other one.
    if (getDisplayedChild() == 0) {
      imageView = (ImageView) getChildAt(1);
    } else {
      imageView = (ImageView) getChildAt(0);
    }

    return imageView;
  }


  /**
   * Shows the next instant in ImageFlipper scrolling.
   */
  @Override
  public void showNext() {
    // The index advances before the load, so the hidden view gets the new image before
    // super.showNext() reveals it.
    setCurrentSourceIndex(sourceIndex + 1);

    RequestBuilder<Drawable> request = Glide.with(context).load(imageUrls.get(sourceIndex));
    request.transition(GenericTransitionOptions.with(R.anim.alpha_in));
    request.into(getHiddenImageView(sourceIndex));

    if (directionListener != null) {
      directionListener.onNext(sourceIndex);
    }

    // Set before the super call because ViewFlipper applies whatever in/out animations are current
    // when it switches children.
    setInAnimation(getContext(), R.anim.slide_in_from_right);
    setOutAnimation(getContext(), R.anim.slide_out_from_left);
    super.showNext();
  }


  /**
   * Shows the previous instant in ImageFlipper scrolling.
   */
  @Override
  public void showPrevious() {
    setCurrentSourceIndex(sourceIndex - 1);
    ImageView image = getHiddenImageView(sourceIndex);
    // Only the backward path clears the hidden view's image and background first, so the old
    // picture does not show while Glide loads.
    image.setImageResource(0);
    image.setBackgroundResource(0);

    RequestBuilder<Drawable> request = Glide.with(context).load(imageUrls.get(sourceIndex));
    request.transition(GenericTransitionOptions.with(R.anim.alpha_in));
    request.into(image);

    if (directionListener != null) {
      directionListener.onPrevious(sourceIndex);
    }

    setInAnimation(getContext(), R.anim.slide_in_from_left);
    setOutAnimation(getContext(), R.anim.slide_out_from_right);
    super.showPrevious();
  }

  /**
   * Implement this interface for callback the current index when the direction changes.
   */
  public static interface OnDirectionChangeListener
  {

    public void onNext(int currentIndex);

    public void onPrevious(int currentIndex);
  }

}
