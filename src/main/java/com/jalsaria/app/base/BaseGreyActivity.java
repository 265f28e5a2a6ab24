package com.jalsaria.app.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsaria.app.R;

import com.gyf.immersionbar.ImmersionBar;

public class BaseGreyActivity extends AppCompatActivity {
    public ImmersionBar mImmersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);

        // configure the system bars and the soft input mode, then apply the settings
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.statusBarAlpha(0f);
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        // This call is the only difference from BaseActivity; it goes in before init(), like the
        // other settings, so init() stays last.
        mImmersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mImmersionBar.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ImmersionBar 3 releases itself with the activity's lifecycle (it has no destroy() call).
    }
}
