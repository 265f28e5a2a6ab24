/*
 * Opens the share page through ARouter, passing the share fields as extras, and registers the
 * share platforms with the Umeng SDK. It also turns one kind of share error into an install
 * prompt. startShare is startShareWithType with fromType 0.
 */
package app.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.jalsaria.app.R;

public class ShareHelper {
    public static void startShare(Activity activity, String url, String title, String msg, String img, String fromPage) {
        startShareWithType(activity,url,title,msg,img,fromPage,0);
    }

    public static void startShareWithType(Activity activity, String url, String title, String msg, String img, String fromPage, int fromType) {
        // Each value goes into the route's extras under a fixed key such as shareUrl or fromType.
        // The receiving page must read the extras by the same names.
        com.alibaba.android.arouter.facade.Postcard route = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/page/share");
        route.withTransition(R.anim.alpha_in, R.anim.alpha_out);
        route.withString("shareUrl", url);
        route.withString("shareTitle", title);
        route.withString("shareMsg", msg);

        route.withString("shareImg", img);
        route.withString("fromPage", fromPage);
        route.withInt("fromType",fromType);
        route.navigation(activity);
    }

    public static void initShareSdk(Application ctx) {
        UMShareAPI.get(ctx);
        PlatformConfig.setWeixin("", "");
        PlatformConfig.setQQZone("", "");
        PlatformConfig.setSinaWeibo("", "", "http://sns.whalecloud.com");
    }

    /**
     * Returns true only when it has shown the toast. Null inputs, an empty message, a parse
     * failure or any other number all give false.
     */
    public static boolean handleAppNotInstalled(Throwable t, Context context) {
        if (t != null && context != null) {
            String errMsg = t.getMessage();
            if (!TextUtils.isEmpty(errMsg) && errMsg.contains("")) {
                try {
                    // Takes the four characters that start four places past the marker's position.
                    // Any index or number error falls to the catch, which returns false.
                    String errStr = errMsg.substring(errMsg.indexOf("") + 4, errMsg.indexOf("") + 4 + 4);
                    int errNum = Integer.parseInt(errStr);
                    if (2008 == errNum) {
                        Toast.makeText(context, "应用未安装，请先安装该应用", Toast.LENGTH_LONG).show();
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
