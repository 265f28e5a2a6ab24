/*
 * Click handler for the share picker list: it closes the dialog, then maps the chosen row to a
 * share of the configured message, URL and title. Rows 0 to 3 name a target package and go through
 * ShareUtils.dispatchShareToApp, row 4 opens the general chooser via ShareUtils.shareText, and any
 * other index does nothing. The row order has to match the items array built in
 * ShareUtils.showShareDialog.
 */
package app.util2;

import android.content.Context;
import android.content.DialogInterface;

import app.api.ConfigManager;

public final class ShareDialogListener implements DialogInterface.OnClickListener {

    /**
     * Held for the listener's lifetime and used to start every share.
     */
    public final Context context;

    public ShareDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed before any branch runs, so even an unhandled index closes the dialog.
        dialog.dismiss();
        ShareUtils shareUtils;
        Context context;
        String text;
        String title;
        String pkg;
        switch (which) {
            case 0:
                shareUtils = ShareUtils.INSTANCE;
                context = this.context;
                // The shared text is the config message and URL joined by one space; for example,
                // message Try this and URL u give Try this u.
                text = ConfigManager.instance.getShareMsg().getValue() + " " + ConfigManager.instance.getShareUrl().getValue();
                title = ConfigManager.instance.getShareTitle().getValue();
                pkg = "com.tencent.mm";
                break;
            case 1:
                shareUtils = ShareUtils.INSTANCE;
                context = this.context;
                text = ConfigManager.instance.getShareMsg().getValue() + " " + ConfigManager.instance.getShareUrl().getValue();
                title = ConfigManager.instance.getShareTitle().getValue();
                pkg = "com.tencent.mobileqq";
                break;
            case 2:
                shareUtils = ShareUtils.INSTANCE;
                context = this.context;
                text = ConfigManager.instance.getShareMsg().getValue() + " " + ConfigManager.instance.getShareUrl().getValue();
                title = ConfigManager.instance.getShareTitle().getValue();
                pkg = "com.sina.weibo";
                break;
            case 3:
                shareUtils = ShareUtils.INSTANCE;
                context = this.context;
                text = ConfigManager.instance.getShareMsg().getValue() + " " + ConfigManager.instance.getShareUrl().getValue();
                title = ConfigManager.instance.getShareTitle().getValue();
                pkg = "com.qzone";
                break;
            case 4:
                ShareUtils.INSTANCE.shareText(this.context, ConfigManager.instance.getShareMsg().getValue() + " " + ConfigManager.instance.getShareUrl().getValue(), ConfigManager.instance.getShareTitle().getValue());
                return;
            // Indexes outside 0 to 4, such as the negative button constants of DialogInterface,
            // land here and share nothing.
            default:
                return;
        }

        // Reached only from rows 0 to 3, each of which sets all the locals above.
        ShareUtils.dispatchShareToApp(shareUtils, context, text, title, pkg);
    }
}
