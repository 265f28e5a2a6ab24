/*
 * Modes are stored 1-based, while names and tags are 0-based arrays, so every lookup subtracts
 * one.
 */
package app.player

import android.content.Context
import com.jalsaria.app.SnailApplication

/**
 * The player core the user picked: 1 Exo, 2 Ijk, 3 the system player. Kept in the "preference"
 * file under PLAY_MODE; light-app pages name the modes by tag ("exo", "ijk", "system").
 */
object PlayModeManager {
    private const val KEY = "PLAY_MODE"
    private val names = arrayOf<CharSequence>("ExoPlayer", "IjkPlayer", "System player")
    private val tags = arrayOf("exo", "ijk", "system")

    private fun prefs() = SnailApplication.instance.getSharedPreferences("preference", Context.MODE_PRIVATE)

    /**
     * With nothing stored, the mode is 1.
     */
    fun getMode(): Int = prefs().getInt(KEY, 1)

    fun setMode(mode: Int) {
        // Values outside 1..3 are not saved.
        if (mode in 1..3) prefs().edit().putInt(KEY, mode).apply()
    }

    fun items(): Array<CharSequence> = names

    fun checkedIndex(): Int = getMode() - 1

    /**
     * A mode outside 1..3 throws ArrayIndexOutOfBoundsException.
     */
    fun getModeName(mode: Int): CharSequence = names[mode - 1]

    fun toTag(mode: Int): String = tags[mode - 1]

    /**
     * "ijk" is index 1 and saves mode 2; an unknown or null tag gives -1 + 1 = 0, which setMode
     * ignores.
     */
    fun setTag(tag: String?) = setMode(tags.indexOf(tag) + 1)
}
