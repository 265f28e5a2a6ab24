/*
 * Shows the history screen: it sets the title and layout and styles the status bar with
 * ImmersionBar. It also adds a right-hand action bar icon that asks the history fragment to show
 * its delete dialog.
 */
package com.jalsaria.app.ui.history

import android.os.Bundle
import android.view.View

import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActionBarActivity

import com.gyf.immersionbar.ImmersionBar

class HistoryActivity : BaseActionBarActivity() {

    private lateinit var mImmersionBar: ImmersionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.history)
        setContentView(R.layout.activity_history)
        // The colour, alpha and dark-font settings take effect only when init() is called after
        // them.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarColor(R.color.colorPrimary)
        mImmersionBar.statusBarAlpha(0f)
        mImmersionBar.statusBarDarkFont(true, 0.2f)
        mImmersionBar.init()

        setRightIcon(R.drawable.icn_clean_history, View.OnClickListener {
            // The cast assumes that the fragment in R.id.fragHistory is a HistoryFragment. Any
            // other fragment, or none, makes the click throw.
            val fag = supportFragmentManager.findFragmentById(R.id.fragHistory) as HistoryFragment
            fag.showDeleteDialog()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
