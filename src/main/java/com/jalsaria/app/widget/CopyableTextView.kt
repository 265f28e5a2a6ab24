/*
 * Adds copy-to-clipboard on long press to a plain TextView. The view registers itself as its own
 * long-click listener, puts its current text on the clipboard as plain text and shows a toast.
 * Returning true consumes the long press, so no other long-click handling follows.
 */
package com.jalsaria.app.widget

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import android.widget.Toast

@SuppressLint("AppCompatCustomView")
class CopyableTextView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr), View.OnLongClickListener {
    init {
        setOnLongClickListener(this)
    }

    override fun onLongClick(v: View): Boolean {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("data", this.text.toString())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "copied to clipboard", Toast.LENGTH_LONG).show()
        return true
    }
}
