/*
 * Loads an image from a URL into an ImageView through Glide, both as an extension function and as
 * a plain function for Java callers.
 */
package app.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.loadUrl(context: Context, url: String) {
    Glide.with(context).load(url).into(this)
}

// The plain form, loadUrl(imageView, context, url), is the same call.
@JvmName("loadUrlInto")
fun loadUrl(imageView: ImageView, context: Context, url: String) = imageView.loadUrl(context, url)
