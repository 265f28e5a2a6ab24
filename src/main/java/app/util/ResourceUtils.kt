/*
 * Looks up a view id by its resource name in the app's own package; the result is 0 when no such
 * id exists.
 */
package app.util

import android.content.Context

fun getResourceId(context: Context, name: String?): Int {
    return context.resources.getIdentifier(name, "id", context.packageName)
}
