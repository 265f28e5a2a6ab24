/*
 * Handles a tap on one grid cell. If a connected device exists, it casts the cell's video at once;
 * otherwise it opens the device picker and casts once the picker reports a connection. Both paths
 * end in the activity's castVideo, reached through the adapter's activity field.
 */
package com.jalsaria.app.ui.pushlocalresource;

import android.text.TextUtils;
import android.view.View;

import com.jalsaria.app.R;

import app.cast.DeviceConnector;
import app.cast.DeviceListDialogFragment;
import app.cast.base.CastDevice;
import app.cache.model.CacheIndex;

import java.util.List;

/**
 * @ClassName VideoItemClickListener
 */
public final class VideoItemClickListener implements View.OnClickListener {
    public final List list;
    public final CacheIndex.Entry entry;
    public final PushLocalVideoActivity.VideoGridAdapter adapter;
    public final int position;

    public VideoItemClickListener(List list, CacheIndex.Entry entry, PushLocalVideoActivity.VideoGridAdapter adapter, int position
            , PushLocalVideoActivity.VideoViewHolder holder) {
        this.list = list;
        this.entry = entry;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        // If the position lies past the end of the list captured at bind time, the click does
        // nothing.
        if (list.size() > position) {
            // A null or empty entry name becomes an empty title.
            String fileName = "";
            if (!TextUtils.isEmpty(entry.name)) {
                fileName = entry.name;
            }

            CastDevice device = DeviceConnector.Companion.getInstance().getCurrentDevice();
            // Returning here skips the picker, while a device that exists but is not connected
            // falls through to it.
            if (device != null && device.isConnected()) {
                adapter.activity.castVideo(entry.path, fileName);
                return;
            }

            DeviceListDialogFragment dialogFragment = new DeviceListDialogFragment();
            String string = adapter.activity.getString(R.string.connect_first);
            dialogFragment.setTitle(string);
            // The anonymous listener needs an effectively final copy of the reassigned name.
            String finalFileName = fileName;
            dialogFragment.setConnectedListener(new DeviceListDialogFragment.ConnectedListener() {
                @Override
                public void onConnected() {
                    adapter.activity.castVideo(entry.path, finalFileName);
                }
            });
            dialogFragment.show(adapter.activity.getSupportFragmentManager(), "device_dialog");
        }
    }
}
