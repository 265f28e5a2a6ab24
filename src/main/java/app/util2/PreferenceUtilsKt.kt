/*
 * Reads and writes typed values in private SharedPreferences files; all fixed-type helpers use the
 * file named "preference". The typed getters and putters route to getPreference and putPreference,
 * which pick the SharedPreferences call from the runtime type of the default or value. getJson is
 * built on getString, with JSON stored as text. The Context extensions and the PreferenceUtils
 * object are further entry points into the same top-level functions.
 */
@file:JvmName("PreferenceUtilsKt")

package app.util2

import android.content.Context
import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

fun getInt(context: Context, key: String, defaultVal: Int): Int {
    return getPreference("preference", context, key, defaultVal)
}

fun getLong(context: Context, key: String, defaultVal: Long): Long {
    return getPreference("preference", context, key, defaultVal)
}

@Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
fun <T> getPreference(filename: String, context: Context, key: String, defaultVal: T): T {
    val sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
    return when (defaultVal) {
        is Boolean -> sharedPreferences.getBoolean(key, defaultVal)
        is String -> sharedPreferences.getString(key, defaultVal)
        is Int -> sharedPreferences.getInt(key, defaultVal)
        is Long -> sharedPreferences.getLong(key, defaultVal)
        is Float -> sharedPreferences.getFloat(key, defaultVal)
        is Set<*> -> sharedPreferences.getStringSet(key, defaultVal as Set<String>)
        else -> throw IllegalArgumentException("Unrecognized default value $defaultVal")
    } as T
}

fun getString(context: Context, key: String, defaultVal: String): String {
    return getPreference("preference", context, key, defaultVal)
}

/**
 * Returns null for a null context, for a missing key (read as empty), or for text that fails to
 * parse; parse errors are only printed.
 */
fun getJson(context: Context?, key: String): JSONObject? {
    if (context != null) {
        val json = getString(context, key, "")
        if (!TextUtils.isEmpty(json)) {
            try {
                return JSONObject(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    return null

}

fun getBoolean(context: Context, key: String, defaultVal: Boolean): Boolean {
    return getPreference("preference", context, key, defaultVal)
}

fun putInt(context: Context, key: String, value: Int) {
    putPreference("preference", context, key, value)
}

fun putLong(context: Context, key: String, value: Long) {
    putPreference("preference", context, key, value)
}

/**
 * The third argument is the value written, not a default.
 */
fun putString(context: Context, key: String, defaultVal: String) {
    putPreference("preference", context, key, defaultVal)
}

fun putBoolean(context: Context, key: String, value: Boolean) {
    putPreference("preference", context, key, value)
}


fun <T> putPreference(filename: String, context: Context, key: String, value: T) {
    // Each call opens its own editor and writes a single key.
    val editor = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
    when (value) {
        is Boolean -> editor.putBoolean(key, value)
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is Set<*> -> editor.putStringSet(key, value as Set<String>)
        else -> throw UnsupportedOperationException("Unrecognized value $value")
    }
    // apply updates memory at once and writes to disk asynchronously, so a read right after sees
    // the new value. An unsupported type throws before this line, and then nothing is written.
    editor.apply()
}

// The Context-extension form (context.getString(key, def)) goes to the same functions.
@JvmName("getStringExt")
fun Context.getString(key: String, defaultVal: String): String = getString(this, key, defaultVal)

/**
 * JvmName keeps the Java name apart from the top-level putString(Context, String, String), which
 * has the same JVM signature.
 */
@JvmName("putStringExt")
fun Context.putString(key: String, value: String) = putString(this, key, value)

@JvmName("getBooleanExt")
fun Context.getBoolean(key: String, defaultVal: Boolean): Boolean = getBoolean(this, key, defaultVal)

@JvmName("putBooleanExt")
fun Context.putBoolean(key: String, value: Boolean) = putBoolean(this, key, value)

/** The object form (PreferenceUtils.getString(ctx, key, def)) goes to the same functions. */
object PreferenceUtils {
    // The call is fully qualified because an unqualified getString here would resolve to this
    // member and recurse.
    fun getString(context: Context, key: String, defaultVal: String): String = app.util2.getString(context, key, defaultVal)

    fun putString(context: Context, key: String, value: String) = app.util2.putString(context, key, value)
}
