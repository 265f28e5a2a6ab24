/*
 * Replaces the platform action bar with a custom layout whose back button finishes the activity
 * and whose title and right-hand icon views are set through this class. onCreate must run before
 * setTitle or setRightIcon, because the lateinit view fields are assigned there. A resumed flag is
 * kept in step with onResume and onPause so that callers can ask whether the activity is in the
 * foreground.
 */
package com.jalsaria.app.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.jalsaria.app.R

abstract class BaseActionBarActivity : AppCompatActivity() {
    private lateinit var titleView: TextView
    private lateinit var rightImage: ImageView

    /**
     * True only between onResume and onPause; read through isActivityResumed.
     */
    private var resumed: Boolean = false

    fun setRightIcon(res: Int, listener: View.OnClickListener) {
        rightImage.setImageResource(res)
        rightImage.setOnClickListener(listener)
    }

    /**
     * A null listener leaves whatever click listener the icon already had in place, so only the
     * image changes.
     */
    fun setRightIcon(drawable: Drawable?, listener: View.OnClickListener?) {
        rightImage.setImageDrawable(drawable)
        if (listener != null) {
            rightImage.setOnClickListener(listener)
        }
    }

    fun isActivityResumed(): Boolean {
        return resumed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)
            // The built-in title stays hidden; titles are shown through titleView in the custom
            // layout instead.
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.elevation = 0f
            actionBar.setCustomView(R.layout.layout_action_bar)
            // Remove the toolbar's default insets so the custom layout spans the full width
            val toolbar = actionBar.customView.parent as Toolbar
            toolbar.setContentInsetsRelative(0, 0)
        }

        // These ids come from layout_action_bar, so they resolve only once the custom view above
        // has been set.
        titleView = findViewById(R.id.actionbar_title)
        rightImage = findViewById(R.id.actionbar_right)

        findViewById<ImageView>(R.id.actionbar_back).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Both setTitle overrides write into the custom title view and make it visible.
     */
    override fun setTitle(titleId: Int) {
        titleView.visibility = View.VISIBLE
        titleView.text = getText(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        titleView.visibility = View.VISIBLE
        titleView.text = title
    }

}
