/*
 * Each call builds a new Handler on the main looper; it serves as a lazy initializer.
 */
package app.ui.mine

import android.os.Handler
import android.os.Looper

object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
