/*
 * Gives subclasses an on-screen debug console that is shown only while the "LAPP_DEBUG_ON"
 * preference is true. initViews must run after the subclass sets its content view. It finds the
 * panel and its clear and close buttons, wires them, and sets the panel's visibility from the
 * preference. plusConsole passes text to appendLog only while the panel is visible. appendLog
 * queues the append on the console view, colours it by level, separates entries with a rule and
 * scrolls to the bottom. toggleDebugMode flips the preference, but only while the application's
 * global website debug switch is on.
 */
package com.jalsaria.app.ui.lapp.view.base;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.app.R;
import com.jalsaria.app.SnailApplication;
import com.jalsaria.app.base.BaseGreyActivity;

import app.resource.ids.ResourceIds;
import app.util2.PreferenceUtilsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;

/**
 * 轻应用调试相关的操作。
 */
public abstract class BaseLappDebugActivity extends BaseGreyActivity {
    /**
     * 界面是否处于前台。
     */
    public boolean resumed;

    /**
     * 调试输出面板。
     */
    public FrameLayout mDebugView;
    /**
     * 调试面板：清空控制台。
     */
    public TextView mDebugClear;
    /**
     * 调试面板：关闭控制台。
     */
    public TextView mDebugClose;

    /**
     * 懒加载的消息处理器。
     */
    public final Lazy handler$delegate = LazyKt.lazy(HandlerFactory.INSTANCE);

    /**
     * HashMap of cached views
     */
    public HashMap viewCache;

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Levels 1 to 5 each get their own colour; 0, negative values and anything above 5 fall back
     * to #999999. For example, level 3 returns #ffda44.
     */
    public final String colorOfLevel(final int level) {
        String color = "#999999";
        switch (level) {
            case 1:
                color = "#41e84a";
                break;
            case 2:
                color = "#3378f6";
                break;
            case 3:
                color = "#ffda44";
                break;
            case 4:
                color = "#ff6600";
                break;
            case 5:
                color = "#ff372d";
        }

        return color;
    }

    /**
     * The first call creates the Handler through HandlerFactory, and later calls return that same
     * instance. The Handler binds to the looper of the thread that makes the first call.
     */
    public final Handler getHandler() {
        return (Handler) this.handler$delegate.getValue();
    }

    /**
     * Every lookup here reads the inflated layout, so call this after setContentView. It returns
     * whether debug mode is on.
     */
    public final boolean initViews() {
        this.mDebugView = (FrameLayout) this.findViewById(R.id.debug_view);
        this.mDebugClear = (TextView) this.findViewById(R.id.debug_clear_console);
        this.mDebugClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing clear as true appends an empty entry and then empties the console. While
                // the panel is hidden nothing happens.
                BaseLappDebugActivity.this.plusConsole("", true, 0);
            }
        });
        this.mDebugClose = (TextView) this.findViewById(R.id.debug_close_console);
        this.mDebugClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Closing empties the console and hides the panel but leaves the preference as it
                // is, so updateVisibility or toggleDebugMode can show the panel again.
                TextView console = (TextView) BaseLappDebugActivity.this.findCachedView(ResourceIds.tv_console);
                clearLog(console);
                BaseLappDebugActivity.this.mDebugView.setVisibility(View.GONE);
            }
        });
        return this.updateVisibility(this.mDebugView);
    }

    public final boolean isDebugEnabled() {
        return PreferenceUtilsKt.getBoolean(this, "LAPP_DEBUG_ON", false);
    }

    public final boolean isLappResumed() {
        return this.resumed;
    }

    public final void clearLog(TextView debugTv) {
        debugTv.setText((CharSequence) "");
    }

    /**
     * The work is queued on the view, so the returned view does not yet hold the new text when
     * this returns.
     */
    public final TextView appendLog(final TextView debugTv, final ScrollView scrollView, String content, boolean clear, final int level) {
        final String text = content;
        debugTv.post(new Runnable() {
            @Override
            public final void run() {
                String color = BaseLappDebugActivity.this.colorOfLevel(level);
                // A separator goes only between entries; an empty console gets the text alone.
                if (!TextUtils.isEmpty(debugTv.getText())) {
                    debugTv.append("\n");
                    debugTv.append("==========================================");
                    debugTv.append("\n");
                }

                // Level 0 text is appended as it is. Any other level wraps the text in a font tag
                // and parses it as HTML, so markup inside the text is interpreted too.
                if (level != 0) {
                    debugTv.append(Html.fromHtml("<font color=\"" + color + "\">" + text + "</font>"));
                } else {
                    debugTv.append(text);
                }

                Runnable scrollToBottom = new Runnable() {
                    @Override
                    public final void run() {
                        // 130 is View.FOCUS_DOWN, so fullScroll moves to the bottom; the scroll is
                        // posted 100 ms after the append runs.
                        scrollView.fullScroll(130);
                    }
                };
                scrollView.postDelayed(scrollToBottom, 100L);
                // The text is emptied after the append, so with clear set the entry just added is
                // removed as well.
                if (clear) {
                    debugTv.setText((CharSequence) "");
                }
            }
        });
        return debugTv;
    }

    public final void toggleDebugMode() {
        // Without the global switch the preference is left untouched, and a toast asks the user to
        // turn that switch on first.
        if (SnailApplication.getInstance().getProxyReceiver().isWebsiteDebugOn()) {
            String tip;
            if (!this.isDebugEnabled()) {
                PreferenceUtilsKt.putBoolean(this, "LAPP_DEBUG_ON", true);
                tip = "开启调试模式";
            } else {
                PreferenceUtilsKt.putBoolean(this, "LAPP_DEBUG_ON", false);
                tip = "关闭调试模式";
            }
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            // Applies the new value right away; mDebugView is only set once initViews has run.
            this.updateVisibility(this.mDebugView);
        } else {
            Toast.makeText(this, "请先开启全局调试模式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the value it applied, which lets initViews pass it on.
     */
    public final boolean updateVisibility(View view) {
        boolean debug = this.isDebugEnabled();
        view.setVisibility(debug ? View.VISIBLE : View.GONE);
        return debug;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    public final void plusConsole(String text) {
        plusConsole(text, false, 0);
    }

    public final void plusConsole(String text, boolean clearFirst, int infoLevel) {
        // Text sent while the panel is hidden is dropped, not buffered. The panel is read through
        // findCachedView rather than the mDebugView field.
        FrameLayout debugView = (FrameLayout) this.findCachedView(ResourceIds.debug_view);
        if (debugView.getVisibility() == View.VISIBLE) {
            TextView console = (TextView) this.findCachedView(ResourceIds.tv_console);
            ScrollView consoleScroll = (ScrollView) this.findCachedView(ResourceIds.sv_console);
            this.appendLog(console, consoleScroll, text, clearFirst, infoLevel);
        }
    }
}
