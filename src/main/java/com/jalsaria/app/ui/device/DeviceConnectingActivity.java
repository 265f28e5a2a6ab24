/*
 * Companion.start puts the given status in the "connect_status" extra and launches this activity
 * from the caller. onCreate finishes at once without reading that extra.
 */
package com.jalsaria.app.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class DeviceConnectingActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing straight after super.onCreate closes the activity before anything is shown.
        finish();
    }

    public static final class Companion {
        public Companion() {
        }

        public static void start(Activity context, int connectStatus) {
            Intent intent = new Intent(context, DeviceConnectingActivity.class);
            intent.putExtra("connect_status", connectStatus);
            context.startActivity(intent);
        }
    }
}
