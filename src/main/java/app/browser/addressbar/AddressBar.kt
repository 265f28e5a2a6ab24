/*
 * Drives a browser address bar inside a toolbar, switching it between an INPUT look for typing and
 * a SHOW look for the loaded page. Focus, enter, back, action-button and suggestion-click events
 * all lead into navigateTo. navigateTo turns the text into a URL, looking non-URL words up through
 * WordLookup, then hands it to the listener's loadUrl and returns the bar to SHOW. currentHistory
 * holds the title and URL shown in each state: focusing the field puts the URL back for editing,
 * and navigation or recordHistory updates it. attach must be called after construction to wire the
 * listeners and adapter and enter INPUT.
 */
package app.browser.addressbar

import android.content.Context
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.transition.ChangeBounds
import androidx.transition.TransitionSet
import app.webcast.UrlItem
import app.webcast.WordLookup
import app.cast.DeviceListDialogFragment
import app.util2.UrlUtils
import com.tencent.bugly.crashreport.CrashReport
import com.jalsaria.app.R
import androidx.transition.TransitionManager

/**
 * Takes the toolbar that holds the address views, the listener that supplies the activity and
 * loads URLs, and the list that shows suggestions.
 */
class AddressBar(
    toolbarView: Toolbar,
    addressBarEventListener: AddressBarEventListener,
    tipsListView: ListView
) : View.OnClickListener {
    private val listener: AddressBarEventListener
    private val finishButton: ImageView
    private val clearButton: ImageView
    private val actionButton: TextView
    private val deviceButton: ImageView
    var suggestionList: ListView
        private set
    private val suggestAdapter: SuggestAdapter
    /**
     * Title and URL of the current page; it starts with empty strings and zero counts until
     * recordHistory or a saving navigation fills it.
     */
    private val currentHistory = UrlItem("", "", 0, 0, 0L)
    /**
     * Both transitions animate only addressEdit's bounds; changeState picks one by the state it is
     * entering.
     */
    private val inputTransition: TransitionSet
    private val showTransition: TransitionSet
    private val toolbar: ViewGroup
    var engineSelector: LinearLayout
        private set
    var addressEdit: EditText
        private set
    private val addressFrame: ViewGroup
    /**
     * Cleared by the text watcher on the first change with null or non-empty text, and set again
     * only through setSuggestionsEnabled.
     */
    private var suggestionsEnabled = true
    /**
     * Starts as UNKNOWN so the first changeState call never hits the early return for an unchanged
     * state.
     */
    private var state: BarState = BarState.UNKNOWN
    var completionEnabled = true
        private set

    init {
        suggestAdapter = SuggestAdapter(addressBarEventListener.activity)
        this.listener = addressBarEventListener
        suggestionList = tipsListView
        engineSelector = toolbarView.findViewById(R.id.llSelectEngine)
        addressEdit = toolbarView.findViewById(R.id.address_edit)
        finishButton = toolbarView.findViewById(R.id.finish_button)
        clearButton = toolbarView.findViewById(R.id.clear_edit)
        actionButton = toolbarView.findViewById(R.id.address_action)
        deviceButton = toolbarView.findViewById(R.id.choose_device)
        toolbar = toolbarView
        addressFrame = toolbarView.findViewById(R.id.address_frame)
        inputTransition = TransitionSet().apply {
            addTransition(ChangeBounds())
        }.addTarget(addressEdit)
        showTransition = TransitionSet().apply {
            addTransition(ChangeBounds())
        }.addTarget(addressEdit)
        finishButton.setOnClickListener(this)
        clearButton.setOnClickListener(this)
        actionButton.setOnClickListener(this)
        // Loads the raw text directly, skipping navigateTo's word lookup, http prefix, keyboard
        // hiding and state change; the second argument is true only when the field is empty.
        actionButton.setOnLongClickListener(object :View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                listener.loadUrl(addressEdit.text.toString(), detectInputType() == InputType.HAS_NOTHING)
                return true
            }

        })
        deviceButton.setOnClickListener(this)
    }

    fun setFavicon(bitmap: Bitmap?) {

    }

    fun release() {}

    /**
     * Focuses the field at once but asks for the soft keyboard 200 ms later, posted on the field,
     * so the request follows the focus change; any failure goes to CrashReport instead of being
     * thrown.
     */
    fun showKeyboard(activity: Context) {
        addressEdit.requestFocus()
        addressEdit.postDelayed({
            try {
                val inputMgr =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMgr?.showSoftInput(addressEdit, InputMethodManager.SHOW_IMPLICIT)
            } catch (ex: java.lang.Exception) {
                CrashReport.postCatchedException(ex)
            }
        }, 200)
    }

    /**
     * Hides the soft keyboard for the window that v belongs to, using its application window
     * token.
     */
    fun hideKeyboard(ctx: Context, v: View) {
        val inputMgr = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMgr?.hideSoftInputFromWindow(v.applicationWindowToken, 0)
    }

    /**
     * Re-entering the current state does nothing. Each switch starts a delayed ChangeBounds
     * transition on the toolbar before changing visibility and margins, so the resize of
     * addressEdit is animated; UNKNOWN only records the state.
     */
    private fun changeState(nextState: BarState) {
        if (nextState == state) {
            return
        }
        when (nextState) {
            BarState.INPUT -> {
                TransitionManager.beginDelayedTransition(toolbar, inputTransition)
                finishButton.visibility = View.GONE
                deviceButton.setVisibility(View.GONE)
                actionButton.visibility = View.VISIBLE
                addressFrame.setBackgroundResource(R.drawable.address_frame_input)
                val layoutParams =
                    addressFrame.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                // Sets the clear button and action label to match the text already in the field.
                updateActionButton()
            }
            BarState.SHOW -> {
                TransitionManager.beginDelayedTransition(toolbar, showTransition)
                finishButton.visibility = View.VISIBLE
                deviceButton.setVisibility(View.VISIBLE)
                // The clear button is hidden only here; in INPUT its visibility is left to
                // updateActionButton.
                clearButton.visibility = View.GONE
                actionButton.visibility = View.GONE
                addressFrame.setBackgroundResource(R.drawable.address_frame_show)
                val layoutParams =
                    addressFrame.layoutParams as ViewGroup.MarginLayoutParams
                val m =
                    listener.activity.resources.getDimensionPixelSize(R.dimen.address_frame_margin)
                // Only the top and bottom margins take the dimension; left and right keep their
                // current values, including the zeros set by INPUT.
                layoutParams.setMargins(layoutParams.leftMargin, m, layoutParams.rightMargin, m)
            }
            else -> {
            }
        }
        state = nextState
    }

    private fun setAddressText(text: String?) {
        addressEdit.setText(text)
    }

    /**
     * Stores the page title and URL with the current time. The visible text changes only in SHOW,
     * so text being typed in INPUT is not overwritten.
     */
    fun recordHistory(text: String, urls: String) {
        if (state == BarState.SHOW) {
            currentHistory.url == urls
            setAddressText(text)
        }
        currentHistory.url = urls
        currentHistory.title = text
        currentHistory.lastVisitTime = System.currentTimeMillis()
    }

    /**
     * Null becomes empty text, and text that isn't a web URL is replaced by WordLookup's result
     * before the http prefix is added. With nosave false, the processed URL becomes both the title
     * and the URL of currentHistory, so the field shows that URL. With nosave true, currentHistory
     * is untouched and the field shows the previous title again while the new URL loads.
     */
    private fun navigateTo(text: String?, nosave: Boolean) {
        var text = text
        if (text == null) {
            text = ""
        }
        // The keyboard is hidden before loading, whichever event started the navigation.
        hideKeyboard(listener.activity, addressEdit)
        if (!UrlUtils.isWebUrl(text)) {
            text = WordLookup.INSTANCE.lookup(listener.activity as Context, text)
        }
        val processed = UrlUtils.addHttpPrefix(text)
        if (!nosave) {
            currentHistory.title = processed
            currentHistory.url = processed
        }
        setAddressText(currentHistory.title)
        listener.loadUrl(processed, !nosave)
        changeState(BarState.SHOW)
    }

    fun getSuggestionsEnabled(): Boolean {
        return suggestionsEnabled
    }

    fun setSuggestionsEnabled(enable: Boolean) {
        suggestionsEnabled = enable
    }

    /**
     * Empty text is HAS_NOTHING; otherwise UrlUtils decides between HAS_URL and HAS_WORDS.
     */
    private fun detectInputType(): InputType {
        val text = addressEdit.text.toString()
        return if (TextUtils.isEmpty(text)) {
            InputType.HAS_NOTHING
        } else {
            if (UrlUtils.isWebUrl(text)) InputType.HAS_URL else InputType.HAS_WORDS
        }
    }

    fun loadClipboard(context: Context) {
        suggestAdapter.addClipboardItem(context)
    }

    /**
     * Each known completion type hides the suggestion list and engine selector and picks a target.
     * A word goes through WordLookup first, while a URL or pasted content is used as is. Any other
     * item type is ignored.
     */
    private val itemClickListener: AdapterView.OnItemClickListener =
        object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                var result: String? = null
                val item = suggestAdapter.getItem(position) as BaseCompletionItem
                if (item is WordCompletionItem) {
                    suggestionList.setVisibility(View.GONE)
                    engineSelector.setVisibility(View.GONE)
                    result = WordLookup.INSTANCE.lookup(listener.activity as Context, item.text)
                } else if (item is UrlCompletionItem) {
                    suggestionList.setVisibility(View.GONE)
                    engineSelector.setVisibility(View.GONE)
                    result = item.url
                } else if (item is PasteCompletionItem) {
                    suggestionList.setVisibility(View.GONE)
                    engineSelector.setVisibility(View.GONE)
                    result = item.content
                } else {
                    return
                }
                navigateTo(result, false)
            }
        }
    /**
     * Only events that carry KEYCODE_ENTER navigate; an IME action with a null event returns
     * false, so the default handling runs.
     */
    private val editorActionListener =
        TextView.OnEditorActionListener { v, actionId, event ->
            try {
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    suggestionList.setVisibility(View.GONE)
                    engineSelector.setVisibility(View.GONE)
                    navigateTo(v.text.toString(), false)
                    return@OnEditorActionListener true
                }
            } catch (ex: Exception) {
                CrashReport.postCatchedException(ex)
            }
            false
        }
    /**
     * Back is consumed on both key-down and key-up, but only the up event navigates, so one press
     * loads once; the text loads with nosave true.
     */
    private val keyListener = View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                navigateTo(addressEdit.text.toString(), true)
            }
            return@OnKeyListener true
        }
        false
    }
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // The action button is refreshed only in INPUT, because SHOW hides it.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            try {
                if (state == BarState.INPUT) {
                    updateActionButton()
                }
                // Filtering runs only for non-empty text while completion is on. submitWithoutSuggest
                // turns completion back on once its navigation is done.
                if (completionEnabled && s != null && s.length > 0) {
                    suggestAdapter.getFilter().filter(s)
                }
                if (!suggestionsEnabled) return
                if (s == null || s.length > 0) {
                    suggestionsEnabled = false
                }
            } catch (ex: Exception) {
                CrashReport.postCatchedException(ex)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
    /**
     * Gaining focus swaps the shown title for the stored URL and enters INPUT. selectAll is posted
     * so it runs after the text and focus changes, and typing then replaces the whole URL. Losing
     * focus navigates to the field's text with nosave true.
     */
    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        addressEdit.isCursorVisible = hasFocus
        if (hasFocus) {
            setAddressText(currentHistory.url)
            changeState(BarState.INPUT)
            addressEdit.post(Runnable {
                try {
                    addressEdit.selectAll()
                } catch (ex: Throwable) {
                    CrashReport.postCatchedException(ex)
                }
            })
        } else {
            navigateTo(addressEdit.text.toString(), true)
        }
    }

    /**
     * Adds the adapter, the listeners and the enter label to the views, then enters INPUT. Each
     * call adds one more text watcher through addTextChangedListener.
     */
    fun attach() {
        suggestionList.adapter = suggestAdapter
        suggestionList.onItemClickListener = itemClickListener
        addressEdit.setImeActionLabel(listener.activity.getString(R.string.keyboard_enter),
            KeyEvent.KEYCODE_ENTER)
        addressEdit.setOnEditorActionListener(editorActionListener)
        addressEdit.onFocusChangeListener = focusListener
        addressEdit.addTextChangedListener(textWatcher)
        addressEdit.setOnKeyListener(keyListener)
        changeState(BarState.INPUT)
    }

    /**
     * With completion off, the setText inside navigateTo triggers onTextChanged without starting a
     * suggestion filter for the restored text. The catch sends failures to CrashReport instead of
     * throwing them.
     */
    fun submitWithoutSuggest() {
        completionEnabled = false
        try {
            navigateTo(addressEdit.text.toString(), true)
        } catch (ex: Exception) {
            CrashReport.postCatchedException(ex)
        } finally {
            completionEnabled = true
        }
    }

    /**
     * For example, an empty field hides the clear button and shows the cancel label, and a web URL
     * shows the clear button with the go label.
     */
    fun updateActionButton() {
        val type = detectInputType()
        when (type) {
            InputType.HAS_WORDS -> {
                clearButton.visibility = View.VISIBLE
                actionButton.setText(R.string.address_action_search)
            }
            InputType.HAS_URL -> {
                clearButton.visibility = View.VISIBLE
                actionButton.setText(R.string.address_action_go)
            }
            InputType.HAS_NOTHING -> {
                clearButton.visibility = View.GONE
                actionButton.setText(R.string.address_action_cancel)
            }
        }
    }

    /**
     * The action button navigates with nosave true only for an empty field. It then returns unless
     * the field is still empty and suggestionsEnabled is true, in which case it falls through to
     * finish. The finish button always reaches finish, while the clear and device buttons return
     * first.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.address_action -> {
                suggestionList.visibility = View.GONE
                engineSelector.visibility = View.GONE
                navigateTo(addressEdit.text.toString(), detectInputType() == InputType.HAS_NOTHING)
                if (detectInputType() != InputType.HAS_NOTHING || !suggestionsEnabled) return
            }
            R.id.clear_edit -> {
                // In INPUT, the text watcher turns this empty text into the HAS_NOTHING look.
                setAddressText("")
                return
            }
            R.id.choose_device -> {
                val deviceDialog = DeviceListDialogFragment()
                deviceDialog.show(listener.activity.getSupportFragmentManager(), "device_dialog")
                return
            }
            R.id.finish_button -> {
                // finishes the activity below
            }
            else -> return
        }
        listener.activity.finish()
    }
}
