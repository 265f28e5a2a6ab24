/*
 * Shows the device's local songs grouped under index keys, lets the user jump to a group by
 * tapping or sliding over a side key list, searches titles and artists in the background, and
 * casts a tapped search result to a connected device. LocalMusicLoader callbacks fill songsByGroup
 * and keys, which feed both the pinned list adapter and the key list adapter. Text edits post a
 * delayed message through MusicHandler, which calls runSearch; that starts SearchMusicTask over
 * songsByGroup, and its results go to SearchResultAdapter. setState decides which of the loading,
 * default, result and empty layouts is visible, and the currentState it records drives back-button
 * handling.
 */
package com.jalsaria.app.ui.pushlocalresource

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.jalsaria.app.R
import com.jalsaria.app.base.BaseActionBarActivity
import com.jalsaria.app.widget.EmptyRelativeLayout
import com.jalsaria.app.widget.pinnedheaderlistview.PinnedHeaderListView

import app.resource.ids.SimpleAsyncTask
import app.resource.ids.WeakFragmentHandler

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.jalsaria.app.adapter.KeyAdapter
import app.localmusic.LocalMusicLoader
import app.localmusic.MusicListAdapter

import cast.executor.LocalPlayServer
import app.cast.DeviceConnector
import app.cast.base.CastListener
import app.media.model.AudioItem
import app.media.model.MediaBase
import app.cache.model.ShareContent

import java.util.Locale

/**
 * 投送本地音乐界面
 */
