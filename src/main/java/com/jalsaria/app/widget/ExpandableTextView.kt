/*
 * A TextView that switches its own line limit. The click listener set in init also makes the view
 * clickable. Expanding sets maxLines to Int.MAX_VALUE, which in effect removes the limit, so the
 * END ellipsis no longer cuts anything.
 */
package com.jalsaria.app.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/**
 * A text that shows its first lines with an ellipsis and opens to the whole text when tapped
 * (a second tap folds it again).
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TextView(context, attrs) {
    private val collapsedLines = 3
    private var expanded = false

    init {
        maxLines = collapsedLines
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else collapsedLines
        }
    }
}
