/*
 * Shows a share panel with four target items and today's date. The items slide in when the
 * activity is created and slide out on cancel or back, and a tapped item passes the share URL,
 * title, image and message to ShareUtils. The share values start from ConfigManager defaults and
 * are then replaced from intent extras by ARouter's inject in onCreate. The Companion sends a
 * bookmark save request whose SharePageCallback, on success, calls shareBySign to share the
 * bookmark page. Every finish suppresses the window transition, so only the view animations are
 * seen.
 */
package com.jalsaria.app.ui.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalsaria.app.R;
import com.jalsaria.app.base.BaseActivity;

import app.resource.ids.ResourceIds;
import app.api.ApiClient;
import app.api.ConfigManager;
import app.share.ShareHelper;
import app.util2.AndroidUtils;
import app.util2.ShareUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the share listener: an error reports through ShareHelper and a cancel finishes with
 * a toast, while start and result do nothing.
 */
public final class ShareActivity extends BaseActivity implements View.OnClickListener, UMShareListener {

    public static final Companion Companion = new Companion();

    /**
     * These are set in onCreate from the layout, and both animations and onClick assume they are
     * non-null, so neither animation may run before those lookups.
     */
    public RelativeLayout weixinItem, circleItem, sinaItem, qqItem;

    public int fromType;
    public String fromPage;

    /**
     * Created lazily by findCachedView and maps a boxed view id to its view.
     */
    public HashMap viewCache;
    /**
     * ConfigManager defaults are read at construction, and ARouter's inject in onCreate then
     * overwrites each one with the matching intent extra.
     */
    public String shareImg = ConfigManager.instance.getShareIcon().getValue();
    public String shareMsg = ConfigManager.instance.getShareMsg().getValue();
    public String shareTitle = ConfigManager.instance.getShareTitle().getValue();
    public String shareUrl = ConfigManager.instance.getShareUrl().getValue();

