package com.jalsaria.app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsaria.app.R;

import e.i.a.e_2;

/**
 * mImmersionBar is set only after super.onCreate; onDestroy calls a() on it without a null check,
 * so it relies on onCreate having run.
 */
public class BaseActivity extends AppCompatActivity {
    public e_2 mImmersionBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = e_2.a(this);

        // configure the system bars, then apply the settings
        mImmersionBar.e(R.color.white);
        mImmersionBar.a(0f);
        mImmersionBar.a(true, 0.2f);
        mImmersionBar.b();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImmersionBar.a();
    }
}
