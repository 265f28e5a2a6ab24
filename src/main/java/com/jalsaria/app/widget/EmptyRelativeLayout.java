/*
 * A FrameLayout that inflates empty_view_base into itself to show a hint image, a hint text, an
 * optional sub-text, an optional button and a bottom picture. These are set first from XML
 * attributes in init and can be changed later through the setters. onLayout places the first child
 * so that the centre of baseLayout sits centerOffset pixels above the middle of this view. The
 * overridden setVisibility keeps baseLayout itself visible.
 */
package com.jalsaria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.app.R;

import app.resource.ids.Styleable;
import app.util2.DisplayUtils;

public class EmptyRelativeLayout extends FrameLayout {

    public View rootView;
    public LinearLayout baseLayout;
    public Button hintButton;
    public ImageView hintImage;
    public ImageView bottomPic;
    public TextView hintText;
    public TextView hintTextSub;

    /**
     * Given in dp; init turns it into the pixel value centerOffset.
     */
    public int iconOffset = 78;
    public int centerOffset = 0;

    public EmptyRelativeLayout(Context context) {
        this(context, null);
    }

    public EmptyRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {

        this.setBackgroundColor(getResources().getColor(R.color.white));
        // Passing this as root attaches the inflated content as children of this view, and inflate
        // then returns this view, so rootView is this layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.empty_view_base, this);

        baseLayout = (LinearLayout) this.findViewById(R.id.empty_base_layout);
        hintText = (TextView) this.findViewById(R.id.empty_base_text);
        hintTextSub = (TextView) this.findViewById(R.id.empty_base_text_sub);
        hintImage = (ImageView) this.findViewById(R.id.empty_base_image);
        hintButton = (Button) this.findViewById(R.id.empty_base_button);
        bottomPic = (ImageView) this.findViewById(R.id.empty_bottom_pic);

        TypedArray a = context.obtainStyledAttributes(
                attrs, Styleable.EmptyRelativeLayout);

        try {

            String hintTextString = a.getString(4);
            String hintTextSubString = a.getString(5);
            Drawable hintDraw = a.getDrawable(3);
            Drawable bottomDraw = a.getDrawable(0);
            String hintButtonText = a.getString(1);
            int textSubColor = a.getColor(6, context.getResources().getColor(R.color.sub_text_gray));
            hintTextSub.setTextColor(textSubColor);
            int emptyViewType = a.getInt(2, -1);
            int centerOffsetDimen = a.getDimensionPixelOffset(7, 0);

            // The base offset comes from iconOffset passed through DisplayUtils.dpToPx, and is
            // then adjusted by view type.
            centerOffset = DisplayUtils.dpToPx(context, iconOffset);

            if(emptyViewType == 0){//类型为 0 时，再向上移高一些

                // Compound assignment truncates the float back to int: an offset of 156 and a
                // dimension of 96 leave 156 - 48 = 108, a smaller offset, which onLayout turns
                // into content placed 48 pixels lower.
                centerOffset -= (getResources().getDimension(R.dimen.old_action_bar_size) / 2);
            }

            hintText.setText(hintTextString);
            hintImage.setImageDrawable(hintDraw);
            bottomPic.setImageDrawable(bottomDraw);
            // The button is shown only when the attribute gives non-empty text; otherwise it is
            // GONE and takes no space.
            if (!TextUtils.isEmpty(hintButtonText)) {

                hintButton.setText(hintButtonText);
                hintButton.setVisibility(VISIBLE);

            } else {
                hintButton.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(hintTextSubString)) {
                hintTextSub.setVisibility(VISIBLE);

                hintTextSub.setText(hintTextSubString);

            } else {
                hintTextSub.setVisibility(GONE);
            }
        } finally {

            // In finally so the TypedArray is recycled even if a lookup throws.
            a.recycle();
        }

    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Example: with a root height of 1000, an offset of 156 and baseLayout 300 tall,
        // viewCenter is 344 and the child's top is 344 - 150 = 194.
        int viewCenter = rootView.getMeasuredHeight()/2 - centerOffset;
        int layoutHalfHeight = baseLayout.getMeasuredHeight()/2;

        if(getChildCount() > 0){
            View view1 = getChildAt(0);
            int top1 = viewCenter - layoutHalfHeight;
            // A negative top is clamped to 0; the child keeps its measured width, and its bottom
            // is stretched to this view's measured height.
            view1.layout(0, top1 > 0 ? top1 : 0, view1.getMeasuredWidth(), rootView.getMeasuredHeight());
        }
    }

    public void setHintButtonOnClick(OnClickListener onClick) {

        hintButton.setOnClickListener(onClick);

    }

    public void setHintButtonText(String buttonText) {

        hintButton.setText(buttonText);
        // Makes the button visible even if buttonText is empty.
        hintButton.setVisibility(VISIBLE);
    }

    public void setHintImage(int ResId) {
        hintImage.setImageResource(ResId);
    }

    public void setHintText(int Resid) {
        if (getContext() != null) {
            setHintText(getContext().getString(Resid));
        }
    }

    /**
     * Null or empty text is ignored and the previous hint stays, unlike setHintTextSub(String),
     * which always sets its text and shows it.
     */
    public void setHintText(String text) {
        if (!TextUtils.isEmpty(text)) {
            hintText.setText(text);
        }
    }

    public void setHintTextSub(int Resid) {
        if (getContext() != null) {
            setHintTextSub(getContext().getString(Resid));
        }
    }

    public void setHintTextSub(String text) {
        hintTextSub.setText(text);
        hintTextSub.setVisibility(VISIBLE);
    }

    public void setHintTextSubColor(int color) {
        hintTextSub.setTextColor(color);
    }


    /**
     * Makes the sub-text clickable and focusable so that it can receive the listener.
     */
    public void setHintTextSubListener(OnClickListener listener) {
        hintTextSub.setClickable(true);
        hintTextSub.setFocusable(true);
        hintTextSub.setOnClickListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check covers calls made before init assigns baseLayout; afterwards baseLayout
        // is made VISIBLE on every call, whatever the visibility passed in.
        if (baseLayout != null) {
            baseLayout.setVisibility(VISIBLE);
        }
    }

}
