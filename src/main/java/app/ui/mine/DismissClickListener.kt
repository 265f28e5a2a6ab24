/*
 * Does nothing on click, so the dialog's own default dismissal applies.
 */
package app.ui.mine

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
