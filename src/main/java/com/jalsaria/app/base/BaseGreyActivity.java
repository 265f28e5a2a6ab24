package com.jalsaria.app.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsaria.app.R;

import e.i.a.e_2;

public class BaseGreyActivity extends AppCompatActivity {
    public e_2 mImmersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = e_2.a(this);

        // configure the system bars and the soft input mode, then apply the settings
        mImmersionBar.e(R.color.white);
        mImmersionBar.a(0f);
        mImmersionBar.a(true, 0.2f);
        // This call is the only difference from BaseActivity; it goes in before b(), like the
        // other settings, so b() stays last.
        mImmersionBar.c(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mImmersionBar.b();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImmersionBar.a();
    }
}
