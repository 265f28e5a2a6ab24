/*
 * Checks the share path. ShareHelper.startShareWithType starts ShareActivity with its arguments as
 * extras. The sheet's weixin_item then sends a text intent to a package the test registers in the
 * shadow package manager. The qq_item, whose package is not registered, shows a toast instead.
 */
package com.jalsaria.app.ui.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsaria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.share.ShareHelper;

@RunWith(RobolectricTestRunner.class)
public class ShellShareActivityTest {
    /** J9: ShareHelper opens the sheet with its extras; a target sends message and URL, a missing app is toasted. */
    @Test
    public void sheetSendsMessageAndUrlToTheChosenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareImgUI");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        // Registers an activity with an ACTION_SEND text/plain filter under that package, so the
        // first item's target resolves. An unregistered package takes the toast path, as the
        // second item shows.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, send);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The last argument, 2, must come back as the fromType extra of the started intent.
        ShareHelper.startShareWithType(host, "http://share.example/app", "Title", "Try this", "", "Mine", 2);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("fromType", 0));

        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        sheet.findViewById(R.id.weixin_item).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, so the action, package and
        // text are checked on that inner intent.
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // EXTRA_TEXT is the message, one space, then the URL; the title argument is not part of
        // it.
        assertEquals("Try this http://share.example/app", sent.getStringExtra(Intent.EXTRA_TEXT));

        sheet.findViewById(R.id.qq_item).performClick();
        // ShadowToast records the latest toast, so this checks the text shown for a target that is
        // not installed.
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
    }
}