    /**
     * Calls findViewById only on the first request for an id and serves later requests from
     * viewCache. A null lookup is stored as null, so a missing id is searched again on every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View localView = (View) this.viewCache.get(i);
        if (localView == null) {
            localView = findViewById(i);
            this.viewCache.put(i, localView);
        }
        return localView;
    }

    @Override
    public void finish() {
        // Passing 0 for both transitions removes the window animation on every finish path,
        // including the one after the exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    public final void playEnterAnimation() {
        AnimatorSet enterAnimatorSet = new AnimatorSet();
        ObjectAnimator weixinItemAnimator;
        ObjectAnimator circleItemAnimator;
        ObjectAnimator sinaItemAnimator;
        ObjectAnimator qqItemAnimator;

        // Each item starts 100dp below its layout position and animates to 157dp above it, a 257dp
        // rise; the interpolator dips back first and overshoots the end before settling.
        weixinItem.setTranslationY(AndroidUtils.INSTANCE.dpToPx(this, 100));
        weixinItemAnimator = ObjectAnimator.ofFloat(weixinItem, "TranslationY", -AndroidUtils.INSTANCE.dpToPx(this, 157));
        weixinItemAnimator.setDuration(500);
        weixinItemAnimator.setInterpolator(new AnticipateOvershootInterpolator());


        circleItem.setTranslationY(AndroidUtils.INSTANCE.dpToPx(this, 100));
        circleItemAnimator = ObjectAnimator.ofFloat(circleItem, "TranslationY", -AndroidUtils.INSTANCE.dpToPx(this, 157));
        // Durations grow by 100 ms per item, from 500 to 800, so the items land one after another
        // even though the set plays them together.
        circleItemAnimator.setDuration(600);
        circleItemAnimator.setInterpolator(new AnticipateOvershootInterpolator());


        sinaItem.setTranslationY(AndroidUtils.INSTANCE.dpToPx(this, 100));
        sinaItemAnimator = ObjectAnimator.ofFloat(sinaItem, "TranslationY", -AndroidUtils.INSTANCE.dpToPx(this, 157));
        sinaItemAnimator.setDuration(700);
        sinaItemAnimator.setInterpolator(new AnticipateOvershootInterpolator());


        qqItem.setTranslationY(AndroidUtils.INSTANCE.dpToPx(this, 100));
        qqItemAnimator = ObjectAnimator.ofFloat(qqItem, "TranslationY", -AndroidUtils.INSTANCE.dpToPx(this, 157));
        qqItemAnimator.setDuration(800);
        qqItemAnimator.setInterpolator(new AnticipateOvershootInterpolator());

        enterAnimatorSet.playTogether(weixinItemAnimator, circleItemAnimator, sinaItemAnimator, qqItemAnimator);
        enterAnimatorSet.start();
    }

    public final void playExitAnimation() {

        AnimatorSet exitAnimatorSet = new AnimatorSet();
        ObjectAnimator weixinItemAnimator;
        ObjectAnimator circleItemAnimator;
        ObjectAnimator sinaItemAnimator;
        ObjectAnimator qqItemAnimator;

        // Items drop to 157dp below their layout position, with the durations reversed (800 down
        // to 500), so qqItem leaves first and weixinItem last.
        weixinItemAnimator = ObjectAnimator.ofFloat(weixinItem, "TranslationY", AndroidUtils.INSTANCE.dpToPx(this, 157));
        weixinItemAnimator.setDuration(800);
        weixinItemAnimator.setInterpolator(new AnticipateOvershootInterpolator());

        circleItemAnimator = ObjectAnimator.ofFloat(circleItem, "TranslationY", AndroidUtils.INSTANCE.dpToPx(this, 157));
        circleItemAnimator.setDuration(700);
        circleItemAnimator.setInterpolator(new AnticipateOvershootInterpolator());

        sinaItemAnimator = ObjectAnimator.ofFloat(sinaItem, "TranslationY", AndroidUtils.INSTANCE.dpToPx(this, 157));
        sinaItemAnimator.setDuration(600);
        sinaItemAnimator.setInterpolator(new AnticipateOvershootInterpolator());

        qqItemAnimator = ObjectAnimator.ofFloat(qqItem, "TranslationY", AndroidUtils.INSTANCE.dpToPx(this, 157));
        qqItemAnimator.setDuration(500);
        qqItemAnimator.setInterpolator(new AnticipateOvershootInterpolator());

        exitAnimatorSet.playTogether(weixinItemAnimator, circleItemAnimator, sinaItemAnimator, qqItemAnimator);
        exitAnimatorSet.start();

        // The set ends only after its longest child, the 800 ms weixinItem animator, so finish
        // runs once every item has left.
        exitAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before anything reads the share fields, because it replaces their config
        // defaults with intent extras.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_share);

        weixinItem = findViewById(R.id.weixin_item);
        circleItem = findViewById(R.id.circle_item);
        sinaItem = findViewById(R.id.sina_item);
        qqItem = findViewById(R.id.qq_item);

        weixinItem.setOnClickListener(this);
        circleItem.setOnClickListener(this);
        sinaItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);

        findCachedView(ResourceIds.btn_cancel).setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. It is turned into a string so the
        // switch can map it to a localized day name; a value with no case would be shown as the
        // bare number.
        String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

        switch (week) {
            case "1":
                week = getString(R.string.sunday);
                break;
            case "2":
                week = getString(R.string.monday);
                break;
            case "3":
                week = getString(R.string.tuesday);
                break;
            case "4":
                week = getString(R.string.wednesday);
                break;
            case "5":
                week = getString(R.string.thursday);
                break;
            case "6":
                week = getString(R.string.friday);
                break;
            case "7":
                week = getString(R.string.saturday);
                break;
        }
        ((TextView) findCachedView(ResourceIds.year)).setText((c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR));
        ((TextView) findCachedView(ResourceIds.day)).setText(c.get(Calendar.DATE) + "");
        ((TextView) findCachedView(ResourceIds.week)).setText(week + "");

        playEnterAnimation();
    }

    @Override
    public void onPause() {
        // Any pause finishes the activity, so the panel does not remain once another screen comes
        // to the front.
        super.onPause();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        playExitAnimation();
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.weixin_item:
            case R.id.circle_item:
                ShareUtils.INSTANCE.shareToApp(this, "com.tencent.mm", shareUrl, shareTitle, shareImg, shareMsg, null);
                break;
            case R.id.sina_item:
                ShareUtils.INSTANCE.shareToApp(this, "com.sina.weibo", shareUrl, shareTitle, shareImg, shareMsg, null);
                break;
            case R.id.qq_item:
                ShareUtils.INSTANCE.shareToApp(this, "com.tencent.mobileqq", shareUrl, shareTitle, shareImg, shareMsg, null);
                break;
            // Cancel does not finish at once; the exit animation's end listener calls finish.
            case R.id.btn_cancel:
                playExitAnimation();
                break;
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

    }

    /**
     * The activity finishes first, then the throwable, which may be null, is handed with this
     * activity to ShareHelper.handleAppNotInstalled.
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (t != null) {
            t.getMessage();
        }
        finish();
        ShareHelper.handleAppNotInstalled(t, this);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        finish();
        Toast.makeText(this, getString(R.string.cancel_share), Toast.LENGTH_LONG).show();
    }

    /**
     * Holds static-style entry points, reached through the single ShareActivity.Companion
     * instance.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Does nothing for a null activity. Otherwise it shows a toast and posts a bookmark object
         * holding the array under list, with empty strings for the three share fields. The reply
         * goes to SharePageCallback, and JSONException from put propagates to the caller.
         */
        public final void requestSharePage(Activity activity, JSONArray markBookArray) throws JSONException {
            if (activity != null) {
                Toast.makeText(activity, activity.getString(R.string.get_share_page), Toast.LENGTH_SHORT).show();
                JSONObject bookmark = new JSONObject();
                bookmark.put("list", markBookArray);
                bookmark.put("shareIcon", "");
                bookmark.put("shareMsg", "");
                bookmark.put("shareTitle", "");
                ApiClient.INSTANCE.saveBookmark(bookmark, new SharePageCallback(activity, markBookArray));
            }
        }

        public final void shareBySign(String sign, Activity activity) {
            if (activity != null) {
                ConfigManager config = ConfigManager.instance;
                // The shared link is the configured bookmark URL with sign appended directly; for
                // example, sign abc gives that URL followed by abc.
                ShareHelper.startShare(activity, config.getShareBookmarkUrl().getValue() + sign, config.getShareBookmarkTitle().getValue(), config.getShareBookmarkMsg().getValue(), config.getShareBookmarkIcon().getValue(), activity.getString(R.string.mybookmarks));
            }
        }
    }
}
