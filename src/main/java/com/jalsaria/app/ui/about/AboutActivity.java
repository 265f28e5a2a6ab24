/*
 * About screen that shows the app version and routes taps on its rows: back, update check, market
 * rating, QQ group and privacy page. A tap on the version row sets debugEnabled, and from then on
 * taps on the icon are counted until the count opens DebugActivity. Views are looked up through
 * _$_findCachedViewById, which keeps the results in a map keyed by view id.
 */
package com.jalsaria.app.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.jalsaria.app.R;
import com.jalsaria.app.base.BaseActivity;
import com.jalsaria.app.ui.debug.DebugActivity;
import com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity;

import app.resource.ids.ResourceIds;
import app.util2.PmWrapper;
import app.util2.UrlHelper;

import java.util.Arrays;
import java.util.HashMap;

public final class AboutActivity extends BaseActivity implements View.OnClickListener {
    public boolean debugEnabled;
    public HashMap _$_findViewCache;
    static {
        new AboutActivity.AboutActivityCompanion();
    }

    public int iconClickCount;

    /**
     * The map is created on first use. An id that is absent, or that maps to a stored null, falls
     * through to findViewById, and the result is stored for later calls.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }

    public final void openMarket() {
        String marketUri = "market://details?id=" + this.getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(marketUri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which matches none of the branches.
        Integer id = v != null ? v.getId() : null;
        if (id != null && id == R.id.icon) {
            // after tapping the version, more than 8 taps on the icon open the debug screen
            if (this.debugEnabled) {
                ++this.iconClickCount;
                // The count starts at 0, so taps 1 to 8 only count and the ninth tap, reaching 9,
                // opens the debug screen. The count then goes back to 0 while debugEnabled stays
                // true, so every further nine taps open it again.
                if (this.iconClickCount > 8) {
                    this.startActivity(new Intent(this, DebugActivity.class));
                    this.iconClickCount = 0;
                }
            }

        } else {
            if (id != null && id == R.id.about_actionbar_back) {
                this.finish();
            } else if (id != null && id == R.id.version) {
                // Nothing in this class sets the flag back to false, so it stays on for the life
                // of this activity.
                this.debugEnabled = true;
            } else if (id != null && id == R.id.check_update) {
                Beta.checkUpgrade();
            } else if (id != null && id == R.id.rating_in_market) {
                this.openMarket();
            } else if (id != null && id == R.id.qq_group) {
                UrlHelper.launchDefaultQqScan(this);
            } else if (id != null && id == R.id.privacy) {
                NormalBrowserActivity.Companion.open("http://static.example/cast/help/privacypolicy.html", this.getString(R.string.txt_privacy_policy));
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        // The version name fills the single placeholder of the about_current_version format
        // string.
        String versionName = PmWrapper.getInstance().getVersionName(this, this.getPackageName());
        // onClick compares against R.id values, so each ResourceIds constant used here must equal
        // its R.id counterpart for the tap to reach a branch.
        TextView versionView = (TextView)this._$_findCachedViewById(ResourceIds.version);
        String format = this.getString(R.string.about_current_version);
        Object[] args = new Object[]{versionName};
        String versionText = String.format(format, Arrays.copyOf(args, args.length));
        versionView.setText(versionText);
        ((TextView)this._$_findCachedViewById(ResourceIds.version)).setOnClickListener(this);
        ((TextView)this._$_findCachedViewById(ResourceIds.rating_in_market)).setOnClickListener(this);
        ((ImageView)this._$_findCachedViewById(ResourceIds.about_actionbar_back)).setOnClickListener(this);
        ((TextView)this._$_findCachedViewById(ResourceIds.qq_group)).setOnClickListener(this);
        ((ImageView)this._$_findCachedViewById(ResourceIds.icon)).setOnClickListener(this);
        ((TextView)this._$_findCachedViewById(ResourceIds.check_update)).setOnClickListener(this);
        ((TextView)this._$_findCachedViewById(ResourceIds.privacy)).setOnClickListener(this);
    }

    /**
     * Empty companion with no state, created once by the static block.
     */
    public static  final class AboutActivityCompanion {
        public AboutActivityCompanion() {
        }
    }
}
