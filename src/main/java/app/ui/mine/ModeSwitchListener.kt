/*
 * Maps row indices 0, 1 and 2 to modes 1, 2 and 3; any other index sets nothing, and the dialog
 * always closes.
 */
package app.ui.mine

import android.content.DialogInterface
import app.player.PlayModeManager

object ModeSwitchListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> PlayModeManager.setMode(1)
            1 -> PlayModeManager.setMode(2)
            2 -> PlayModeManager.setMode(3)
        }
        dialog.dismiss()
    }

}
