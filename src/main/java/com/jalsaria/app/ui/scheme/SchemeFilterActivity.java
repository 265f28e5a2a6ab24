/*
 * Reads the URI from the launching intent, passes it to ARouter to open the matching route, then
 * finishes at once, so this activity only forwards and never stays on screen.
 */
package com.jalsaria.app.ui.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 拦截scheme跳转
 */
public final class SchemeFilterActivity extends AppCompatActivity {

    /**
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        ARouter.getInstance().build(uri).navigation();
        // Finishing straight after navigation keeps this activity out of the back stack behind the
        // routed screen.
        finish();
    }
}
