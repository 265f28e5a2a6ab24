/*
 * A local pseudo-device that plays video in an in-app activity on the phone instead of sending it
 * to a network receiver. It always reports itself connected, so connecting only saves it as the
 * last used device through CastDevice.saveToPreferences and tells the listener at once. Only
 * castVideo does real work: it records the page visit and a play count, then hands the stream to
 * VideoAdActivity's launcher. castMedia shows a toast instead, and pairing, disconnect and stop do
 * nothing. Two instances are equal when their IP addresses match.
 */
package app.cast;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.cast.base.CastDevice;
import app.cast.base.CastListener;
import app.cast.base.ConnectListener;
import app.media.model.MediaBase;
import app.media.model.VideoItem;
import app.database.DatabaseProvider;
import app.util2.PreferenceUtilsKt;

import com.jalsaria.app.R;
import com.jalsaria.app.ad.VideoAdActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SnailCastDevice extends CastDevice {
    /**
     * Free-text description kept alongside the address and name; only its getter reads it here.
     */
    public final String description;

    public SnailCastDevice(String des, String ipStr, String name) {
        super(ipStr, name);
        Intrinsics.checkNotNullParameter(des, "des");
        Intrinsics.checkNotNullParameter(ipStr, "ipStr");
        Intrinsics.checkNotNullParameter(name, "name");
        this.description = des;
    }

    public final String getDescription() {
        return this.description;
    }

    @Override
    public boolean isConnected() {
        // There is no session to open or lose, so callers that check isConnected before casting
        // always go ahead.
        return true;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void connect(Context context, ConnectListener connectDeviceListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(connectDeviceListener, "connectDeviceListener");
        // Saving first makes this the current device and stores its address, the service id
        // "snailcast" and its name, which a later reconnect reads back.
        saveToPreferences(context);
        connectDeviceListener.onConnected();
    }

    @Override
    public void sendPairingKey(Context context, String pairingKey, ConnectListener connectDeviceListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pairingKey, "pin");
        Intrinsics.checkNotNullParameter(connectDeviceListener, "connectDeviceListener");
    }

    @Override
    public void castMedia(Context context, MediaBase media, CastListener castListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(media, "media");
        Intrinsics.checkNotNullParameter(castListener, "castListener");
        Log.i("jordan", "castMedia");
        // Non-video media is refused with a long toast, and castListener gets no callback.
        Toast.makeText(context, context.getString(R.string.only_support_play_video), Toast.LENGTH_LONG).show();
    }

    @Override
    public void castVideo(Context context, VideoItem video, CastListener castListener, String eventSuffix) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(video, "video");
        Intrinsics.checkNotNullParameter(castListener, "castListener");
        Intrinsics.checkNotNullParameter(eventSuffix, "statKey");
        String pageUrl = video.getPageUrl();
        String pageIcon = video.getPageIcon();
        // An empty or null title falls back to the app name, so the stored title and the history
        // entry are never blank.
        String title = TextUtils.isEmpty(video.getTitle()) ? context.getString(R.string.app_name) : video.getTitle();
        Intrinsics.checkNotNullExpressionValue(title, "if (TextUtils.isEmpty(vi…pp_name) else video.title");
        // History is recorded only when the video came from a web page. For example, a pageUrl of
        // "" skips both preferences and the database insert, but the play count and the launch
        // below still happen.
        if (!TextUtils.isEmpty(pageUrl)) {
            PreferenceUtilsKt.putString(context, "lastvisitvidoepage", pageUrl);
            PreferenceUtilsKt.putString(context, "lastvisitvideopagetitle", title);
            DatabaseProvider.INSTANCE.getVideoHistoryDao().insert(new app.lapp.model.VideoItem(pageIcon, pageUrl, title, true, System.currentTimeMillis()));
        }
        // Running count of pushed videos: a stored 3 becomes 4, and a missing key starts from 0
        // and becomes 1.
        PreferenceUtilsKt.putInt(context, "PUSH_VIDEO_SUCCESS", PreferenceUtilsKt.getInt(context, "PUSH_VIDEO_SUCCESS", 0) + 1);
        // The activity gets the stream URL, the video's own title (not the fallback), the request
        // header JSON and the play URL list.
        VideoAdActivity.launcher.start(context, video.getUrl(), video.getTitle(), video.getHeaderJson(), video.getPlayUrlList());
    }

    @Override
    public void stopPlayback(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public String getType() {
        return "snailcast";
    }

    @Override
    public String getServiceId() {
        return "snailcast";
    }

    @Override
    public boolean equals(Object other) {
        boolean z = false;
        if (!(other instanceof SnailCastDevice)) {
            return false;
        }
        // Equality uses only the IP address, so two devices at the same address are equal even if
        // their names or descriptions differ.
        if (Intrinsics.areEqual(((SnailCastDevice) other).getIpAddress(), getIpAddress())) {
            z = true;
        }
        return z;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
