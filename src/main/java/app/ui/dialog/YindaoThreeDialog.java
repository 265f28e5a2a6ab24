/*
 * Shows a full-screen overlay that cannot be cancelled, with a translucent dark background, an
 * underlined help link and a button. A tap on either view stores a preference flag and closes the
 * dialog. The help link first opens a browser activity on a help page. The listener's onNext is
 * then called. showOnce uses the shown flag so that an instance is only shown on its first
 * showOnce call.
 */
package app.ui.dialog;

import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity;

import app.util2.PreferenceUtilsKt;

public class YindaoThreeDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Set by showOnce after show() returns and never reset here, so if show() throws it stays
     * false.
     */
    public boolean  shown    = false;
    public Listener listener = null;

    public static YindaoThreeDialog newInstance() {
        return new YindaoThreeDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            // Tints the whole window with the black_80 colour resource instead of a transparent
            // background.
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_80)));
        }
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showOnce(FragmentManager manager, String tag) {
        if (!shown) {
            show(manager, tag);
            shown = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Guarded because getActivity() is null once the fragment is detached. The flag is stored
        // for whichever view was tapped.
        if (getActivity() != null) {
            PreferenceUtilsKt.putBoolean(getActivity(), "click_yindao_step_three", true);
        }
        switch (v.getId()) {
            case R.id.yindao_three_cast_failure_help_page:
                Intent intent = new Intent(getActivity(), NormalBrowserActivity.class);
                // Starts NormalBrowserActivity with the help page address and a localized title
                // passed as extras.
                intent.putExtra("targetUrl", "http://static.videoapp.example/cast/help/cast_failure.html");
                intent.putExtra("title", getActivity().getString(R.string.yindao_three_cast_failure));
                getActivity().startActivity(intent);//跳转到web的帮助页面
                // falls through to close the dialog
            case R.id.yindao_three_btn:
                dismiss();//关闭dialog
                break;
        }
        // Called for every click, after dismiss() on both handled ids.
        if (listener != null) {
            listener.onNext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent theme with no title bar, so the overlay covers the screen above the
        // activity.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_yindao_three, container, false);
        TextView cast_failure_help_page = root.findViewById(R.id.yindao_three_cast_failure_help_page);
        cast_failure_help_page.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置下划线
        cast_failure_help_page.setOnClickListener(this);
        // The button is the second view wired to onClick; no other view in the layout gets this
        // listener.
        root.findViewById(R.id.yindao_three_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back presses and outside touches are ignored, so only the two wired views close the
        // overlay.
        setCancelable(false);
    }

    public interface Listener {
        void onNext();
    }

}
