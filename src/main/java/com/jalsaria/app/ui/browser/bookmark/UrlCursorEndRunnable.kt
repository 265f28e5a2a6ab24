/*
 * When run, moves the cursor of the given URL field to the end of its text.
 */
package com.jalsaria.app.ui.browser.bookmark

import android.widget.EditText

class UrlCursorEndRunnable(private val text: EditText) : Runnable {
    override fun run() {
        text.setSelection(text.text.toString().length)
    }
}
