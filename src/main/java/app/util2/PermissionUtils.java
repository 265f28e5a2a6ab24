/*
 * Runtime permission helpers: a fixed table pairs permissions with display labels, and
 * getDeniedPermissions checks that table. checkStoragePermission requests storage access on
 * demand. showPermissionDialog offers a confirm dialog whose confirm button calls openAppSettings,
 * so the user can grant a permission by hand.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;

import com.jalsaria.app.R;

import app.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {

    /**
     * Keys are the permissions that getDeniedPermissions checks; values are display labels for
     * them.
     */
    public static final HashMap<String, String> PERMISSION_DESCRIPTIONS = new HashMap<>();

    static {
        PERMISSION_DESCRIPTIONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取存储空间");
        PERMISSION_DESCRIPTIONS.put(Manifest.permission.READ_PHONE_STATE, "电话");
    }

    public static List<String> getDeniedPermissions(Context context) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        // HashMap iteration order is unspecified, so the returned list may come in any order; an
        // empty list means every listed permission is granted.
        for (Map.Entry<String, String> entry : PERMISSION_DESCRIPTIONS.entrySet()) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, entry.getKey()) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(entry.getKey());
            }
        }
        return deniedPermissions;
    }

    public static void showPermissionDialog(final String permission, int status, final Activity activity, FragmentManager fm) {
        // Does nothing when status is PERMISSION_GRANTED; the permission argument is only
        // formatted into the dialog message.
        if (status != PackageManager.PERMISSION_GRANTED) {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(activity.getString(R.string.permission_require), activity.getString(R.string.permission_require_describe, permission), activity.getString(R.string.set_by_hand), activity.getString(R.string.cancle));
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                // Confirm sends the user to this app's system settings page, while cancel takes no
                // action here.
                @Override
                public void onConfirm() {
                    openAppSettings(activity);
                }

                @Override
                public void onCancel() {

                }
            });
            confirmDialog.show(fm, "voice_permission_request");
        }
    }

    public static boolean checkStoragePermission(Activity context) {
        // A null activity is reported as granted. Otherwise a missing grant starts the system
        // request with request code 772 and returns false, so the outcome arrives in
        // onRequestPermissionsResult under that code.
        if (context != null && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 772);
            return false;
        }
        return true;
    }

    public static void openAppSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK lets the settings screen start from a non-activity context; a null context
            // does nothing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
