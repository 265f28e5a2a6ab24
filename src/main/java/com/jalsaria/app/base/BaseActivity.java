package com.jalsaria.app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsaria.app.R;

import com.gyf.immersionbar.ImmersionBar;

/**
 * mImmersionBar is set only after super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {
    public ImmersionBar mImmersionBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);

        // configure the system bars, then apply the settings
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.statusBarAlpha(0f);
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ImmersionBar 3 releases itself with the activity's lifecycle (it has no destroy() call).
    }
}
