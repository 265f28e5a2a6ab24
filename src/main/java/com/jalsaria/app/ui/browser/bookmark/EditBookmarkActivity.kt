/*
 * Lets the user change a bookmark's name and URL. start() passes the current name, URL and URL
 * hash as extras and opens this screen for a result. onCreate fills the two fields. When a
 * non-empty field gains focus, its clear button appears and the cursor moves to the end of its
 * text. On save, both fields are checked, then the record found by the original hash (kept in
 * bookmarkUrlMd5) is updated on a background thread, and the screen returns result 100 and closes.
 */
package com.jalsaria.app.ui.browser.bookmark

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActivity

import app.database.DatabaseProvider
import app.util2.Miscellaneous
import android.database.sqlite.SQLiteConstraintException

import java.util.HashMap

class EditBookmarkActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {

    private lateinit var mBookmarkName: EditText
    private lateinit var mBookmarkUrl: EditText
    private lateinit var mBookmarkNameDel: ImageView
    private lateinit var mBookmarkUrlDel: ImageView
    private var bookmarkUrlMd5: String? = null
    /**
     * Created on first use by findCachedView and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Calls findViewById once for each id and hands back the stored view on later calls with the
     * same id.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actionbar_back -> finish()
            R.id.save -> {
                val txt: String
                // The name is checked first, so when both fields are empty only the empty-name
                // message appears.
                if (TextUtils.isEmpty(mBookmarkName.text?.toString())) {
                    txt = getString(R.string.empyt_bookmark_name)
                } else if (TextUtils.isEmpty(mBookmarkUrl.text?.toString())) {
                    txt = getString(R.string.empty_bookmark_url)
                } else {
                    // The database update runs off the main thread. Both texts are read inside the
                    // task, so they reflect the fields at the moment the task runs.
                    AsyncTask.execute {
                        val url = mBookmarkUrl.text.toString()
                        val name = mBookmarkName.text.toString()
                        // The record is looked up by the old hash and given the hash of the new
                        // URL. Changing the URL therefore re-keys the same bookmark instead of
                        // adding a second one.
                        val md5 = Miscellaneous.string2md5(url)
                        try {
                            DatabaseProvider.getBookmarkDao().updateByUrlMd5(bookmarkUrlMd5, name, url, md5)
                        } catch (e: SQLiteConstraintException) {
                            // Another bookmark already has this URL (urlMd5 is unique): keep editing.
                            runOnUiThread { Toast.makeText(this, R.string.bookmark_url_exists, Toast.LENGTH_SHORT).show() }
                            return@execute
                        }
                        // Setting the result and finishing touch the activity, so they go back to
                        // the main thread. setResult must come before finish for the result to be
                        // delivered.
                        runOnUiThread {
                            setResult(100)
                            finish()
                        }
                    }
                    // Returning here skips the toast below, which only reports a validation
                    // failure.
                    return
                }
                Toast.makeText(this, txt, Toast.LENGTH_SHORT).show()
            }
            // Each clear button empties its own field and hides itself until the field is focused
            // again with text in it.
            R.id.del_bookmark_name, R.id.del_bookmark_url -> {
                val input: EditText
                input = (if (v.id == R.id.del_bookmark_name) mBookmarkName else mBookmarkUrl)
                input.setText("")
                v.visibility = View.GONE
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eidt_bookmark)
        // These three keys are the ones written by start().
        val name = intent.getStringExtra("bookmark_name")!!
        val url = intent.getStringExtra("bookmark_url")!!
        val md5 = intent.getStringExtra("bookmark_url_md5")!!
        bookmarkUrlMd5 = md5
        // The screen closes before any views are bound or listeners are set, so no callback can
        // reach the lateinit fields.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            Toast.makeText(this, "error code 0", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        mBookmarkName = findViewById(R.id.bookmark_name)
        mBookmarkUrl = findViewById(R.id.bookmark_url)
        mBookmarkNameDel = findViewById(R.id.del_bookmark_name)
        mBookmarkUrlDel = findViewById(R.id.del_bookmark_url)
        // The casts must match the view types in the layout, or onCreate throws.
        val saveBtn = findCachedView(R.id.save) as TextView
        saveBtn.setOnClickListener(this)

        val backBtn = findCachedView(R.id.actionbar_back) as ImageView
        backBtn.setOnClickListener(this)

        mBookmarkUrl.onFocusChangeListener = this
        mBookmarkName.onFocusChangeListener = this
        mBookmarkNameDel.setOnClickListener(this)
        mBookmarkUrlDel.setOnClickListener(this)

        mBookmarkName.setText(name)
        mBookmarkUrl.setText(url)

        // Puts the cursor after the prefilled name, for example at position 4 for "News".
        val editTxt = mBookmarkName.text
        if (editTxt != null && !TextUtils.isEmpty(editTxt.toString())) {
            mBookmarkName.setSelection(editTxt.toString().length)
        }

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val vId = v?.id
        // Focus changes on any other view are ignored.
        if (vId == null || (vId != R.id.bookmark_name && vId != R.id.bookmark_url)) {
            return
        }

        val isNameInput = vId == R.id.bookmark_name
        val dle = if (isNameInput) mBookmarkNameDel else mBookmarkUrlDel

        // Losing focus always hides that field's clear button, whatever the field holds.
        if (!hasFocus) {
            dle.visibility = View.GONE
            return
        }

        val input = v as EditText
        // For example, focusing a URL field holding "a" shows its clear button and moves the
        // cursor to position 1. Focusing an empty field hides the button.
        val nonEmpty = if (input.text == null || TextUtils.isEmpty(input.text.toString())) null else input
        if (nonEmpty != null) {
            dle.visibility = View.VISIBLE
            val cursorPosRunnable = if (isNameInput) NameCursorEndRunnable(input) else UrlCursorEndRunnable(input)
            // The cursor move is queued on the view to run 20 ms later, after this callback has
            // returned, rather than being done right away.
            input.postDelayed(cursorPosRunnable, 20)
        } else {
            dle.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    companion object {

        /**
         * The screen is opened with request code 0, and after a successful save the caller
         * receives result code 100.
         */
        fun start(context: Activity, bookmarkName: String, bookmarkUrl: String, bookmarkUrlMd5: String) {
            val intent = Intent(context, EditBookmarkActivity::class.java)
            intent.putExtra("bookmark_name", bookmarkName)
            intent.putExtra("bookmark_url", bookmarkUrl)
            intent.putExtra("bookmark_url_md5", bookmarkUrlMd5)
            context.startActivityForResult(intent, 0)
        }
    }
}