class PushLocalMusicActivity : BaseActionBarActivity(), TextWatcher, View.OnClickListener,
    View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
    TextView.OnEditorActionListener, LocalMusicLoader.LoadListener {

    private lateinit var musicList: PinnedHeaderListView
    private lateinit var musicSearchEditText: EditText
    private lateinit var imageDelete: ImageView
    private lateinit var loadingLayout: View
    private lateinit var emptyLayout: EmptyRelativeLayout
    private lateinit var defaultLayout: View
    private lateinit var musicSearchResult: ListView
    private lateinit var rootView: View
    private lateinit var keyListView: ListView
    private lateinit var keyAdapter: KeyAdapter<String>
    private lateinit var sectionedAdapter: MusicListAdapter
    private lateinit var searchResultAdapter: SearchResultAdapter
    private lateinit var pinYinTips: TextView
    private lateinit var handler: MusicHandler
    private lateinit var immersionBar: ImmersionBar
    private val stateDefault = 1
    private val stateSearchEmpty = 2
    private var stateResults = 0
    private val stateEmpty = 3
    private val stateLoading = 4
    /**
     * Message codes for MusicHandler; msgSearch has the same number as stateLoading, but message
     * codes are only compared with msg.what and states only with currentState.
     */
    private val msgSearch = 4
    /**
     * Each edit removes the pending search message and posts it again, so a search runs 500 ms
     * after the last keystroke.
     */
    private val searchDelayMillis = 500L
    private val msgHideTips = 5
    /**
     * The key tip hides 2000 ms after the most recent showTips call.
     */
    private val tipsDelayMillis = 2000L
    /**
     * Non-null while a search runs: set in onPreExecute and cleared in onPostExecute, and
     * runSearch refuses to start a second task while it is set.
     */
    private var searchTask: SearchMusicTask? = null
    /**
     * Maps each group key to its songs, while keys gives the display order; onLoaded replaces
     * both, and scrollToGroup and the background search read them.
     */
    private var songsByGroup: HashMap<String, ArrayList<ShareContent>> = HashMap()
    private var currentState: Int = 0
    private var keys: List<String> = ArrayList()
    /**
     * Key list index under the finger during a slide; -1 means nothing is pending, so ACTION_UP
     * scrolls at most once per slide.
     */
    private var touchedPosition: Int = 0
    /**
     * Last keyword searched, also inserted into the empty-search hint text.
     */
    private var searchKeyword: String = ""

    override fun onEmpty() {
        setState(stateEmpty)
    }

    /**
     * A null map or key list is treated like an empty library. The key adapter and the section
     * adapter get the same keys list, so key list positions line up with the group order that
     * scrollToGroup counts through.
     */
    override fun onLoaded(s: HashMap<String, ArrayList<ShareContent>>?, p: List<String>?) {
        if (s == null || p == null) {
            setState(stateEmpty)
            return
        }
        songsByGroup = s!!
        keys = p!!
        setState(stateDefault)
        keyAdapter.setItems(keys)
        Log.d("tagsss", p.toString() + "")
        sectionedAdapter.setData(songsByGroup, keys)
    }

    override fun onLoadStart() {
        setState(stateLoading)
    }

    /**
     * Clearing the field only cancels a pending search; it starts nothing.
     */
    override fun afterTextChanged(s: Editable) {
        val key = musicSearchEditText.text.toString().trim()
        handler.removeMessages(msgSearch)
        if (!TextUtils.isEmpty(key)) {
            handler.sendEmptyMessageDelayed(msgSearch, searchDelayMillis)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Converts a key index into a flat list position by adding each earlier group's song count
     * plus one header row. For keys A, B, C where A has 3 songs and B has 2, pos 2 gives
     * (3+1)+(2+1)=7, the header of C. Keys with no map entry add nothing, and an index past the
     * end of keys is ignored.
     */
    private fun scrollToGroup(pos: Int) {
        if (keys.size > pos) {
            val queryName = keys[pos]
            var targetIndex = 0
            for (i in 0 until pos) {
                val groupName = keys[i]
                if (songsByGroup.containsKey(groupName)) {
                    val groupMusics = songsByGroup[groupName]
                    if (groupMusics != null) {
                        // each group takes its items plus one header row
                        targetIndex = targetIndex + groupMusics.size + 1
                    }
                }
            }
            musicList.setSelection(targetIndex)
            showTips(queryName)
        }
    }

    /**
     * Records the state even for an unknown value, which changes no view. The two empty states
     * show emptyLayout with their own hint and return early; the other known states fall through
     * to hide emptyLayout.
     */
    private fun setState(s: Int) {
        this.currentState = s
        if (s == stateDefault) {
            loadingLayout.visibility = View.GONE
            defaultLayout.visibility = View.VISIBLE
            musicSearchResult.visibility = View.GONE
        } else if (s == stateResults) {
            loadingLayout.visibility = View.GONE
            defaultLayout.visibility = View.GONE
            musicSearchResult.visibility = View.VISIBLE
        } else if (s == stateSearchEmpty) {
            loadingLayout.visibility = View.GONE
            defaultLayout.visibility = View.GONE
            musicSearchResult.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            emptyLayout.setHintImage(R.drawable.ic_music)
            // searchKeyword is set by runSearch before the task starts, so the hint names the
            // keyword that found nothing.
            val emptyStr = getString(R.string.search_local_music_empty, searchKeyword)
            emptyLayout.setHintText(emptyStr)
            return
        } else if (s == stateEmpty) {
            loadingLayout.visibility = View.GONE
            defaultLayout.visibility = View.GONE
            musicSearchResult.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            emptyLayout.setHintImage(R.drawable.ic_music)
            val emptyStr = getString(R.string.local_music_empty)
            emptyLayout.setHintText(emptyStr)
            return
        } else if (s == stateLoading) {
            loadingLayout.visibility = View.VISIBLE
            defaultLayout.visibility = View.GONE
            musicSearchResult.visibility = View.GONE
        } else {
            return
        }
        emptyLayout.visibility = View.GONE
    }

    /**
     * Removing and reposting the hide message keeps the tip visible while sliding, until 2 s after
     * the last call.
     */
    private fun showTips(queryName: String?) {
        pinYinTips.visibility = View.VISIBLE
        pinYinTips.text = queryName
        handler.removeMessages(msgHideTips)
        handler.sendEmptyMessageDelayed(msgHideTips, tipsDelayMillis)
    }

    private fun hideTips() {
        pinYinTips.visibility = View.GONE
    }

    /**
     * Reached from the debounced handler message and from the keyboard search action.
     */
    private fun runSearch() {
        val text = musicSearchEditText.text
        if (text != null) {
            searchKeyword = text.toString()
        } else {
            Toast.makeText(this, R.string.input_search_file_hint, Toast.LENGTH_SHORT).show()
        }
        // A second request during a running search only shows a toast and is dropped.
        if (searchTask != null) {
            Toast.makeText(this, R.string.input_search_file_hint2, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(searchKeyword)) {
            Toast.makeText(this, R.string.input_search_file_hint, Toast.LENGTH_SHORT).show()
        } else {
            // The new task registers itself in searchTask from onPreExecute.
            SearchMusicTask().start(searchKeyword)
        }
    }

    /**
     * From result or empty-search states, back clears the field (afterTextChanged then sees empty
     * text and cancels any pending search) and returns to the library view, or to the empty view
     * when nothing was loaded; any other state falls through to normal back handling.
     */
    override fun onBackPressed() {
        if (currentState == stateResults || currentState == stateSearchEmpty) {
            musicSearchEditText.setText("")
            setState(if (songsByGroup.isEmpty()) stateEmpty else stateDefault)
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Clearing the text also hides this button through onTextChanged.
            R.id.global_search_delete -> {
                musicSearchEditText.setText("")
                setState(stateDefault)
            }

            R.id.music_search_edit -> {
                musicSearchEditText.isCursorVisible = true
            }
            // Builds an AudioItem from the song: imageUrl passed through the local proxy as the
            // media address, targetUrl as the picture, summary as the artist, with empty strings
            // for null title or artist.
            R.id.layout -> {
                // getView in SearchResultAdapter stores the row's song as this view's tag.
                val mp3Info: ShareContent = v?.tag as ShareContent
                val proxyUrl = LocalPlayServer.Companion.getInstance().getProxyUrl(mp3Info.imageUrl)
                val title = mp3Info.title ?: ""
                val picUrl = LocalPlayServer.Companion.getInstance().getPicUrl(this@PushLocalMusicActivity, mp3Info.targetUrl)
                val artist = mp3Info.summary ?: ""
                DeviceConnector.getInstance().castMedia(AudioItem(proxyUrl, title, picUrl, artist), this@PushLocalMusicActivity, object : CastListener {
                    override fun onSuccess() {
                        // Toasts are shown only while the activity is resumed, since the callback
                        // can arrive after the user has left.
                        if (this@PushLocalMusicActivity.isActivityResumed()) {
                            Toast.makeText(this@PushLocalMusicActivity, this@PushLocalMusicActivity.getString(R.string.cast_success), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // A missing connection produces no feedback here.
                    override fun onNotConnected() {

                    }

                    override fun onError(media: MediaBase?, errorCode: Int) {
                        if (this@PushLocalMusicActivity.isActivityResumed()) {
                            Toast.makeText(this@PushLocalMusicActivity, this@PushLocalMusicActivity.getString(R.string.cast_failure, errorCode.toString()), Toast.LENGTH_SHORT).show()
                        }
                    }

                }, "cast_music")
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.local_muisc_title)
        setContentView(R.layout.activity_local_music)

        immersionBar = ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarAlpha(0.0f)
            statusBarDarkFont(true, 0.2f)
            init()
        }
        // The handler must exist before the text listener is added at the next lines, because
        // afterTextChanged uses it.
        handler = MusicHandler(this)
        defaultLayout = findViewById(R.id.default_layout)
        loadingLayout = findViewById(R.id.global_search_loading)
        rootView = findViewById(R.id.root)
        musicSearchEditText = findViewById(R.id.music_search_edit)
        musicSearchEditText.addTextChangedListener(this)
        musicSearchEditText.setOnEditorActionListener(this)
        musicSearchEditText.setOnClickListener(this)
        // The cursor stays hidden until the field is clicked or onGlobalLayout sees the keyboard
        // open.
        musicSearchEditText.isCursorVisible = false

        imageDelete = findViewById(R.id.global_search_delete)
        imageDelete.setOnClickListener(this)
        musicSearchResult = findViewById(R.id.music_search_result)
        searchResultAdapter = SearchResultAdapter(this)
        musicSearchResult.adapter = searchResultAdapter
        emptyLayout = findViewById(R.id.global_search_timeout)
        musicList = findViewById(R.id.pinnedListView)
        sectionedAdapter = MusicListAdapter(this)
        musicList.adapter = sectionedAdapter
        keyListView = findViewById(R.id.key_list)
        keyAdapter = KeyAdapter(this, R.layout.key_list_item, R.id.key)
        keyListView.adapter = keyAdapter
        keyListView.onItemClickListener = this
        keyListView.setOnTouchListener(this)
        pinYinTips = findViewById(R.id.yinpin_tips)
        // Loading starts only after every view and adapter is set, because the loader callbacks
        // call setState and fill the adapters.
        LocalMusicLoader().load(this,this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            runSearch()
        }
        // Returning false lets the keyboard's default action handling continue.
        return false
    }

    override fun onGlobalLayout() {
        val r = Rect()
        val view = window.decorView
        view.getWindowVisibleDisplayFrame(r)
        // With a 2000 px window and a 1200 px visible frame the ratio is 0.6, below 0.8, so the
        // cursor is shown.
        val screenHeight = view.height
        // the soft keyboard is taken as shown when the visible area is below 80% of the window
        val ratio = (r.bottom - r.top).toDouble() / screenHeight
        if (ratio < 0.8) {
            musicSearchEditText.isCursorVisible = true
        } else {
            musicSearchEditText.isCursorVisible = false
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        scrollToGroup(position)
    }

    /**
     * The layout listener is added in onResume and removed here, so keyboard checks run only while
     * resumed; below API 16 the older method name is used.
     */
    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT < 16) {
            rootView.viewTreeObserver.removeGlobalOnLayoutListener(this)
        } else {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The delete icon is shown only while the field has text.
        imageDelete.visibility = if (s.length <= 0) View.GONE else View.VISIBLE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returns false so the list still handles the touch normally, which lets a plain tap reach
        // onItemClick.
        val action = event.actionMasked
        val listView = v as ListView
        if (action == MotionEvent.ACTION_UP) {
            if (touchedPosition != -1) {
                scrollToGroup(touchedPosition)
                touchedPosition = -1
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // find the index key under the finger while sliding over the key list
            val itemRect = Rect()
            val childCount = listView.childCount
            val location = IntArray(2)
            listView.getLocationOnScreen(location)
            // Raw screen coordinates are made list-local for the hit test; with the list at screen
            // (1000, 300), a touch at (1020, 450) becomes (20, 150).
            val x = event.rawX.toInt() - location[0]
            val y = event.rawY.toInt() - location[1]
            // The child index is offset by the first visible key to give the index into keys.
            for (i in 0 until childCount) {
                val item = listView.getChildAt(i)
                item.getHitRect(itemRect)
                if (itemRect.contains(x, y)) {
                    touchedPosition = listView.firstVisiblePosition + i
                    showTips(keys[touchedPosition])
                    scrollToGroup(touchedPosition)
                }
            }
        }
        return false
    }

    /**
     * Holds the activity weakly, so a message that arrives after the activity is gone is dropped;
     * msg.what is compared against the activity's own message codes.
     */
    class MusicHandler(outerClassInstance: PushLocalMusicActivity) : WeakFragmentHandler<PushLocalMusicActivity>(outerClassInstance) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val ui = weakReference.get()
            if (ui != null) {
                val what = msg.what
                if (what == ui.msgSearch) {
                    ui.runSearch()
                } else if (what == ui.msgHideTips) {
                    ui.hideTips()
                }
            }
        }
    }

    /**
     * Matches the keyword case-insensitively, using the default locale, as a substring of each
     * song's title or summary. Songs missing either field are skipped, and results follow the
     * map's iteration order. onPostExecute clears searchTask before switching state, so a new
     * search can start right away.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SearchMusicTask : SimpleAsyncTask<String, Void, ArrayList<ShareContent>>() {
        override fun onPreExecute() {
            super.onPreExecute()
            this@PushLocalMusicActivity.searchTask = this
        }

        override fun doInBackground(vararg params: String): ArrayList<ShareContent> {
            val results = ArrayList<ShareContent>()
            if (params.isNotEmpty()) {
                val key = params[0].lowercase(Locale.getDefault())
                for ((_,value) in songsByGroup) {
                    if (value.isNotEmpty() && value.lastIndex >= 0) {
                        for (info in value) {
                            if (!TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.summary)) {
                                val title = info.title.lowercase(Locale.getDefault())
                                val singer = info.summary.lowercase(Locale.getDefault())
                                if (title.contains(key) || singer.contains(key)) {
                                    results.add(info)
                                }
                            }
                        }
                    }
                }

            }
            return results
        }

        override fun onPostExecute(result: ArrayList<ShareContent>) {
            super.onPostExecute(result)
            val state: Int = if (result.isEmpty()) {
                stateSearchEmpty
            } else {
                stateResults
            }
            this@PushLocalMusicActivity.searchTask = null
            this@PushLocalMusicActivity.setState(state)
            searchResultAdapter.setResults(result)
        }
    }

    /**
     * Rows keep a view holder in the tag of their root view, and each row's clickable layout
     * carries its ShareContent in its own tag.
     */
    inner class SearchResultAdapter(context: Context) : BaseAdapter() {
        private var resultList = ArrayList<ShareContent>()
        private val inflater: LayoutInflater

        init {
            this.inflater = LayoutInflater.from(context)
        }

        /**
         * Replaces the list with the task's result and redraws the rows.
         */
        fun setResults(result: ArrayList<ShareContent>) {
            this.resultList.clear()
            this.resultList = result
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return this.resultList.size
        }

        /**
         * Returns null for a position past the end.
         */
        override fun getItem(position: Int): Any? {
            return if (this.resultList.size > position) {
                this.resultList[position]
            } else {
                null
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
            var rootView: View?
            val holder: MusicItemViewHolder
            if (view == null) {
                rootView = inflater.inflate(R.layout.list_item, parent, false)
                holder = MusicItemViewHolder(rootView)
                rootView.tag = holder
            } else {
                rootView = view
                holder = rootView.tag as MusicItemViewHolder
            }
            if (this.resultList.size > position) {
                val entry = this.resultList[position]
                if (TextUtils.isEmpty(entry.summary)) {
                    holder.singerText.visibility = View.INVISIBLE
                } else {
                    holder.singerText.visibility = View.VISIBLE
                    holder.singerText.text = entry.summary
                }
                // The cover is loaded from targetUrl, the same field the cast uses as its picture,
                // with a default image shown until it loads.
                val builder = Glide.with(this@PushLocalMusicActivity).load(entry.targetUrl)
                builder.placeholder(R.drawable.default_music)
                builder.into(holder.picImage)
                if (TextUtils.isEmpty(entry.title)) {
                    holder.nameText.visibility = View.INVISIBLE
                } else {
                    holder.nameText.visibility = View.VISIBLE
                    holder.nameText.text = entry.title
                }
                // onClick reads this tag back as the song to cast.
                holder.layoutView.tag = entry
                holder.layoutView.setOnClickListener(this@PushLocalMusicActivity)
                holder.lineView.visibility = View.VISIBLE
            }
            return rootView!!
        }

        /**
         * Looks up the row's child views once per inflated row, so recycled rows skip the lookups.
         */
        inner class MusicItemViewHolder(view: View) {
            val nameText: TextView
            val singerText: TextView
            val picImage: ImageView
            val lineView: View
            val layoutView: View

            init {
                this.nameText = view.findViewById(R.id.item_name)
                this.singerText = view.findViewById(R.id.item_singer)
                this.picImage = view.findViewById(R.id.item_pic)
                view.findViewById<ImageView>(R.id.item_push_music)
                this.lineView = view.findViewById(R.id.line)
                this.layoutView = view.findViewById(R.id.layout)
            }
        }

    }
}
