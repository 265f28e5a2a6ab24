/*
 * Shows the images of one local media folder in a pager and casts each settled page to the
 * connected cast device through a URL from the local play server. onCreate reads the folder name,
 * start index and auto-play flag from the intent. onResume registers on the event bus and asks the
 * thumbnail manager to load media, and a FolderEvent then picks the matching folder, builds the
 * adapter and casts the start image. A weakly held handler runs the slideshow by posting one
 * delayed message that moves the pager on, and resumed gates casting, toasts and event handling.
 */
package com.jalsaria.app.ui.pushlocalresource;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.jalsaria.app.R;
import com.jalsaria.app.base.BaseActivity;
import com.jalsaria.app.widget.OrientationViewPager;

import app.resource.ids.WeakFragmentHandler;
import app.bus.EventBus;
import app.cast.DeviceConnector;
import app.cast.base.CastDevice;
import app.cast.base.CastListener;
import app.media.model.ImageItem;
import app.media.model.MediaBase;
import app.localmusic.ThumbnailManager;
import app.cache.model.CacheIndex;
import cast.executor.LocalPlayServer;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public final class PushLocalImageActivity
  extends BaseActivity
  implements View.OnClickListener
{
  public static final PushLocalImageActivity.Companion companion = new PushLocalImageActivity.Companion();
  /**
   * True only between onResume and onPause; casting, cast-result toasts, back navigation and
   * folder events are ignored while it is false.
   */
  public boolean resumed;
  public String folderName;
  /**
   * Index into mediaFolderModel.entries of the image being cast; it starts from the intent extra
   * and is moved by refreshSlideshow.
   */
  public int position;
  /**
   * Index cast most recently; refreshSlideshow compares against it so repeated callbacks for the
   * same page do not cast it again.
   */
  public int lastPosition;
  public TextView title;
  public TextView rightText;
  public ImageView btnPic;
  public TextView btnText;
  public boolean slideshowPlaying;
  public PushLocalImageActivity.ImagePagerAdapter adapter;
  public OrientationViewPager imageViewPager;
  public View autoPlayBtn;
  public PushLocalImageActivity.SlideshowHandler handler;
  /**
   * Used once in requestMediaStoreData, which clears it and then simulates a click on the
   * slideshow button.
   */
  public boolean autoPlay;
  /**
   * Replaced by the folder whose name equals folderName when a FolderEvent arrives; the counter,
   * adapter and casting all read its entries.
   */
  public CacheIndex mediaFolderModel = new CacheIndex();
  /**
   * What code of the single slideshow message; each slideshow step waits slideshowInterval, 5000
   * ms or five seconds.
   */
  public final int slideshowMessageId = 1;
  public final long slideshowInterval = 5000L;
  /**
   * A direction change runs refreshSlideshow, which casts the settled page and reschedules the
   * next step; a page selection only updates the counter.
   */
  public final OrientationViewPager.ChangeViewCallback pageChangeListener = new OrientationViewPager.ChangeViewCallback()
  {
    @Override
    public void onDirectionChanged(int direction)
    {
      refreshSlideshow();
    }

    @Override
    public void onPageSelected2(int page)
    {
      updateCounter(page);
    }
  };
  
  /**
   * Removing pending messages with the same code first means this method keeps at most one step
   * queued, so repeated calls restart the wait instead of stacking steps.
   */
  public final void sendSlideshowMessage(int what, long delayMillis)
  {
    if (this.handler != null)
    {
      this.handler.removeMessages(what);
      this.handler.sendEmptyMessageDelayed(what, delayMillis);
    }
  }
  
  /**
   * Nothing is cast if the entry has no file, its path is empty or the activity is not resumed.
   * The file is exposed by the local play server as a URL for its MIME type and sent as an image
   * item tagged cast_image; the result toasts appear only if the activity is still resumed when
   * the callback runs.
   */
  public final void castMedia(CacheIndex.Entry mediaFileModel)
  {
    File file = mediaFileModel.file;
    if (file != null && !TextUtils.isEmpty(file.getAbsolutePath()) && this.resumed)
    {
      String mimeType = mediaFileModel.mimeType;
      DeviceConnector connector = DeviceConnector.Companion.getInstance();
      LocalPlayServer executor = LocalPlayServer.Companion.getInstance();
      String absolutePath = file.getAbsolutePath();
      String url = executor.getFileUrl(absolutePath, mimeType);
      connector.castMedia(new ImageItem(url, mimeType), this, new CastListener()
      {
        @Override
        public void onSuccess()
        {
          if (PushLocalImageActivity.this.resumed) {
            Activity activity = PushLocalImageActivity.this;
            Toast.makeText(activity, activity.getString(R.string.cast_success), Toast.LENGTH_SHORT).show();
          }
        }
        
        @Override
        public void onError(MediaBase media, int errorCode)
        {
          if (PushLocalImageActivity.this.resumed) {
            Activity activity = PushLocalImageActivity.this;
            // The numeric error code is put into the failure text.
            Toast.makeText(activity, activity.getString(R.string.cast_failure, String.valueOf(errorCode)), Toast.LENGTH_SHORT).show();
          }
        }
        
        @Override
        public void onNotConnected() {}
      }, "cast_image");
    }
  }
  
  /**
   * True shows the stop icon, text and colour; false shows the start icon and text in the app
   * blue.
   */
  public final void updateSlideshowButton(boolean playing)
  {
    int colorId;
    if (playing)
    {
      this.btnPic.setImageResource(R.drawable.slide_end);
      this.btnText.setText(getString(R.string.slideshow_end));
      colorId = R.color.slideshow_end;
    }
    else
    {
      this.btnPic.setImageResource(R.drawable.slide_begin);
      this.btnText.setText(getString(R.string.slideshow_begin));
      colorId = R.color.app_update_blue;
    }
    this.btnText.setTextColor(getResources().getColor(colorId));
  }
  
  @SuppressLint("SetTextI18n")
  public final void updateCounter(int page)
  {
    int size = this.mediaFolderModel.entries.size();
    this.rightText.setText(String.valueOf(page + 1) + "/" + size);
  }
  
  public final void cancelSlideshowMessage(int what)
  {
    if (this.handler != null) {
      this.handler.removeMessages(what);
    }
  }
  
  /**
   * The counter is shown only for MIME types containing "image", e.g. "image/jpeg"; any other
   * type, such as "video/mp4", hides it.
   */
  public final void updateRightVisibility(String mimeType)
  {
    int visibility = View.VISIBLE;
    if (!mimeType.contains("image")) {
      visibility = View.GONE;
    }
    this.rightText.setVisibility(visibility);
  }
  
  /**
   * Must run after setContentView because it looks up the views; title is assigned before
   * updateTitle reads it, and the button starts in the not-playing state.
   */
  public final void initViews()
  {
    this.title = (TextView)findViewById(R.id.pushscreen_title);
    updateTitle();
    this.rightText = (TextView)findViewById(R.id.actionbar_right);
    ((ImageView)findViewById(R.id.pushscreen_title_back)).setOnClickListener(this);
    this.imageViewPager = (OrientationViewPager)findViewById(R.id.forscreen_single_viewpager);
    this.btnPic = (ImageView)findViewById(R.id.btn_pic);
    this.btnText = (TextView)findViewById(R.id.btn_txt);
    this.autoPlayBtn = findViewById(R.id.btn);
    this.autoPlayBtn.setOnClickListener(this);
    updateSlideshowButton(false);
  }
  
  // Casts the page now shown if it changed, then schedules or cancels the next slideshow step.
  public final void refreshSlideshow()
  {
    if (this.mediaFolderModel.entries != null)
    {
      int currentItem = this.imageViewPager.getCurrentItem();
      // The size check keeps a pager index beyond the loaded entries from being read.
      if (this.mediaFolderModel.entries.size() > currentItem && this.lastPosition != currentItem)
      {
        this.position = currentItem;
        CacheIndex.Entry model = this.mediaFolderModel.entries.get(currentItem);
        String name = model.name;
        updateRightVisibility(model.mimeType);
        // position was just set to currentItem, so this is the same entry as model.
        CacheIndex.Entry initModel = this.mediaFolderModel.entries.get(this.position);
        castMedia(initModel);
        this.lastPosition = currentItem;
      }
      // While playing, each settled page queues the next step, so the slideshow runs as a chain of
      // single delayed messages.
      if (this.slideshowPlaying) {
        sendSlideshowMessage(this.slideshowMessageId, this.slideshowInterval);
      } else {
        cancelSlideshowMessage(this.slideshowMessageId);
      }
    }
  }
  
  public final void updateTitle()
  {
    int textId = this.slideshowPlaying ? R.string.slideshow_ing : R.string.touping_ing;
    this.title.setText(getResources().getString(textId));
  }
  
  public final void clearImagePool()
  {
    if (this.adapter != null) {
      this.adapter.clearPool();
    }
  }
  
  @Override
  public void onBackPressed()
  {
    if (this.resumed)
    {
      CastDevice device = DeviceConnector.Companion.getInstance().getCurrentDevice();
      if (device != null) {
        device.stopPlayback(this);
      }
      clearImagePool();
      super.onBackPressed();
    }
  }
  
  @Override
  public void onClick(View view)
  {
    // A null view gives a null id, which matches no branch, so nothing happens.
    Integer id = view != null ? view.getId() : null;
    if (id == null || id.intValue() != R.id.pushscreen_title_back)
    {
      // The title and right-text checks do not change the outcome: only the btn id reaches the
      // slideshow toggle.
      if ((id == null || id.intValue() != R.id.pushscreen_title)
          && (id == null || id.intValue() != R.id.actionbar_right) && id != null
          && id.intValue() == R.id.btn)
      {
        // Stopping cancels the pending step. Starting needs at least two pages, so a folder with
        // one image shows the error toast and the state stays unchanged.
        if (this.slideshowPlaying) {
          cancelSlideshowMessage(this.slideshowMessageId);
        } else if (this.adapter == null || this.adapter.getCount() <= 1) {
          Toast.makeText(this, getString(R.string.slideshow_one_pic_err), Toast.LENGTH_SHORT).show();
          return;
        } else {
          Toast.makeText(this, getString(R.string.slideshow_beginning), Toast.LENGTH_SHORT).show();
          sendSlideshowMessage(this.slideshowMessageId, this.slideshowInterval);
        }
        // XOR with true flips the flag, and the button and title are then redrawn for the new
        // state.
        this.slideshowPlaying ^= true;
        updateSlideshowButton(this.slideshowPlaying);
        updateTitle();
      }
    }
    else
    {
      onBackPressed();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_image);
    Intent intent = getIntent();
    // finish() only requests closing and execution continues, so the setup below still runs, with
    // a null folder name and position 0 when the extras are missing.
    if (!intent.hasExtra("INTENT_KEY_FOLDER_NAME") || !intent.hasExtra("INTENT_KEY_INIT_POSITION")) {
      finish();
    }
    // The send and cancel helpers do nothing while the handler is null, so it is created here
    // before any slideshow message can be posted.
    this.handler = new PushLocalImageActivity.SlideshowHandler(this);
    initViews();
    this.folderName = intent.getStringExtra("INTENT_KEY_FOLDER_NAME");
    this.position = intent.getIntExtra("INTENT_KEY_INIT_POSITION", 0);
    this.autoPlay = intent.getBooleanExtra("INTENT_KEY_AUTO_PLAY", false);
  }
  
  @Override
  public void onPause()
  {
    // Clearing all handler messages stops the slideshow timer while paused, but slideshowPlaying
    // stays set so onResume can restart it.
    EventBus.getInstance().unregister(this);
    this.resumed = false;
    super.onPause();
    if (this.handler != null) {
      this.handler.removeCallbacksAndMessages(null);
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    this.resumed = true;
    EventBus.getInstance().register(this);
    // Asks for media to be loaded; requestMediaStoreData handles the FolderEvents posted on the
    // bus.
    ThumbnailManager.getInstance().loadImages(this, true);
    // onPause removed every pending message, so a running slideshow needs its next step queued
    // again here.
    if (this.slideshowPlaying) {
      refreshSlideshow();
    }
  }
  
  @Override
  public void onUserLeaveHint()
  {
    // Leaving the app releases pooled image views and stops playback on the current device, like
    // back navigation but without finishing.
    clearImagePool();
    CastDevice device = DeviceConnector.Companion.getInstance().getCurrentDevice();
    if (device != null) {
      device.stopPlayback(this);
    }
    super.onUserLeaveHint();
  }
  
  @Subscribe
  public final void requestMediaStoreData(ThumbnailManager.FolderEvent mediaStoreImageEvent)
  {
    if (this.resumed)
    {
      Iterable<CacheIndex> folders = mediaStoreImageEvent.folders;
      if (folders != null)
      {
        for (CacheIndex model : folders)
        {
          if (Objects.equals(model.name, this.folderName)) {
            this.mediaFolderModel = model;
          }
        }
        if (this.mediaFolderModel.entries.isEmpty()) {
          return;
        }
        updateCounter(this.position);
        this.adapter = new PushLocalImageActivity.ImagePagerAdapter();
        this.imageViewPager.setAdapter(this.adapter);
        this.imageViewPager.setChangeViewCallback(this.pageChangeListener);
        this.imageViewPager.setCurrentItem(this.position);
        // The start page is cast here directly and recorded as lastPosition, so refreshSlideshow
        // casts only pages settled on later.
        castMedia(this.mediaFolderModel.entries.get(this.position));
        this.lastPosition = this.position;
        // Auto-play runs only once: the flag is cleared first, then the button's click path starts
        // the slideshow or shows the one-image toast.
        if (this.autoPlay) {
          this.autoPlay = false;
          this.autoPlayBtn.performClick();
        }
      }
    }
  }
  
  public final class ImagePagerAdapter
    extends PagerAdapter
  {
    public final ArrayList<ImageView> viewPool = new ArrayList<>();
    
    public final void clearPool()
    {
      for (ImageView view : this.viewPool) {
        view.setImageDrawable(null);
      }
      this.viewPool.clear();
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      // The image and listener are cleared before pooling, so a reused view never shows a stale
      // picture.
      ImageView view = (ImageView)object;
      view.setImageDrawable(null);
      view.setOnClickListener(null);
      this.viewPool.add(view);
      container.removeView(view);
    }
    
    @Override
    public int getCount()
    {
      return PushLocalImageActivity.this.mediaFolderModel.entries == null ? 0
          : PushLocalImageActivity.this.mediaFolderModel.entries.size();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      ImageView view;
      // New views fill the container, as -1 is MATCH_PARENT for both sizes.
      if (this.viewPool.isEmpty())
      {
        view = new ImageView(PushLocalImageActivity.this);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        view.setFocusable(true);
        view.setClickable(true);
      }
      else
      {
        // The oldest pooled view is reused first.
        view = this.viewPool.remove(0);
      }
      String url = "file://" + PushLocalImageActivity.this.mediaFolderModel.entries.get(position).path;
      Glide.with(PushLocalImageActivity.this).load(url).into(view);
      container.addView(view);
      return view;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      // instantiateItem returns the ImageView itself as the page object, so a match means the same
      // view.
      return Objects.equals(object, view);
    }
  }
  
  /**
   * Keeps the activity only through the inherited weakReference field, so a message that arrives
   * after that yields null, or one with another what code, is ignored.
   */
  public static final class SlideshowHandler
    extends WeakFragmentHandler<PushLocalImageActivity>
  {
    public SlideshowHandler(PushLocalImageActivity outerClassInstance)
    {
      super(outerClassInstance);
    }
    
    // Advances to the next image, wrapping to the first one after the last.
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      PushLocalImageActivity activity = this.weakReference.get();
      if (activity != null && msg.what == activity.slideshowMessageId
          && activity.imageViewPager.getAdapter() != null)
      {
        int currentItem = activity.imageViewPager.getCurrentItem();
        PagerAdapter pagerAdapter = activity.imageViewPager.getAdapter();
        // On the last page it jumps to page 0 without animation and calls refreshSlideshow
        // directly to cast it and queue the next step; otherwise it only moves the pager on by
        // one, with no step scheduled here.
        if (currentItem == pagerAdapter.getCount() - 1)
        {
          activity.imageViewPager.setCurrentItem(0, false);
          activity.refreshSlideshow();
        }
        else
        {
          activity.imageViewPager.setCurrentItem(currentItem + 1);
        }
      }
    }
  }
  
  public static final class Companion
  {
    /**
     * title is stored as the folder name that requestMediaStoreData matches against CacheIndex
     * names, position is the start index, and autoPlay starts the slideshow once images arrive.
     */
    public final void start(Context context, String title, int position, boolean autoPlay)
    {
      context.startActivity(new Intent(context, PushLocalImageActivity.class).putExtra("INTENT_KEY_FOLDER_NAME", title).putExtra("INTENT_KEY_INIT_POSITION", position).putExtra("INTENT_KEY_AUTO_PLAY", autoPlay));
    }
  }
}
