package app.ui.dialog;

import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.jalsaria.app.R;

public class YindaoTwoDialog extends DialogFragment implements View.OnClickListener{
    public Listener listener = null;
    /**
     * This flag is per instance and is not saved, so a newly created instance starts false.
     */
    public boolean  shown    = false;

    public static YindaoTwoDialog newInstance() {
        return new YindaoTwoDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_80)));
        }
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Later calls on this instance do nothing, because shown is never reset here. The flag is set
     * after show(manager, tag), so it stays false if that call throws.
     */
    public void showOnce(FragmentManager manager, String tag) {
        if (!shown) {
            show(manager, tag);
            shown = true;
        }
    }

    /**
     * Only the picture is given this listener. Each tap calls onNext, and dismiss() is not called here.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onNext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, before any view is created.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_yindao_two, container, false);
        ImageView imgPic = root.findViewById(R.id.yindao_step_two_pic);
        imgPic.setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(false);
    }

    public interface Listener {
        void onNext();
    }
}
