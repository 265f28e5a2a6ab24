/*
 * Lets the address bar hand typed input and focus changes to its host without knowing the host's
 * type.
 */
package app.browser.addressbar

import androidx.fragment.app.FragmentActivity

/**
 * What the address bar asks of its host: load what was typed (submit false: only move the focus
 * back to the page) and the activity it lives in.
 */
interface AddressBarEventListener {
    fun loadUrl(url: String, submit: Boolean)

    val activity: FragmentActivity
}
