package app.cast;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalsaria.app.R;

import app.cast.base.CastListener;
import app.media.model.MediaBase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes success and error on to listener, which may be null, in which case they are dropped.
 * onNotConnected does not reach listener; it shows a toast and reopens the device picker instead,
 * unless the activity's state is already saved.
 */
public final class DeviceDialogCallback implements CastListener {


    @Override
    public void onNotConnected() {
        Toast.makeText(this.activity, this.activity.getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
        DeviceListDialogFragment dialog = new DeviceListDialogFragment();
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
        if (!fragmentManager.isStateSaved()) {
            dialog.show(fragmentManager, "device_dialog");
        }
    }

    @Override
    public void onError(MediaBase v, int errno) {
        if (this.listener != null) {
            this.listener.onError(v, errno);
        }

    }

    @Override
    public void onSuccess() {
        if (this.listener != null) {
            this.listener.onSuccess();
        }

    }

    public final CastListener listener;
    public final FragmentActivity activity;

    public DeviceDialogCallback(CastListener listener, FragmentActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }
}
