/*
 * Shows a loading dialog on a transparent window, with an image that spins from onCreateView until
 * dismiss(). onCreateView finds the image and loads the rotate animation before it calls
 * startAnimation, which needs both. stopAnimation cancels the animation and clears both fields.
 * After that, startAnimation does nothing until the view is created again.
 */
package app.ui.dialog;

import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalsaria.app.R;

public class LoadingDialog extends DialogFragment {
	public ImageView loadingImage;
	public Animation rotateAnimation;

	public LoadingDialog() {
	}

	public static LoadingDialog newInstance() {
		return new LoadingDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Removes the title bar and clears the window background, so only the spinning image's
		// layout is visible.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		return dialog;
	}

	@Override
	public void dismiss() {
		// Stops the animation and drops both references before super.dismiss().
		stopAnimation();
		super.dismiss();
	}

	/**
	 * A second call does nothing, because both fields are null after the first one.
	 */
	public final void stopAnimation() {
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			rotateAnimation = null;
		}
		if (loadingImage != null) {
			loadingImage.clearAnimation();
			loadingImage = null;
		}
	}

	public final void startAnimation() {
		// Does nothing unless onCreateView has set both fields and stopAnimation has not yet
		// cleared them.
		if (loadingImage != null && rotateAnimation != null) {
			loadingImage.startAnimation(rotateAnimation);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_markbookloading, container, false);
		loadingImage = (ImageView) root.findViewById(R.id.markbook_loading);
		// Loaded after the image is found, so startAnimation below sees both fields set.
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
		startAnimation();
		return root;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only forwards to the superclass and adds no behaviour.
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
