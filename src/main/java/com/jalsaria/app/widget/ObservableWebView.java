/*
 * Reports scroll position changes of a WebView to one optional listener: the overridden
 * onScrollChanged lets the superclass apply the scroll, then forwards the new horizontal and
 * vertical offsets to whichever callback was set last.
 */
package com.jalsaria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    public interface OnScrollChangedCallback {
        public void onScrolled(int l, int t);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return onScrollChangedCallback;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The callback receives only the new offsets, and the old ones are dropped; with no
        // callback set, the scroll is still handled by the superclass.
        if(onScrollChangedCallback != null) onScrollChangedCallback.onScrolled(l, t);
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    public OnScrollChangedCallback onScrollChangedCallback;
}
