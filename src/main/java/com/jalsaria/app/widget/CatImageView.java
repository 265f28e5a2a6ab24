/*
 * An ImageView whose height follows its width in a design aspect ratio read from XML attributes
 * (1280x720 by default), applied whenever the parent does not fix the height exactly.
 */
package com.jalsaria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.resource.ids.Styleable;

public class CatImageView extends AppCompatImageView {

  public int designWidth;
  public int designHeight;

  public CatImageView(Context context) {
    this(context, null);
  }


  public CatImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }


  public CatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray a = context.obtainStyledAttributes(
        attrs, Styleable.CatImageView, defStyleAttr, defStyleAttr);

    // Styleable index 1 holds the width and index 0 holds the height.
    designWidth = a.getInteger(1, 1280);
    designHeight = a.getInteger(0, 720);

    a.recycle();
  }


  /**
   * 这里重写图片展示逻辑，使之无论是哪种型号的手机，都采用宽度铺满，高度自适应
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int nowWidth = MeasureSpec.getSize(widthMeasureSpec);
    if (heightMode != MeasureSpec.EXACTLY) {
      // Integer arithmetic: a width of 1080 gives 1080*720/1280 = 607 (607.5 truncated); the width
      // is taken from the spec size even in UNSPECIFIED mode.
      setMeasuredDimension(nowWidth, nowWidth * designHeight / designWidth);
    }

  }
}
