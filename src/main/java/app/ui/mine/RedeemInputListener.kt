/*
 * Confirming with nonempty text closes the dialog and calls openUrl; empty text leaves the dialog
 * open and shows a toast. Whitespace-only text passes here but is then rejected by openUrl's trim.
 */
package app.ui.mine

import android.text.TextUtils
import app.ui.dialog.ConfirmDialog
import app.util2.AndroidUtils

class RedeemInputListener(
    private val dialog: ConfirmDialog, private val fragment: MineFragment
) : ConfirmDialog.ConfirmListener {

    override fun onCancel() {

    }

    override fun onConfirm() {
        val text = dialog.inputText
        if (!TextUtils.isEmpty(text)) {
            dialog.dismiss()
            fragment.openUrl(text)
        } else {
            AndroidUtils.showToast(fragment.requireActivity(), "请输入轻应用")
        }
    }
}
