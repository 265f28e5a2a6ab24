/*
 * Shows a menu screen whose back button and five buttons all use this activity as their click
 * listener. onCreate inflates the layout, finds each button, stores it in a field and registers
 * this. onClick compares the clicked view's id with each button id. It then finishes, starts the
 * search or history activity, or passes a path to Router for the two collect pages. The back
 * button is found through findCachedView with ResourceIds; the other buttons use R.id directly.
 */
package com.jalsaria.app.ui.lapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalsaria.app.R;
import com.jalsaria.app.base.BaseActivity;
import com.jalsaria.app.ui.lapp.history.LappHistoryActivity;
import com.jalsaria.app.ui.lapp.search.LappSearchEngineActivity;
import com.jalsaria.app.ui.lapp.search.LappSearchMediaActivity;

import app.resource.ids.ResourceIds;
import com.jalsaria.app.Router;

import java.util.HashMap;

public final class LightAppActivity extends BaseActivity implements View.OnClickListener {

    /**
     * HashMap of cached views
     */
    public HashMap viewCache;

    /**
     * Each id is looked up once and kept in viewCache, which is created on first call. A null
     * lookup is stored but retried on the next call, since null reads as a miss.
     */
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

    public Button mLappSearchEngine;

    public Button mLappSearchMedia;

    public Button mLappCollectApply;

    public Button mLappCollectMedia;

    /**
     * 浏览记录页面。
     */
    public Button mLappHistory;

    static {
        new Companion();
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which fails every branch, so the click is ignored. An id
        // that matches none of the six cases also does nothing.
        Integer id = v != null ? v.getId() : null;
        if (id != null && id == R.id.actionbar_back) {
            finish();
        } else if (id != null && id == R.id.lapp_search_engine) {
            LappSearchEngineActivity.Companion.start(this);
        } else if (id != null && id == R.id.lapp_search_media) {
            LappSearchMediaActivity.Launcher.start(this);
        } else if (id != null && id == R.id.lapp_collect_apply) {
            Router.navigate("/page/lappcollectapply", this);
        } else if (id != null && id == R.id.lapp_collect_media) {
            Router.navigate("/page/lappcollectmedia", this);
        } else if (id != null && id == R.id.lapp_history) {
            LappHistoryActivity.Companion.start(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_lapp);
        ((ImageView) this.findCachedView(ResourceIds.actionbar_back)).setOnClickListener(this);
        // Each button must be assigned to its field before setOnClickListener, or the call would
        // hit a null field.
        this.mLappSearchEngine = (Button) this.findViewById(R.id.lapp_search_engine);
        this.mLappSearchEngine.setOnClickListener(this);
        this.mLappSearchMedia = (Button) this.findViewById(R.id.lapp_search_media);
        this.mLappSearchMedia.setOnClickListener(this);
        this.mLappCollectApply = (Button) this.findViewById(R.id.lapp_collect_apply);
        this.mLappCollectApply.setOnClickListener(this);
        this.mLappCollectMedia = (Button) this.findViewById(R.id.lapp_collect_media);
        this.mLappCollectMedia.setOnClickListener(this);
        this.mLappHistory = (Button) this.findViewById(R.id.lapp_history);
        this.mLappHistory.setOnClickListener(this);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
