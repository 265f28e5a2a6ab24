/*
 * Shares plain text through ACTION_SEND intents. showShareDialog lists five targets and hands
 * clicks to ShareDialogListener, which calls back into shareText or, through dispatchShareToApp,
 * into shareToSpecificApp. shareToApp is a separate entry point keyed by package name. All methods
 * are static, and INSTANCE is what ShareDialogListener passes to dispatchShareToApp.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

public final class ShareUtils {

    // Static entry used by ShareDialogListener
    public static final void dispatchShareToApp(ShareUtils shareUtils, Context context, String text, String title, String pkg) {
        // shareToSpecificApp is static, so the shareUtils reference is not dereferenced and may
        // even be null.
        shareUtils.shareToSpecificApp(context, text, title, pkg);
    }

    // showDynamic falls back to true when bit 2 of mask is set
    public static void showShareDialogWithDefaults(ShareUtils shareUtils, Context context, boolean showDynamic, int mask, Object marker) {
        // For example, mask 3 has the value-2 bit set and makes the dialog cancelable, while mask
        // 1 keeps the caller's showDynamic; marker is not read.
        shareUtils.showShareDialog(context, (mask & 2) != 0 ? true : showDynamic);
    }

    /**
     * 直接分享文本。这个没有传包名，这样可以唤出五花八门东西。
     *
     * @param mContext mContext
     * @param text     文本
     * @param title    title
     */
    public static void shareText(Context mContext, String text, String title) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // With no package set, the chooser lists every app that accepts text/plain.
        mContext.startActivity(Intent.createChooser(shareIntent, title));
    }

    /**
     * 唤起特定的其他程序进行分享
     *
     * @param mContext mContext
     * @param text     分享文本
     * @param title    dialog的titile
     * @param pkg      包名
     */
    public static void shareToSpecificApp(Context mContext, String text, String title, String pkg) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // setPackage limits resolution to that one app, so the chooser below offers only its share
        // targets.
        shareIntent.setPackage(pkg);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // resolveActivity returns null when that package is not installed or cannot take
        // text/plain, and a short toast saying the app is not installed is shown instead of
        // starting anything.
        if (shareIntent.resolveActivity(mContext.getPackageManager()) == null) {
            Toast.makeText(mContext, "未安装该应用", Toast.LENGTH_SHORT).show();
        } else {
            mContext.startActivity(Intent.createChooser(shareIntent, title));
        }
    }


    /**
     * @param shareType  分享类型。是包名结尾的
     * @param shareUrl   分享网址
     * @param shareTitle dialog的标题
     * @param shareIcon  分享的icon图标，这个参数并没有用
     * @param shareMsg   说明文字
     *
     * 分享给其他程序
     */
    public static void shareToApp(Context context, String shareType, String shareUrl, String shareTitle, String shareIcon, String shareMsg, String appName) {
        // Only these four package names share anything; other values do nothing, a null shareType
        // throws, and shareIcon and appName are not read.
        switch (shareType) {
            case "com.tencent.mm":
                shareToSpecificApp(context, shareMsg + " " + shareUrl, shareTitle, "com.tencent.mm");
                break;
            case "com.tencent.mobileqq":
                shareToSpecificApp(context, shareMsg + " " + shareUrl, shareTitle, "com.tencent.mobileqq");
                break;
            case "com.sina.weibo":
                shareToSpecificApp(context, shareMsg + " " + shareUrl, shareTitle, "com.sina.weibo");
                break;
            case "com.qzone":
                shareToSpecificApp(context, shareMsg + " " + shareUrl, shareTitle, "com.qzone");
                break;
        }
    }


    /**
     * 提示要分享给哪里的程序
     */
    public static void showShareDialog(Context context, boolean showDynamic) {

        // Row positions 0 to 4 are the indexes ShareDialogListener switches on, and the last row
        // is the general chooser, so reordering here needs the same change there.
        String[] items = new String[]{"\n  分享到微信\n", "\n  分享到 QQ\n", "\n  分享到微博\n", "\n  分享到空间\n", "\n  分享到其它\n"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context).setTitle("选择分享程序");
        // showDynamic decides whether the back key or a touch outside can dismiss the dialog
        // without a choice.
        builder.setCancelable(showDynamic);
        builder.setItems(items, new ShareDialogListener(context));
        builder.show();
    }

    public static final ShareUtils INSTANCE = new ShareUtils();
}
