/*
 * Shows a confirm dialog with a title, an optional message, OK and cancel buttons and, if asked
 * for, an edit text. The factory methods put every setting into the arguments bundle. onCreateView
 * inflates the layout, finds the views and calls bindArguments, which applies the bundle to the
 * views and attaches this object as click and text listener. Button clicks go to ConfirmListener,
 * and text changes are forwarded to TextChangeListener. dismiss() clears the view and listener
 * references, so anything read after it sees null.
 */
package app.ui.dialog;

import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.app.R;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener, TextWatcher {

	/**
	 * Set in onCreateView and nulled by dismiss(); getInputText, hideKeyboard and bindArguments
	 * all read it.
	 */
	public EditText editText;

	public TextView titleView;
	public TextView messageView;

	public TextView cancelButton;
	public TextView okButton;
	/**
	 * Copied from the has_edit_text argument in bindArguments. It decides whether OK dismisses the
	 * dialog and whether hideKeyboard does anything.
	 */
	public boolean hasEditText;

	/**
	 * Receives the button clicks. It is set through setListener and cleared by dismiss().
	 */
	public ConfirmListener listener;
	/**
	 * Has no setter here and is assigned directly. Every TextWatcher callback is forwarded to it
	 * while it is non-null.
	 */
	public TextChangeListener textListener;
	public Extra extra;

	public ConfirmDialog() {
	}

	/**
	 * Builds a dialog without an edit text. A max length of 0 adds no length filter, and an input
	 * type of -1 keeps the type from the layout.
	 */
	public static ConfirmDialog newInstance(String titleRes, String msg, String yes, String no) {
		ConfirmDialog fragment = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putString("title", titleRes);
		args.putString("message", msg);
		args.putString("yes_btn_text", yes);
		args.putString("cancel_btn_text", no);
		args.putBoolean("has_edit_text", false);
		args.putString("edit_text_hint_text", null);
		args.putInt("edit_text_max_length", 0);
		args.putInt("edit_text_input_type", -1);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Turns the edit text on, with editText as its starting text. A maxTextLen of 0 or less adds
	 * no length filter, and an inputType of -1 keeps the type from the layout.
	 */
	public static ConfirmDialog newInstance(String titleRes, String msg, String yes, String no, String editText, int maxTextLen, String hint, int inputType) {
		ConfirmDialog fragment = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putString("title", titleRes);
		args.putString("message", msg);
		args.putString("yes_btn_text", yes);
		args.putString("cancel_btn_text", no);
		args.putBoolean("has_edit_text", true);
		args.putString("edit_text_default_text", editText);
		args.putString("edit_text_hint_text", hint);
		args.putInt("edit_text_max_length", maxTextLen);
		args.putInt("edit_text_input_type", inputType);
		fragment.setArguments(args);
		return fragment;
	}

	/** The same dialog as newInstance, under the name some callers use. */
	public static ConfirmDialog show(String titleRes, String msg, String yes, String no) {
		return newInstance(titleRes, msg, yes, no);
	}

	/** The same dialog as newInstance with an edit text, under the name some callers use. */
	public static ConfirmDialog show(String titleRes, String msg, String yes, String no, String editText, int maxTextLen, String hint, int inputType) {
		return newInstance(titleRes, msg, yes, no, editText, maxTextLen, hint, inputType);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout's own background shows.
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
	}

	/**
	 * Returns this so the call can be chained after newInstance.
	 */
	public ConfirmDialog setListener(ConfirmListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (this.textListener != null) {
			textListener.onAfterTextChanged(s);
		}
	}

	@Override
	public void dismiss() {
		// Calls super.dismiss() first and then drops the references. After this, getInputText() returns
		// null.
		super.dismiss();
		if (editText != null) {
			editText.clearComposingText();
			editText.removeTextChangedListener(this);
			editText = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (extra != null) {
			extra = null;
		}
		if (textListener != null) {
			textListener = null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (this.textListener != null) {
			textListener.onBeforeTextChanged(s, start, count, after);
		}
	}

	/**
	 * Returns null before onCreateView and after dismiss() has cleared editText.
	 */
	public String getInputText() {
		return this.editText != null ? this.editText.getText().toString() : null;
	}

	/**
	 * Does nothing unless bindArguments found has_edit_text true and the fragment is attached to
	 * an activity. Any exception from the input method call is printed and swallowed.
	 */
	public final void hideKeyboard() {
		if (this.hasEditText && getActivity() != null) {
			try {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Must run after onCreateView has found the views, because it dereferences every view field.
	 * With no arguments bundle the texts stay as laid out, but the listeners are still attached.
	 */
	public void bindArguments() {
		Bundle args = getArguments();
		if (args != null) {
			this.titleView.setText(args.getString("title"));
			this.okButton.setText(args.getString("yes_btn_text"));
			this.cancelButton.setText(args.getString("cancel_btn_text"));
			// A null or empty message hides the message view completely instead of showing an
			// empty line.
			if (TextUtils.isEmpty(args.getString("message"))) {
				this.messageView.setVisibility(View.GONE);
			} else {//show
				this.messageView.setVisibility(View.VISIBLE);
				this.messageView.setText(args.getString("message"));
			}

			int maxLength = args.getInt("edit_text_max_length");
			int inputType = args.getInt("edit_text_input_type");

			// The assignment stores the flag and tests it in one step.
			if (hasEditText = args.getBoolean("has_edit_text")) {
				editText.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(args.getString("edit_text_hint_text"))) {
					this.editText.setHint(args.getString("edit_text_hint_text"));
				}
				// A default text is fully selected, so the first keystroke replaces it.
				if (!TextUtils.isEmpty(args.getString("edit_text_default_text"))) {
					this.editText.setText(args.getString("edit_text_default_text"));
					this.editText.setSelectAllOnFocus(true);
					this.editText.selectAll();
				}
				if (maxLength > 0) {
					// Replaces the filters from the layout. For example, maxLength 20 stops input
					// at 20 characters.
					this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
				}
				// -1 keeps the default input type
				if (inputType != -1) {
					this.editText.setInputType(inputType);
				}
			} else {
				this.editText.setVisibility(View.GONE);
			}
		}

		// The watcher is added even when the edit text is hidden; dismiss() removes it again.
		editText.addTextChangedListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs before dismiss(), because dismiss() nulls editText and this needs its window token.
		hideKeyboard();
		// Only the two button ids are handled, and any other view id does nothing beyond hiding
		// the keyboard.
		switch (v.getId()) {
			case R.id.btn_ok:
				if (listener != null) {
					listener.onConfirm();
				}
				// With an edit text, OK does not call dismiss(). editText therefore stays set, and the
				// listener can still read getInputText().
				if (!hasEditText) {
                    dismiss();
				}
				break;
			case R.id.btn_cancel:
				if (listener != null) {
					listener.onCancel();
				}
                // Cancel always calls dismiss(), after the listener has run.
                dismiss();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_confirm, container, false);
		okButton = (TextView) root.findViewById(R.id.btn_ok);
		cancelButton = (TextView) root.findViewById(R.id.btn_cancel);
		titleView = (TextView) root.findViewById(R.id.tv_title);
		messageView = (TextView) root.findViewById(R.id.tv_info);
		editText = (EditText) root.findViewById(R.id.dialog_edit_text);
		// The view fields are set before this call because bindArguments uses each of them.
		bindArguments();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Back presses and outside touches no longer close the dialog, so only the buttons do.
		setCancelable(false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (this.textListener != null) {
			textListener.onTextChanged(s, start, before, count);
		}
	}

	/**
	 * OK calls onConfirm and cancel calls onCancel. Each call runs after hideKeyboard and before
	 * any dismiss().
	 */
	public interface ConfirmListener {
		void onCancel();

		void onConfirm();
	}

	public interface TextChangeListener {
		void onAfterTextChanged(Editable s);

		void onBeforeTextChanged(CharSequence s, int start, int count, int after);

		void onTextChanged(CharSequence s, int start, int before, int count);
	}

	/**
	 * Has no members. The extra field holds an instance, and dismiss() clears it.
	 */
	public interface Extra {
	}
}
