/*
 * Lists local videos in a two-column grid and casts a tapped one to the current cast device. Each
 * resume registers on the event bus and asks ThumbnailManager to load videos. ImageEvent results
 * arrive in requestMediaStoreVideoData, which stores the list in videoList and switches between
 * the loading, grid and empty views. The adapter reads videoList directly and gives each thumbnail
 * a VideoItemClickListener, which calls back into castVideo once a device is connected.
 */
package com.jalsaria.app.ui.pushlocalresource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;
import com.jalsaria.app.base.BaseActionBarActivity;
import com.jalsaria.app.widget.EmptyRelativeLayout;

import app.bus.EventBus;
import app.cast.DeviceConnector;
import app.cast.DeviceListDialogFragment;
import app.cast.SnailCastDevice;
import app.cast.base.CastDevice;
import app.cast.base.CastListener;
import app.media.model.MediaBase;
import app.media.model.VideoItem;
import app.localmusic.ThumbnailManager;
import app.cache.model.CacheIndex;
import cast.executor.LocalPlayServer;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * @ClassName PushLocalVideoActivity
 * @Description 播放本地视频
 */
public final class PushLocalVideoActivity extends BaseActionBarActivity {


    public RecyclerView recyclerView;

    public VideoGridAdapter adapter;

    /**
     * Null until the first event with non-null images, and assigned only in
     * requestMediaStoreVideoData, which replaces the whole list.
     */
    public List<? extends CacheIndex.Entry> videoList;
    /**
     * State codes for showState: 0 loading, 1 grid, 2 empty.
     */
    public int stateLoading = 0;
    public final int stateSuccess = 1;
    public final int stateEmpty = 2;

    public EmptyRelativeLayout emptyLayout;
    public LinearLayout loadingProgress;
    public ImmersionBar mImmersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.local_video_title));
        setContentView(R.layout.activity_local_video);

        // The setters only configure the bar, and init applies them, so init must come last.
        mImmersionBar = ImmersionBar.with(this);
        // 初始化
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.statusBarAlpha(0f);
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        //  布局
        emptyLayout = findViewById(R.id.push_media_empty);
        recyclerView = findViewById(R.id.forscreen_gridview);
        loadingProgress = findViewById(R.id.forscreen_loading_progress);

        //适配器
        adapter = new VideoGridAdapter();

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);

        LayoutInflater.from(this);
        // Starts in the loading state, and the grid appears only after an event delivers a list.
        showState(stateLoading);
    }

    @Override
    public void onPause() {
        try {
            // Unregistering on pause stops events reaching the screen while it is in the
            // background. Any exception from unregistering here or registering in onResume is
            // ignored.
            EventBus.getInstance().unregister(this);
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registering before loadVideos lets this screen receive events posted by the load,
            // including any posted during the call. The reload runs on every resume.
            EventBus.getInstance().register(this);
        } catch (Exception e) {

        }
        ThumbnailManager.getInstance().loadVideos(this, false);
    }

    /**
     * Each known code makes exactly one of the progress bar, grid and empty view visible, and any
     * other code changes nothing.
     */
    public final void showState(int state) {
        if (state == stateLoading) {
            loadingProgress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (state == stateSuccess) {
            loadingProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else if (state == stateEmpty) {
            loadingProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public final void requestMediaStoreVideoData(ThumbnailManager.ImageEvent data) {
        if (data.images != null) {
            videoList = data.images;
            adapter.notifyDataSetChanged();
            showState(stateSuccess);
        }

        if (!data.preLoad && (videoList != null && videoList.isEmpty()))
            showState(stateEmpty);

    }


    /**
     * While videoList is null, the item count is zero and binding does nothing.
     */
    public final class VideoGridAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        // outer activity, reached from VideoItemClickListener
        final PushLocalVideoActivity activity = PushLocalVideoActivity.this;

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(PushLocalVideoActivity.this).inflate(
                    R.layout.push_video_grid_item, parent, false);
            return new VideoViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            // The local copy lets the click listener keep the list instance this cell was bound
            // from, and onClick checks its position against that list's size.
            List<? extends CacheIndex.Entry> list = videoList;

            if (list != null) {
                CacheIndex.Entry model = list.get(position);
                // Glide loads the thumbnail asynchronously from the file ThumbnailManager derives
                // from the entry's path.
                Glide.with(PushLocalVideoActivity.this)
                        .load(ThumbnailManager.getThumbnailFile(PushLocalVideoActivity.this, model.path))
                        .into(holder.getImageView());
                holder.getNameView().setText(model.name);

                // A new listener is set on every bind, so a recycled cell never casts the entry it
                // showed before.
                holder.getImageView().setOnClickListener(new VideoItemClickListener(list, model, this, position, holder));
            }
        }

        @Override
        public int getItemCount() {
            return videoList != null ? videoList.size() : 0;
        }
    }

    /**
     * Finds the thumbnail and name views once per inflated cell, so binding does not search the
     * layout again.
     */
    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView nameView;

        public VideoViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.push_video_image);
            nameView = view.findViewById(R.id.push_video_name);
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }

    public final void onCastSuccess() {

    }

    public final void castVideo(final String fileAbsolutePath, final
    String fileName) {
        // Any device that is not a SnailCastDevice, including no device at all, gets the
        // LocalPlayServer proxy URL. The device is then read again, and nothing is cast if it is
        // null.
        String url = fileAbsolutePath;
        CastDevice currentDevice2 = DeviceConnector.Companion.getInstance().getCurrentDevice();
        if (!(currentDevice2 instanceof SnailCastDevice)) {
            // 需要将本地视频路径转换为代理路径，然后才能播放
            url = LocalPlayServer.Companion.getInstance().getProxyUrl(url);
        }

        CastDevice device = DeviceConnector.Companion.getInstance().getCurrentDevice();
        if (device != null) {
            VideoItem videoItem = new VideoItem(url, fileName, null, null, null,
                    null, 0L, null, 188, null);
            device.castVideo(this, videoItem, new CastListener() {
                @Override
                public void onSuccess() {
                    // The result toasts and onCastSuccess run only while the screen is resumed. By
                    // contrast, onNotConnected below shows its toast regardless, and its picker
                    // unless the state is already saved.
                    if (isActivityResumed()) {
                        Toast.makeText(PushLocalVideoActivity.this, getString(R.string.cast_success), Toast.LENGTH_SHORT).show();
                        onCastSuccess();
                    }
                }

                @Override
                public void onError(MediaBase media, int errorCode) {
                    // The failure toast puts the numeric error code into the cast_failure string.
                    if (isActivityResumed()) {
                        Toast.makeText(PushLocalVideoActivity.this, getString(R.string.cast_failure, String.valueOf(errorCode)), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNotConnected() {
                    Toast.makeText(PushLocalVideoActivity.this, getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                    DeviceListDialogFragment dialogFragment = new DeviceListDialogFragment();
                    if (!getSupportFragmentManager().isStateSaved()) {
                        dialogFragment.show(getSupportFragmentManager(), "device_dialog");
                    }
                }
            }, "push_local_video");

        }


    }

}
