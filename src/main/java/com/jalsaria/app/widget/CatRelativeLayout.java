/*
 * A RelativeLayout whose height follows its width in a design aspect ratio from XML attributes
 * (1280x720 by default) when the height is not fixed exactly, the same rule CatImageView uses.
 */
package com.jalsaria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.resource.ids.Styleable;

public class CatRelativeLayout extends RelativeLayout {


	public int designWidth;
	public int designHeight;
	public CatRelativeLayout(Context context) {
		this(context, null);
	}

	public CatRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public CatRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(
				attrs, Styleable.CatRelativeLayout, defStyle, defStyle);

		designWidth = a.getInteger(1, 1280);
		designHeight = a.getInteger(0, 720);
		a.recycle();
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured here against the original height spec and never see the height set
		// below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int nowWidth = MeasureSpec.getSize(widthMeasureSpec);
		if(heightMode != MeasureSpec.EXACTLY) {
			// A width of 720 with the defaults gives 720*720/1280 = 405.
			setMeasuredDimension(nowWidth, nowWidth * designHeight/designWidth);
		}

	}
}
