/*
 * Shows a two-button dialog whose title, body text and button actions come from a JSON object. An
 * instance from factory is filled by parseModel before it is shown. parseModel turns the JSON into
 * aboutModel and also keeps the raw text in the arguments, and onCreate rebuilds the model from
 * there only while aboutModel is still empty. onCreateView finds the four text views and registers
 * the dialog as their click handler, onViewCreated fills them through bindViews, and onStart
 * applies the cancel flag. A click passes that button's handler name to handleAction and then
 * closes the dialog.
 */
package app.dialog.about;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.lapp.view.LappViewActivity;
import com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity;

import androidx.fragment.app.DialogFragment;

import app.api.ConfigManager;
import app.data.model.ActionButton;
import app.data.model.DialogInfo;
import app.util2.AndroidUtils;
import app.util2.ShareUtils;
import app.util2.UrlHelper;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于封装自定义Dialog
 */
public final class AboutDialog extends DialogFragment implements View.OnClickListener {
    public TextView mTitle;
    public TextView tvExecutor;
    public TextView tvCancel;
    public TextView mTextInfo;
    /**
     * Filled only by parseModel, either directly or through onCreate. bindViews, onStart and
     * onClick read it without a null check, so it must be set before the view is created.
     */
    public DialogInfo aboutModel;
    public HashMap cacheMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips parsing when parseModel already ran on this instance. After the system re-creates
        // the fragment the field is empty, so the stored JSON string is parsed again.
        if (null == aboutModel && null != getArguments()) {
            final String json = getArguments().getString("model");
            try {
                parseModel(null != json ? new JSONObject(json) : null);
            } catch (JSONException e) {
                // Text that is not valid JSON falls back to the built-in default model.
                // parseModel(null) also replaces the stored argument with null.
                parseModel(null);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        // Must come before the fragment attaches its view, since a window feature cannot be
        // requested once content is set. The transparent background lets the layout's own
        // background show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * 从 JSON 解析对话框数据
     */
    public final AboutDialog parseModel(JSONObject jRegInfo) {
        // The JSON is kept in the arguments, so a dialog that the system re-creates parses it again
        // in onCreate.
        final Bundle args = new Bundle();
        // Storing null here means a later re-creation also ends up with the default model.
        args.putString("model", null != jRegInfo ? jRegInfo.toString() : null);
        setArguments(args);
        if (null != jRegInfo) {
            final String mTitle = jRegInfo.optString("title");
            // optBoolean yields false when "cancel" is missing, and onStart turns that into a
            // dialog that back press cannot close.
            final boolean mDismiss = jRegInfo.optBoolean("cancel");
            final ArrayList<String> mText = new ArrayList<>();
            // "content" may be a single string or an array. Any other type, or a missing key,
            // leaves the list empty and bindViews shows no body text.
            Object tmpVal = jRegInfo.opt("content");
            if (tmpVal instanceof String) {
                mText.add(jRegInfo.optString("content"));
            } else if (tmpVal instanceof JSONArray) {
                JSONArray jTmpVal =
                        jRegInfo.optJSONArray("content");
                if (null != jTmpVal) {
                    int nLength = jTmpVal.length();
                    for (int i = 0; i < nLength; i++) {
                        // optString turns number or boolean elements into their text, so [1, true]
                        // gives the entries "1" and "true".
                        mText.add(jTmpVal.optString(i));
                    }
                }
            }

            // 左侧
            final JSONObject jLeftBtn = jRegInfo.optJSONObject("left");
            // 右侧
            final JSONObject jRightBtn = jRegInfo.optJSONObject("right");
            // 左侧
            String leftText = (null != jLeftBtn ?
                    jLeftBtn.optString("text") : null);
            // optString returns "" for a missing key, so the null test only matters when the
            // button object itself is absent. Example:
            // {"content":"x","right":{"text":"Go","value":"v","executor":"copy"}} gives a left
            // button with the built-in label, value "" and handler "dismiss", and a right button
            // labelled Go that copies "v".
            if (leftText == null || (leftText != null && TextUtils.isEmpty(leftText))) {
                leftText = "取消";
            }
            String leftValue = (null != jLeftBtn ?
                    jLeftBtn.optString("value") : null);
            if (leftValue == null || (leftValue != null && TextUtils.isEmpty(leftValue))) {
                leftValue = "";
            }
            String leftFn = (null != jLeftBtn ?
                    jLeftBtn.optString("executor") : null);
            if (leftFn == null || (leftFn != null && TextUtils.isEmpty(leftFn))) {
                leftFn = "dismiss";
            }


            // 右侧
            String rightText = (null != jRightBtn ? jRightBtn.optString("text") : null);
            if (rightText == null || (rightText != null && TextUtils.isEmpty(rightText))) {
                rightText = "确定";
            }
            String rightValue = (null != jRightBtn ?
                    jRightBtn.optString("value") : null);
            if (rightValue == null || (rightValue != null && TextUtils.isEmpty(rightValue))) {
                rightValue = "";
            }
            String rightFn = (null != jRightBtn ?
                    jRightBtn.optString("executor") : null);
            if (rightFn == null || (rightFn != null && TextUtils.isEmpty(rightFn))) {
                rightFn = "dismiss";
            }

            // ActionButton takes label, value and handler name in that order. bindViews shows the
            // label, and handleAction switches on the handler and passes on the value.
            aboutModel = new DialogInfo(mTitle,
                    mDismiss,
                    mText,
                    new ActionButton(leftText,
                            leftValue,
                            leftFn),
                    new ActionButton(rightText,
                            rightValue,
                            rightFn));
        }

        // 未传配置时使用默认内容
        if (null == jRegInfo) {
            // Cancelable, with one placeholder line. Both buttons carry the handler "cancel",
            // which matches no case in handleAction, so a click only closes the dialog through
            // onClick.
            aboutModel = new DialogInfo("关于", true, CollectionsKt.arrayListOf("没有介绍"),
                    new ActionButton("取消", "",
                            "cancel"),
                    new ActionButton("关闭", "",
                            "cancel"));
        }

        return this;
    }

    /**
     * 处理动作
     *
     * @param action 动作处理
     */
    public final void handleAction(final ActionButton action) {
        // requireActivity throws once the fragment is detached, so actions must run while the
        // dialog is attached.
        final Activity context = requireActivity();

        switch (action.getHandler()) {
            case "application": {
                // Inside a LappViewActivity the current screen is finished first, then a new one
                // is started with the button value.
                if (context instanceof LappViewActivity) {
                    context.finish();
                }
                LappViewActivity.Companion.start(context, action.getValue());
            }
            break;
            case "browser": {
                NormalBrowserActivity.Companion.open(action.getValue(), "");
            }
            break;
            case "systemBrowser": {
                AndroidUtils.INSTANCE.openUri(context, action.getValue());
            }
            break;
            case "copy": {
                AndroidUtils.INSTANCE.copyToClipboard(context, action.getValue(), false);
                AndroidUtils.INSTANCE.showToast(context,
                        "复制成功");
            }
            break;
            case "joinQQGroup": {
                UrlHelper.INSTANCE.launchQqScan(action.getValue(), context);
            }
            break;
            case "shareDialog": {
                // Ignores the button value and shows the share sheet with fixed arguments.
                // "shareView" instead shares the value as text under the configured share title.
                ShareUtils.showShareDialogWithDefaults(ShareUtils.INSTANCE, context,
                        false, 2, null);
            }
            break;
            case "shareView": {
                ShareUtils.INSTANCE.shareText(context, action.getValue(),
                        ConfigManager.instance.getShareTitle().getValue());
            }
            break;
            case "dismiss": {
                // onClick calls dismissAllowingStateLoss after every click as well, so every
                // button closes the dialog whatever its handler.
                dismissAllowingStateLoss();
            }
            break;
            // Unknown handler names, including "cancel", do nothing here.
            default:
                break;
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the body text once the dialog closes; bindViews refills it when a view is created
        // again.
        this.mTextInfo.setText("");
    }

    public void clearCache() {
        if (null != this.cacheMap)
            this.cacheMap.clear();
    }

    // 绑定数据
    public final void bindViews() {
        // aboutModel is set by parseModel before the dialog is shown, or from the arguments in
        // onCreate when the dialog is re-created.
        this.mTitle.setText(AndroidUtils.INSTANCE.fromHtml(aboutModel.getTitle()));
        this.tvCancel.setText(AndroidUtils.INSTANCE.fromHtml(aboutModel.getLeft().getLabel()));
        this.tvExecutor.setText(AndroidUtils.INSTANCE.fromHtml(aboutModel.getRight().getLabel()));
        this.mTextInfo.setText("");
        // Entries are appended with no separator, so ["a","b"] shows "ab". Any line break has to
        // be written as HTML inside an entry.
        for (String mTextInfoMessage : aboutModel.getContent()) {
            this.mTextInfo.append(AndroidUtils.INSTANCE.fromHtml(mTextInfoMessage));
        }
    }

    @Override
    public void onClick(View v) {
        if (null != v) {
            final int id = v.getId();
            switch (id) {
                // btn_cancel is the left button and btn_ok the right one, matching the views found
                // in onCreateView.
                case R.id.btn_cancel:
                    handleAction(aboutModel.getLeft());
                    break;
                case R.id.btn_ok:
                    handleAction(aboutModel.getRight());
                    break;
                default:
                    break;
            }

            // Runs after every click, even from an unlisted id; the state-loss variant also works
            // after the activity has saved its state.
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView =
                inflater.inflate(R.layout.layout_dialog_lapp_about,
                        container, false);
        this.mTitle =
                rootView.findViewById(R.id.tv_title);
        this.tvCancel =
                rootView.findViewById(R.id.btn_cancel);
        this.tvExecutor =
                rootView.findViewById(R.id.btn_ok);
        this.mTextInfo =
                rootView.findViewById(R.id.tv_info);

        this.tvCancel.setOnClickListener(this);
        this.tvExecutor.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void onStart() {
        // aboutModel is read below; parseModel or onCreate has set it by now.
        super.onStart();

        // 按 cancel 配置调用父类的 setCancelable(boolean)
        final boolean isEnabled = aboutModel.isEnabled();
        setCancelable(isEnabled);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews needs the view fields that onCreateView has just set.
        super.onViewCreated(view, savedInstanceState);

        // 绑定视图
        this.bindViews();
    }

    public static final class AboutDialogFactory {
        public AboutDialogFactory() {
        }

        /**
         * Each call returns a new dialog whose aboutModel stays null until parseModel is called.
         */
        public final AboutDialog create() {
            return new AboutDialog();
        }
    }

    public static final AboutDialogFactory factory = new AboutDialogFactory();

}
