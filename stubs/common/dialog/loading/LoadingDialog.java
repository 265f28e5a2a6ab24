// Stand-in for SVProgressHUD (com.bigkoo:svprogresshud, not served): a progress dialog with a status text over
// a clear or dark mask; the *Cancel modes let the user cancel it.
package common.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {
    public enum Mode {
        Clear, ClearCancel, Black, BlackCancel
    }

    private final Context context;
    private Dialog dialog;
    private TextView statusView;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show(String status, Mode mode) {
        if (dialog == null) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(48, 48, 48, 48);
            box.setBackgroundColor(0xCC000000);
            box.addView(new ProgressBar(context));
            statusView = new TextView(context);
            statusView.setTextColor(Color.WHITE);
            statusView.setGravity(Gravity.CENTER);
            box.addView(statusView);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(box);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        boolean cancel = mode == Mode.ClearCancel || mode == Mode.BlackCancel;
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(mode == Mode.Black || mode == Mode.BlackCancel ? 0.5f : 0f);
        }
        statusView.setText(status);
        dialog.show();
    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissImmediately() {
        // SVProgressHUD's dismissImmediately skips the fade-out that its dismiss plays; here both
        // close the dialog the same way.
        dismiss();
    }
}
