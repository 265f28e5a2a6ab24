/*
 * Builds the personal settings screen: onCreateView inflates the layout and registers this
 * fragment as the click listener on every row, and onClick dispatches on the clicked view's id.
 * Rows route to a page through Router, open a browser activity, show a dialog, or start sharing
 * with values read from ConfigManager. The local video, picture and music rows route only when
 * PermissionUtils.checkStoragePermission returns true. The light-app row shows a ConfirmDialog
 * whose RedeemInputListener calls back into openUrl, and the player row shows a single-choice
 * dialog backed by PlayModeManager and ModeSwitchListener.
 */
package app.ui.mine

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.api.ConfigManager
import app.cast.DeviceListDialogFragment
import app.player.PlayModeManager
import app.resource.ids.ResourceIds
import com.jalsaria.app.Router
import app.share.ShareHelper
import app.ui.dialog.ConfirmDialog
import app.util2.PermissionUtils
import app.util2.UrlHelper
import com.jalsaria.app.R
import com.jalsaria.app.ui.lapp.view.LappViewActivity
import com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity

class MineFragment : Fragment(), View.OnClickListener {

    /**
     * Built on first access through MainHandlerProvider, so it is bound to the main looper.
     */
    private val handler: Handler by lazy(MainHandlerProvider)

    companion object {
        // Takes no arguments, so the fragment carries no Bundle state.
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * Trimming is used only for the emptiness check. Blank input such as "  " trims to empty and
     * reaches the toast branch; otherwise the untrimmed url is passed on.
     */
    fun openUrl(url: String) {
        if (activity != null && !TextUtils.isEmpty(url.trim())) {
            LappViewActivity.start(requireActivity(), url)
        } else {
            Toast.makeText(activity, "请输入轻应用", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The preselected row comes from PlayModeManager.checkedIndex(), so it must be a valid index
     * into PlayModeManager.items(). Picking a row goes to ModeSwitchListener, which sets the mode
     * and closes the dialog. The negative button closes the dialog through AlertDialog's default
     * button behavior, since DismissClickListener adds nothing.
     */
    fun showModeDialog() {
        val builder = AlertDialog.Builder(requireActivity())
                .setTitle("模式切换")

        builder.setSingleChoiceItems(PlayModeManager.items(), PlayModeManager.checkedIndex(),
                ModeSwitchListener)

        builder.setNegativeButton("取消", DismissClickListener)
        builder.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to container because the fragment manager attaches the
        // returned view itself.
        val inflate = inflater.inflate(R.layout.fragment_my, container, false)
        inflate.findViewById<RelativeLayout>(ResourceIds.video_item).setOnClickListener(this)
        inflate.findViewById<RelativeLayout>(ResourceIds.music_item).setOnClickListener(this)
        inflate.findViewById<RelativeLayout>(ResourceIds.pic_item).setOnClickListener(this)
        inflate.findViewById<ImageView>(ResourceIds.search_device).setOnClickListener(this)
        inflate.findViewById<RelativeLayout>(ResourceIds.problem_item).setOnClickListener(this)
        inflate.findViewById<RelativeLayout>(ResourceIds.course_item).setOnClickListener(this)
        inflate.findViewById<RelativeLayout>(ResourceIds.about_item).setOnClickListener(this)
        inflate.findViewById<RelativeLayout>(ResourceIds.tip_item).setOnClickListener(this)
        inflate.findViewById<RelativeLayout>(ResourceIds.share_item).setOnClickListener(this)
        inflate.findViewById<RelativeLayout>(ResourceIds.redeem_item).setOnClickListener(this)
        inflate.findViewById<RelativeLayout>(ResourceIds.player_item).setOnClickListener(this)
        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * v is nullable and is checked first. Ids not matched by any branch fall through and do
     * nothing.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.player_item -> {
                    showModeDialog()
                }

                R.id.video_item -> {
                    // When the check returns false, this branch does nothing further.
                    if (PermissionUtils.checkStoragePermission(requireActivity())) {
                        Router.open("/page/localvideo", activity)
                    }
                }

                R.id.pic_item -> {
                    if (PermissionUtils.checkStoragePermission(requireActivity())) {
                        Router.open("/page/localimage", activity)
                    }
                }

                R.id.music_item -> {
                    if (PermissionUtils.checkStoragePermission(requireActivity())) {
                        Router.open("/page/localmusic", activity)
                    }
                }

                R.id.search_device -> {
                    // 搜索设备
                    val sf = DeviceListDialogFragment()
                    // The device list is shown on the host activity's fragment manager rather than
                    // this fragment's child manager.
                    sf.show(requireActivity().supportFragmentManager, "device")
                }

                R.id.problem_item -> {
                    UrlHelper.openProblemPage(requireActivity())
                }

                R.id.course_item -> {
                    // The URL is read from ConfigManager at click time, so a changed config value
                    // takes effect without rebuilding the view.
                    NormalBrowserActivity.open(ConfigManager.instance.courseUrl.getValue(), getString(R.string.course))
                }

                R.id.about_item -> {
                    Router.open("/page/about", activity)
                }

                R.id.redeem_item -> {
                    // The listener is assigned after creation and before show, so a confirm click
                    // reaches RedeemInputListener, which reads the typed text and calls openUrl.
                    val dialog = ConfirmDialog.newInstance(
                            "输入轻应用", null, "打开", getString(R.string.dialog_xiaomi_check_cancel), "", 0, "url or id", -1)
                    dialog.listener = RedeemInputListener(dialog, this)
                    dialog.show(fragmentManager!!, "")
                }

                R.id.tip_item -> {
                    NormalBrowserActivity.open("http://static.castapp.example/cast/help/share_down.html", "面对面分享")
                }

                R.id.share_item -> {
                    // All four share values are read from ConfigManager at click time, and the
                    // trailing 2 is passed to ShareHelper unchanged.
                    ShareHelper.startShareWithType(activity,
                            ConfigManager.instance.shareUrl.getValue(),
                            ConfigManager.instance.shareTitle.getValue(),
                            ConfigManager.instance.shareMsg.getValue(),
                            ConfigManager.instance.shareIcon.getValue(),
                            getString(R.string.title_my_fragment), 2
                    )
                }
            }
        }
    }
}
