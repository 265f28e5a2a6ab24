/*
 * Collects Android helpers that delegate to DisplayUtils, ContextCompat, Html, the clipboard
 * service and view intents. The only state they keep is the toast field, which showToast shares
 * across calls.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.widget.Toast
import androidx.core.content.ContextCompat

object AndroidUtils {

    /**
     * Created with the context of the first showToast call and reused afterwards, so a new message
     * replaces the current one instead of queuing behind it.
     */
    private var toast: Toast? = null

    fun dpToPx(context: Context, dp: Float): Int {
        return DisplayUtils.dpToPx(context, dp)
    }

    fun getColor(context: Context, resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }

    fun getViewId(context: Context, viewName: String): Int {
        // Looks the name up among id resources of the app's own package and returns 0 when no such
        // id exists.
        return getResources(context).getIdentifier(viewName, "id", context.packageName)
    }

    fun getResources(context: Context): Resources {
        return context.resources
    }

    /**
     * On API 24 and later this uses FROM_HTML_MODE_LEGACY, which matches the older single-argument
     * parse; below that, no flags exist.
     */
    fun fromHtml(value: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fromHtmlWithFlags(value, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(value)
        }
    }

    @Suppress("DEPRECATION")
    fun fromHtmlWithFlags(value: String, flags: Int): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(value, flags)
        } else {
            Html.fromHtml(value)
        }
    }

    @JvmOverloads
    fun copyToClipboard(context: Context, text: String, hint: Boolean = false) {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("data", text)
        cmb.setPrimaryClip(clipData)
        if (hint) {
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }


    fun getScreenDensity(context: Context): Float {
        return DisplayUtils.getDensity(context)
    }

    fun getScreenWidth(context: Context): Int {
        return DisplayUtils.getScreenWidth(context)
    }

    @SuppressLint("ShowToast")
    fun showToast(context: Context, string: String) {
        if (toast == null) {
            toast = Toast.makeText(context, string, Toast.LENGTH_SHORT)
        }
        // Cancelling before show hides any visible toast, so the new text appears at once.
        toast?.cancel()
        toast?.setText(string)
        toast?.show()
    }

    fun openUri(context: Context, uris: String) {
        // Any string is parsed. If no activity handles ACTION_VIEW for the result, startActivity
        // throws ActivityNotFoundException.
        val uri = Uri.parse(uris)
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
