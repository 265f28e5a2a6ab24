/*
 * An activity that adds no members of its own to AppCompatActivity.
 */
package com.jalsaria.app.ui.cache;

import androidx.appcompat.app.AppCompatActivity;

public final class CacheActivity extends AppCompatActivity {
}
