/*
 * Plain AppCompatActivity base whose onCreate only calls the superclass and does no system bar
 * setup.
 */
package com.jalsaria.app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NormalBaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
