/*
 * Builds a debug screen. onCreate inflates the layout and fills text views with the value from
 * JsScriptManager.getMd5, the cast tag, the current cast device type, and the last address and
 * error kept in AppConfig. The address field and two buttons set or clear the page URL held by
 * WebCastBridge. A switch mirrors the "LOCAL_LOG_SWITCH" preference. Finally an ad is loaded
 * through the adListener field under "web_bottom_ad" and shown in the ad container, with
 * findCachedView memoizing the view lookups.
 */
package com.jalsaria.app.ui.debug;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.app.R;
import com.jalsaria.app.ad.BaseNativeAd;
import com.jalsaria.app.ad.chuanshanji.CSJNativeExpressAd;
import com.jalsaria.app.base.BaseActivity;

import app.resource.ids.ResourceIds;
import app.resource.ids.ad.AdLoadCallbacks;
import app.resource.ids.ad.AdManager;
import app.cast.DeviceConnector;
import app.cast.base.CastDevice;
import app.config.AppConfig;
import app.webcast.JsScriptManager;
import app.webcast.WebCastBridge;
import app.util2.CastUtils;
import app.util2.PreferenceUtilsKt;

import java.util.HashMap;

public final class DebugActivity extends BaseActivity {
    public final AdManager adListener = new AdManager() {
        @Override
        public void onAdStart() {
        }

        @Override
        public void onAdEnd() {
        }
    };

    /**
     * HashMap of cached views
     */
    public HashMap viewCache;

    /**
     * Each id is looked up with findViewById once and kept in viewCache; the map is created on
     * first use. A null result is stored too, but it reads as a miss, so the next call looks it up
     * again.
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

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        TextView jsmd5 = findViewById(R.id.jsmd5);
        jsmd5.setText(JsScriptManager.INSTANCE.getMd5());
        EditText addressEdit = findViewById(R.id.debug_js_address);
        Button setBtn = findViewById(R.id.debug_js_set);
        // An empty field is ignored, so pressing set never wipes the stored page URL; the clear
        // button does that.
        setBtn.setOnClickListener(v -> {
            String jsAddress = addressEdit.getText().toString();
            if (!TextUtils.isEmpty(jsAddress)) {
                Toast.makeText(DebugActivity.this, jsAddress, Toast.LENGTH_LONG).show();
                WebCastBridge.Companion.setPageUrl(jsAddress);
            }
        });
        TextView channel = findViewById(R.id.channel);
        channel.setText("当前渠道：" + CastUtils.getCastTag(this));

        Button clearJs = findViewById(R.id.clear_debug_js);
        clearJs.setOnClickListener(v -> {
            // Setting null clears the stored page URL, and the field is emptied so the screen
            // matches it.
            WebCastBridge.Companion.setPageUrl(null);
            addressEdit.setText("");
        });

        // Prefills the field with the page URL already stored; with none stored, the field stays
        // empty.
        String jsAddress = WebCastBridge.Companion.getPageUrl();
        if (jsAddress != null) {
            addressEdit.setText(jsAddress);
        }
        TextView deviceinfo = findViewById(R.id.deviceinfo);
        DeviceConnector connector = DeviceConnector.getInstance();
        CastDevice currentDevice2 = connector.getCurrentDevice();
        // With no current device the text view keeps its layout text; a device whose type is null
        // shows an empty string.
        if (currentDevice2 != null) {
            String type = currentDevice2.getType();
            deviceinfo.setText(type != null ? type : "");
        }

        TextView lastAddress = findViewById(R.id.last_address);
        lastAddress.setText(AppConfig.instance.getLastAddress());
        TextView lastError = findViewById(R.id.last_error);
        lastError.setText(AppConfig.instance.getLastErrorType() + " -> \n" +
                AppConfig.instance.getLastErrorMessage() + " \n " + AppConfig.instance.getLastErrorStack());
        // The checked state is restored before the listener is attached, so restoring it does not
        // write the preference back.
        Switch localLog = (Switch) findCachedView(ResourceIds.local_log_switch);
        localLog.setChecked(PreferenceUtilsKt.getBoolean(this, "LOCAL_LOG_SWITCH", false));
        ((Switch) findCachedView(ResourceIds.local_log_switch))
                .setOnCheckedChangeListener((buttonView, isChecked) ->
                        PreferenceUtilsKt.putBoolean(this, "LOCAL_LOG_SWITCH", isChecked));
        findViewById(R.id.tvLoadCSJ).setOnClickListener(NoOpClickListener.INSTANCE);
        // Loading runs on the same AdManager instance that showAd uses below.
        AdManager.loadAd$default(adListener, this, "web_bottom_ad", -1, 0, 8, null);

        getAdListener().showAd((FrameLayout) findCachedView(ResourceIds.adContainer),
                new AdLoadCallbacks.NativeAdListener() {
                    @Override
                    public void onAdReady(BaseNativeAd nativeAd) {
                        // Only a CSJNativeExpressAd is attached to the container here; other ad
                        // types trigger nothing in this callback.
                        if (nativeAd instanceof CSJNativeExpressAd) {
                            getAdListener().attach((FrameLayout) findCachedView(ResourceIds.adContainer));
                        }
                    }
                });
    }

    public final AdManager getAdListener() {
        return adListener;
    }
}
