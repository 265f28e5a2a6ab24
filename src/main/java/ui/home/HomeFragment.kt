/*
 * Builds a home screen that fetches a JSON configuration through ApiClient.getExtraConfig, caches
 * the reply under "website_data" and turns its "data" object into a flat list of typed rows for a
 * PRListView. bindData converts the JSON into SectionBase rows. HomeAdapter picks a layout and
 * view holder by each row's type. The view holders set the fragment itself as click listener and
 * put the row's model in the view tag, so onClick can route by view id and read the tag. The
 * cached copy is read in onCreateView and bound in onResume, while the network callback shows the
 * error view only when nothing is cached. EventBus delivery is limited to the resumed span by
 * registering in onResume and unregistering in onPause.
 */
package ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import com.jalsaria.app.R
import com.jalsaria.app.Router
import app.bus.EventBus
import app.misc.Marker
import app.misc.Probe
import app.api.ApiClient
import app.api.ConfigManager
import app.http.handler.HttpHeader
import app.http.handler.JsonHttpHandler
import app.home.model.BannerItem
import app.home.model.BannerSection
import com.jalsaria.app.http.net.LiveModel
import com.jalsaria.app.live.LivePlayUrl
import com.jalsaria.app.ui.player.PlayerActivity
import app.home.model.LiveSection
import app.home.model.WebSiteItem
import app.home.model.WebSiteSection
import app.home.model.SectionBase
import app.home.model.VideoSection
import app.home.model.VideoItem
import com.jalsaria.app.ui.browser.BrowserActivity
import app.cast.DeviceListDialogFragment
import app.util2.getJson
import app.util2.putString
import com.jalsaria.app.widget.BannerViewPager
import com.jalsaria.app.widget.EmptyRelativeLayout
import com.jalsaria.app.widget.NetPageIndicator
import com.jalsaria.app.widget.prlistview.PRListView
import androidx.recyclerview.widget.PagerSnapHelper
import com.bumptech.glide.Glide
import org.json.JSONArray
import org.json.JSONObject

/**
 * Also the single click listener for the search bars, the device button, the retry text and every
 * tile the view holders wire up.
 */
class HomeFragment : Fragment(), View.OnClickListener {
    /**
     * Rows built by the last bindData call; it is cleared and refilled on each call and then
     * copied into the adapter.
     */
    private var items = ArrayList<SectionBase>()
    private lateinit var mAdapter: HomeAdapter
    private lateinit var mPRListView: PRListView

    // 内容状态
    private var contentState = 0
    /**
     * contentState stays 0 in the shown code, so 0 means content shown; these two values must
     * differ from it for showState to reach their branches.
     */
    private val STATE_LOADING = 1
    private val STATE_ERROR = 2

    // 数据
    private var websiteData: JSONObject? = null

    /**
     * mLoadingView, mRefreshView, mPRListView and rlHistory are the four views that showState
     * toggles together.
     */
    private lateinit var mLoadingView: View
    private lateinit var mRefreshView: EmptyRelativeLayout
    private lateinit var rlHistory: RelativeLayout
    private lateinit var svMain: NestedScrollView

    /**
     * Created once on first use, so the first request in onCreateView and each retry from onClick
     * share one handler. Its methods reach views through showState and bindData, which need
     * onCreateView to have run.
     */
    val callback by lazy {
        object : JsonHttpHandler() {
            override fun onSuccessJsonArray(
                statusCode: Int,
                headers: Array<HttpHeader>?,
                array: JSONArray?
            ) {
                // An array reply has no "data" object, so nothing is bound; cached content stays
                // on screen and only an empty screen switches to the error view.
                if (websiteData == null) {
                    showState(STATE_ERROR)
                }
            }

            override fun onSuccessJsonObject(
                statusCode: Int,
                headers: Array<HttpHeader>?,
                jSONObject: JSONObject?
            ) {
                // The response can arrive after the fragment is detached, so it is dropped when
                // context is null. A reply without a data object is treated like a failure.
                // Otherwise it is cached before binding, so the next onCreateView
                // can show it at once.
                if (jSONObject != null && context != null) {
                    if (jSONObject.optJSONObject("data") == null) {
                        if (websiteData == null) {
                            showState(STATE_ERROR)
                        }
                        return
                    }
                    // Stored as a string, so getJson in onCreateView can rebuild the object later.
                    putString(context!!, "website_data", jSONObject.toString())
                    websiteData = jSONObject
                    // bindData ends with showState(contentState), which hides the loading
                    // indicator shown before the request.
                    bindData(jSONObject)
                }
            }

            override fun onFailureText(
                statusCode: Int,
                headers: Array<HttpHeader>?,
                responseString: String?,
                throwable: Throwable?
            ) {
                // A failed request after cached data was bound leaves that content visible.
                if (websiteData == null) {
                    showState(STATE_ERROR)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Order matters: the state views must be found before showState runs, and the adapter is
        // set before any bind. The cache is only read here and bound in onResume, which then hides
        // the loading view even while the request is still pending.
        val rootView = inflater.inflate(R.layout.fragment_main, container, false)
        mPRListView = rootView.findViewById(R.id.fragment_main_listview)
        // activity!! needs the fragment to be attached; the adapter's inflater comes from the
        // activity.
        mAdapter = HomeAdapter(activity!!)
        // Pull-to-load-more is off, since bindData builds the whole list from one response.
        mPRListView.setPullLoadEnable(false)
        mPRListView.setColorRes(R.color.white, 0)
        mPRListView.setGrayLineStatus(false)

        // 状态
        mLoadingView = rootView.findViewById(R.id.forscreen_loading_progress)
        mRefreshView = rootView.findViewById(R.id.network_error)
        // Sends the error view's retry text to onClick, where empty_base_text_sub restarts the
        // request.
        mRefreshView.setHintTextSubListener(this)
        rlHistory = rootView.findViewById(R.id.rl_history)

        // 从本地获取历史数据
        websiteData = getJson(context, "website_data")

        val searchbgRl: RelativeLayout = rootView.findViewById(R.id.edit_text_bg)
        // The in-list bar and its pinned copy share one branch in onClick.
        searchbgRl.setOnClickListener(this)

        val searchbgRlTop: RelativeLayout = rootView.findViewById(R.id.edit_text_bg_copy)
        searchbgRlTop.setOnClickListener(this)

        val pushImg: ImageView = rootView.findViewById(R.id.search_device)
        pushImg.setOnClickListener(this)

        val pushImgTop: ImageView = rootView.findViewById(R.id.search_device_copy)
        pushImgTop.setOnClickListener(this)

        val adImg: ImageView = rootView.findViewById(R.id.float_ad)

        val adImgTop: ImageView = rootView.findViewById(R.id.float_ad_copy)

        mPRListView.adapter = mAdapter

        // 更新
        showState(STATE_LOADING)
        // 从网络获取数据
        ApiClient.getExtraConfig(callback)

        // Same view as searchbgRlTop, looked up again; it is made focusable in touch mode and
        // asked to take focus when the view is created.
        val focusView: RelativeLayout = rootView.findViewById(R.id.edit_text_bg_copy)
        focusView.isFocusable = true
        focusView.isFocusableInTouchMode = true
        focusView.requestFocus()

        // Pixel offset that the scroll listener compares the in-list search bar against.
        val marginTop: Float = activity!!.getResources().getDimension(R.dimen.margintop)

        svMain = rootView.findViewById(R.id.svMain)
        // 搜索栏滚出顶部时显示顶部的搜索栏副本
        svMain.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // getLocationOnScreen fills index 1 with the bar's y position on screen, in
                // pixels.
                val location = IntArray(2)

                requireView().findViewById<RelativeLayout>(R.id.edit_text_bg)
                    .getLocationOnScreen(location)
                // Example: with marginTop at 100 px, a bar at y 60 has scrolled above that line,
                // so the pinned copy is shown; at y 300 the copy is hidden again. The check runs
                // on every scroll change.
                if (location[1] < marginTop) {
                    requireView().findViewById<LinearLayout>(R.id.edit_text_layout_copy).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.edit_text_layout_copy).visibility =
                        View.GONE
                }
            }
        })

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register call in onResume, so the subscribers below run only while the
        // fragment is resumed.
        EventBus.getInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Rebinding rebuilds every row, and bindData rereads the live switch each time, so a
        // changed switch shows up when the user returns to this screen.
        if (websiteData != null) {
            bindData(websiteData)
        }
        refreshHistory()
        EventBus.getInstance().register(this)
    }

    /**
     * A Marker event rebuilds the rows from the cached or last received JSON; bindData returns at
     * once on null.
     */
    @Subscribe
    fun onLiveChannelClicked(event: Marker) {
        bindData(websiteData)
    }

    @Subscribe
    fun onHomeDialogStateChange(event: Probe) {
        event.isSupported
    }

    /**
     * Resolves an id resource by its name at runtime, as in "net_item3"; Resources.getIdentifier
     * returns 0 when no id has that name. Reads context, so the fragment must be attached.
     */
    fun getIdentifierId(idName: String): Int {
        return context!!.resources.getIdentifier(idName, "id", context!!.packageName)
    }

    // 绑定数据
    private fun bindData(jsonObj: JSONObject?) {
        // Rows are added in a fixed order: banner, website grid, live channels, then each video
        // group as a title row followed by its video rows. The "data" object must be present; in
        // the shown code, JSON stored in websiteData has passed the check in onSuccessJsonObject
        // or came from the cache written after it.
        if (jsonObj == null) return
        items!!.clear()
        val data = jsonObj.optJSONObject("data")!!
        // banner
        val bannerArr = data.optJSONArray("banner") ?: null
        // An absent or empty "banner" array adds no banner row, and the same holds for "website"
        // below.
        if (null != bannerArr && bannerArr!!.length() > 0) {
            // The adapter treats type 0 as BannerSection, type 1 as WebSiteSection and type 2 as
            // LiveSection, so each model added here must report the matching type.
            items!!.add(BannerSection(bannerArr,activity!!))
        }

        // 导航
        val netArr = data.optJSONArray("website") ?: null
        if (null != netArr && netArr!!.length() > 0) {
            items!!.add(WebSiteSection(netArr))
        }

        // 检测live开关
        val showLive = (ConfigManager.instance.getLiveSwitch().getValue() == 0)

        // 频道直播
        if (!data.has("often") || !showLive) {
        } else {
            // Reached only when "often" exists and the live switch value is 0.
            val liveArr = data.optJSONArray("often")!!
            items!!.add(LiveSection(activity!!, liveArr))
        }

        // Each entry of "video" is a group with "type", "showtype" and a "data" array whose
        // elements are themselves arrays, one per row on screen.
        if (data.has("video")) {
            val videoArray = data.optJSONArray("video")
            if (null != videoArray && data.length() - 1 >= 0) {
                val videoSize = videoArray.length()

                for (i in 0 until videoSize) {
                    val itemObj: JSONObject = videoArray.optJSONObject(i) ?: continue
                    val type: String = itemObj.optString("type")
                    // Title row of type 3 carrying the group's "type" string, placed before that
                    // group's video rows.
                    items!!.add(SectionBase(3,type))
                    val arr = itemObj.optJSONArray("data")
                    var size = arr!!.length()
                    for (j in 0 until size) {
                        // Entries that are not arrays are skipped, so a group can yield fewer rows
                        // than its "data" length.
                        val model: JSONArray = arr.optJSONArray(j) ?: continue
                        val showType = itemObj.optInt("showtype")
                        // showtype 0 selects type 5, the two-item horizontal layout; a missing
                        // showtype reads as 0 through optInt and also gives type 5. Other values
                        // give type 4, the three-item layout. Example: a group with showtype 1 and
                        // data [[a,b,c],[d]] adds a title row and two type-4 rows.
                        val index = if (showType == 0) 5 else 4
                        val videoLineModel = VideoSection(model)
                        videoLineModel.type = index
                        items.add(videoLineModel)
                    }
                }
            }
        }
        // The adapter copies the list, so later changes to items reach it only through the next
        // updateItems call.
        this.mAdapter.updateItems(items)
        // contentState is 0, so this matches the first branch of showState and reveals the list
        // and the history area.
        showState(this.contentState)
    }

    private fun openNet(v: View) {
        // The tag is set in NetItemViewHolder.bindNetItems; its router string goes to Router.open.
        val tag = v.tag as WebSiteItem
        val url = tag.router
        Router.open(url, activity!!)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {

                // Both the in-list search bar and its pinned copy open BrowserActivity.
                R.id.edit_text_bg, R.id.edit_text_bg_copy -> startActivity(
                    Intent(
                        activity,
                        BrowserActivity::class.java
                    )
                )
                // The dialog is shown only while the fragment is resumed; taps at other times are
                // dropped.
                R.id.search_device,R.id.search_device_copy -> if (isResumed) DeviceListDialogFragment().show(activity!!.supportFragmentManager, "device_dialog")
                // These ids are the ten net slots, the video slots of both video holders and the
                // three live slots, each carrying its model in the tag.
                R.id.net_item0, R.id.net_item1, R.id.net_item2, R.id.net_item3, R.id.net_item4, R.id.net_item5, R.id.net_item6, R.id.net_item7, R.id.net_item8, R.id.net_item9 -> openNet(
                    v
                )
                R.id.video_item0, R.id.video_item1, R.id.video_item2, R.id.video_item_h0, R.id.video_item_h1 -> openVideo(
                    v
                )
                R.id.layout_live_item0, R.id.layout_live_item1, R.id.layout_live_item2 -> openLive(v)
                // Retry from the error view: shows the loading view and sends the request again
                // through the shared callback.
                R.id.empty_base_text_sub -> {
                    showState(STATE_LOADING)
                    ApiClient.getExtraConfig(callback)
                }
            }
        }
    }

    private fun openVideo(v: View) {
        // Tag set by ThreeVideoViewHolder or TwoVideoViewHolder.
        val tag = v.tag as VideoItem
        val url = tag.router
        Router.open(url, activity!!)
    }

    private fun openLive(v: View) {
        val tag = v.tag as LiveModel
        // Starts the player with a one-entry list built from the tapped channel's play URL and
        // name; the tag is set in LiveViewHolder.bindLive.
        PlayerActivity.start(activity!!, arrayListOf(LivePlayUrl(tag.livePlayUrl, 0, tag.liveName, "")))
    }

    // 显示
    private fun showState(state: Int) {
        // The first test compares with contentState, so passing 0 shows the list even though no
        // named constant exists for it. A value other than 0, 1 or 2 leaves all four views as they
        // are.
        if (state == contentState) {
            mLoadingView.visibility = View.GONE
            mRefreshView.visibility = View.GONE
            mPRListView.visibility = View.VISIBLE
            rlHistory.visibility = View.VISIBLE
        } else if (state == STATE_LOADING) {
            mLoadingView.visibility = View.VISIBLE
            mRefreshView.visibility = View.GONE
            mPRListView.visibility = View.GONE
            rlHistory.visibility = View.GONE
        } else if (state == STATE_ERROR) {
            mLoadingView.visibility = View.GONE
            mRefreshView.visibility = View.VISIBLE
            mPRListView.visibility = View.GONE
            rlHistory.visibility = View.GONE
        }
    }

    fun refreshHistory() {
    }

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    // 适配器
    private inner class HomeAdapter(activity: Context) : BaseAdapter() {
        /**
         * HomeAdapter keeps its own copy of the rows, filled only through updateItems, which also
         * asks the list to redraw.
         */
        private var mDatas = ArrayList<SectionBase>()
        private var context = activity
        private var mLayoutInflater: LayoutInflater

        init {
            mLayoutInflater = LayoutInflater.from(activity)
        }

        fun updateItems(data: ArrayList<SectionBase>) {
            this.mDatas.clear()
            this.mDatas.addAll(data)
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return mDatas.size
        }

        override fun getItem(position: Int): Any? {
            // Positions out of range return null instead of throwing.
            if (!this.mDatas.isEmpty() && this.mDatas.size > position) {
                return this.mDatas.get(position)
            }
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * ListView needs every view type to be below this count; bindData produces types 0 to 5.
         */
        override fun getViewTypeCount(): Int = 8

        override fun getItemViewType(position: Int): Int {
            // Reads the type each model carries, so the numbers set in bindData decide the layout
            // here.
            return this.mDatas.get(position).type
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            val viewType = getItemViewType(position)
            var holder: Any? = null
            // A view is inflated only when ListView has none to recycle. ListView recycles within
            // the same view type, so the holder kept in the tag matches viewType in the casts
            // below.
            if (view == null) {
                when (viewType) {
                    0 -> {
                        view = mLayoutInflater.inflate(R.layout.layout_header, parent,false)
                        holder = BannerViewHolder(context, view)
                    }
                    1 -> {
                        view = mLayoutInflater.inflate(R.layout.layout_net, parent,false)
                        // The net row is filled from the list passed here when it is inflated.
                        // Binding for type 1 refills a recycled net row when its section changes.
                        holder = NetViewHolder(context, view, mDatas.get(position) as WebSiteSection)
                    }
                    2 -> {
                        view = mLayoutInflater.inflate(R.layout.layout_live, parent,false)
                        holder = LiveViewHolder(view)
                    }
                    3 -> {
                        view = mLayoutInflater.inflate(R.layout.layout_title, parent,false)
                        holder = TitleViewHolder(view)
                    }
                    4 -> {
                        view = mLayoutInflater.inflate(R.layout.layout_video, parent,false)
                        holder = ThreeVideoViewHolder(view)
                    }
                    5 -> {
                        view = mLayoutInflater.inflate(R.layout.layout_video_h, parent,false)
                        holder = TwoVideoViewHolder(view)
                    }
                    else -> throw IllegalArgumentException("index fm type obj error")
                }
                view.setTag(holder)
            }
            checkNotNull(view)
            // 绑定数据
            when (viewType) {
                // Binding runs for new and recycled views alike, each time with the model at this
                // position.
                0 -> {
                    val bannerHolder = view.tag as BannerViewHolder
                    val bannerListModel = this.mDatas.get(position) as BannerSection
                    bannerHolder.bindBanner(bannerListModel)
                }
                1 -> {
                    val netHolder = view.tag as NetViewHolder
                    netHolder.bindNet(mDatas.get(position) as WebSiteSection)
                }
                2 -> {
                    val liveHolder = view.tag as LiveViewHolder
                    val liveListModel = mDatas.get(position) as LiveSection
                    liveHolder.bindLive(liveListModel)
                }
                3 -> {
                    val sortHolder = view.tag as TitleViewHolder
                    val baseModel = this.mDatas[position]
                    sortHolder.bindTitle(baseModel)
                }
                4 -> {
                    val videosHolder = view.tag as ThreeVideoViewHolder
                    val videoLineModel = this.mDatas.get(position) as VideoSection
                    videosHolder.bindVideos(videoLineModel)
                }
                5 -> {
                    val videoHorizontalHolder = view.tag as TwoVideoViewHolder
                    val videoLineModel = this.mDatas.get(position) as VideoSection
                    videoHorizontalHolder.bindHorizontalVideos(videoLineModel)
                }
            }
            return view
        }
    }

    // banner
    private inner class BannerViewHolder(context: Context, view: View) {
        /**
         * Looked up once when the header row is inflated and reused for each later bind.
         */
        private val bannerViewPager: BannerViewPager

        init {
            bannerViewPager = view.findViewById(R.id.binner_main)
        }

        fun bindBanner(bannerListModel: BannerSection) {
            // An empty banner list leaves the pager as it was.
            if (!bannerListModel.banners.isEmpty()) {
                val banners = ArrayList<String>()
                val size = bannerListModel.banners.size
                for (i in 0..size - 1) {
                    val bannerModel = bannerListModel.banners[i] as BannerItem
                    banners.add(bannerModel.banner)
                }
                bannerViewPager.setImagesUrl(banners)
                bannerViewPager.setPoinstPosition(0)
                // The listener is replaced on each bind and reads the section passed to this call,
                // so a click position indexes the same list that supplied the images.
                bannerViewPager.setOnItemClickListener(object : BannerViewPager.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        val bannerModel = bannerListModel.banners[position] as BannerItem
                        Router.open(bannerModel.router, activity)
                    }
                })
            }
        }
    }

    // 网址推荐
    private inner class NetViewHolder(context: Context, view: View, netModelList: WebSiteSection) {
        /**
         * Shows one page per RecyclerView item in a horizontal list with a dot indicator; section
         * remembers the last bound data for bindNet's comparison.
         */
        private var recyclerView: RecyclerView
        private var pointLayout: LinearLayout
        private var pagerChangeListener: NetPageIndicator
        private var section: WebSiteSection = netModelList

        init {
            recyclerView = view.findViewById(R.id.net_recyclerview)
            pointLayout = view.findViewById(R.id.net_layout_point)
            // PagerSnapHelper settles each scroll on a single item, so a swipe lands on one page.
            PagerSnapHelper().attachToRecyclerView(recyclerView)
            val layoutManager = LinearLayoutManager(context)
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            recyclerView.setLayoutManager(layoutManager)
            // 适配器
            val adapter = NetAdapter(netModelList, context)
            // 设置适配器
            recyclerView.setAdapter(adapter)
            recyclerView.getAdapter()!!.notifyDataSetChanged()
            // One dot per page, with the first selected to match the starting position.
            pagerChangeListener = NetPageIndicator(context, pointLayout, netModelList.pages.size)
            pagerChangeListener.selectPage(0)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val currentPos: Int = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastPostion: Int = layoutManager.findLastCompletelyVisibleItemPosition()
                    // Both positions are equal when exactly one page is fully visible, as after a
                    // snap. Example: after swiping to the third page both return 2, and dot 2 is
                    // selected.
                    if (currentPos == lastPostion) {
                        pagerChangeListener.selectPage(lastPostion)
                    }
                }
            })
        }

        fun bindNet(netModelList: WebSiteSection) {
            // Unchanged entries keep the row as it is, so a resume does not reset its page.
            val entries = { s: WebSiteSection -> s.pages.flatten().map { listOf(it.name, it.icon, it.router) } }
            if (entries(netModelList) == entries(section)) return
            section = netModelList
            // A fresh adapter starts again at the first page; pointLayout is emptied before the
            // new indicator is built on it.
            recyclerView.setAdapter(NetAdapter(netModelList, recyclerView.context))
            pointLayout.removeAllViews()
            pagerChangeListener = NetPageIndicator(recyclerView.context, pointLayout, netModelList.pages.size)
            pagerChangeListener.selectPage(0)
        }
    }

    // 频道直播
    private inner class LiveViewHolder(view: View) {
        /**
         * Three slots found by the names layout_live_item0 to layout_live_item2, which onClick
         * also lists.
         */
        private var viewGroupList = ArrayList<ViewGroup>()

        init {
            for (i in 0..3 - 1) {
                viewGroupList.add(view.findViewById(getIdentifierId("layout_live_item" + i)))
            }
        }

        fun bindLive(liveModelList: LiveSection) {
            // At most three channels are shown; with fewer, the extra slots are skipped. An empty
            // list changes nothing.
            if (liveModelList.liveModels.size > 0) {
                val size = 3
                for (i in 0..size - 1) {
                    val viewGroup = viewGroupList.get(i)
                    val liveIcon: ImageView = viewGroup.findViewById(R.id.live_pic)
                    val liveName: TextView = viewGroup.findViewById(R.id.live_name)
                    if (liveModelList.liveModels.size <= i) continue
                    val liveModel = liveModelList.liveModels.get(i)
                    liveName.text = liveModel.liveName
                    // Glide.with(activity) ties the image request to the activity's lifecycle.
                    val request = Glide.with(activity!!).load(liveModel.liveIcon)
                    request.centerCrop()
                    request.into(liveIcon)
                    // openLive reads this tag back as a LiveModel.
                    viewGroup.tag = liveModel
                    viewGroup.setOnClickListener(this@HomeFragment)
                }
            }
        }
    }

    /**
     * Each item is one page, a list of WebSiteItem entries handed to NetItemViewHolder.
     */
    private inner class NetAdapter(private val netModelList: WebSiteSection, context: Context):
        RecyclerView.Adapter<NetItemViewHolder>() {
        private val mLayoutInflater: LayoutInflater

        init {
            this.mLayoutInflater = LayoutInflater.from(context)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetItemViewHolder {
            val itemView = mLayoutInflater.inflate(R.layout.net_layout, parent, false)
            return NetItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: NetItemViewHolder, position: Int) {
            val currentModel = netModelList.pages[position]
            holder.bindNetItems(currentModel)
        }

        override fun getItemCount(): Int {
            return netModelList.pages.size
        }
    }

    private inner class NetItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var viewGroupList = ArrayList<ViewGroup>()

        init {
            // There are ten slots, net_item0 to net_item9. A page with more than ten entries runs
            // past viewGroupList. Slots beyond a shorter page are hidden.
            for (i in 0..9) {
                viewGroupList.add(view.findViewById<ViewGroup>(getIdentifierId("net_item" + i)))
            }
        }

        fun bindNetItems(netModelList: ArrayList<WebSiteItem>) {
            if (netModelList.size > 0) {
                val size = netModelList.size
                for (i in 0..size - 1) {
                    val viewGroup = viewGroupList[i]
                    viewGroup.visibility = View.VISIBLE
                    val netIcon = viewGroup.findViewById<ImageView>(R.id.net_pic)
                    val name = viewGroup.findViewById<TextView>(R.id.net_name)
                    name.text = netModelList.get(i).name
                    val request = Glide.with(activity!!).load(netModelList.get(i).icon)
                    request.centerCrop()
                    request.into(netIcon)
                    // openNet casts this tag to WebSiteItem.
                    viewGroup.tag = netModelList.get(i)
                    viewGroup.setOnClickListener(this@HomeFragment)
                }
            }
            // Example: a page of seven entries fills slots 0 to 6 and makes 7 to 9 invisible;
            // INVISIBLE keeps their space, so the grid does not shift. An empty page hides all
            // ten.
            for (i in netModelList.size until viewGroupList.size) {
                viewGroupList[i].visibility = View.INVISIBLE
            }
        }
    }

    // 独立的标题
    private class TitleViewHolder(view: View) {
        /**
         * Not an inner class, since it uses nothing from the fragment.
         */
        private var title: TextView = view.findViewById<TextView>(R.id.title)

        fun bindTitle(baseModel: SectionBase) {
            // An empty or null name is removed from layout with GONE.
            if (!TextUtils.isEmpty(baseModel.name)) {
                title!!.setVisibility(View.VISIBLE)
                title!!.text = baseModel.name
            } else {
                title?.setVisibility(View.GONE)
            }
        }
    }

    // 3视频
    private inner class ThreeVideoViewHolder(view: View) {
        /**
         * Three slots named video_item0 to video_item2, used by type 4 rows.
         */
        private var viewGroupList = ArrayList<ViewGroup>()

        init {
            for (i in 0..3 - 1) {
                viewGroupList.add(view.findViewById(getIdentifierId("video_item" + i)))
            }
        }

        fun bindVideos(videoLineModel: VideoSection) {
            // Loops over the slots rather than the videos, so a short row hides its unused slots.
            // Example: two videos fill slots 0 and 1 and make slot 2 invisible. A row with no
            // videos changes nothing.
            if (videoLineModel.videos.size > 0 && viewGroupList.size - 1 >= 0) {
                val size = viewGroupList.size
                for (index in 0..size - 1) {
                    val viewGroup = viewGroupList[index]
                    val itemIcon: ImageView = viewGroup.findViewById(R.id.video_pic)
                    val itemName: TextView = viewGroup.findViewById(R.id.video_name)
                    val itemDesc: TextView = viewGroup.findViewById(R.id.video_desc)
                    val leftTag = viewGroup.findViewById<TextView>(R.id.left_tag)
                    val rightTag = viewGroup.findViewById<TextView>(R.id.right_tag)
                    if (videoLineModel.videos.size <= index) {
                        viewGroup.visibility = View.INVISIBLE
                    } else {
                        viewGroup.visibility = View.VISIBLE
                        val itemModel: VideoItem = videoLineModel.videos[index]
                        // An empty name or description is collapsed with GONE rather than left as
                        // a blank line.
                        if (TextUtils.isEmpty(itemModel.name)) {
                            itemName.visibility = View.GONE
                        } else {
                            itemName.visibility = View.VISIBLE
                            itemName.text = itemModel.name
                        }
                        if (TextUtils.isEmpty(itemModel.desc)) {
                            itemDesc.visibility = View.GONE
                        } else {
                            itemDesc.visibility = View.VISIBLE
                            itemDesc.text = itemModel.desc
                        }
                        leftTag.text = itemModel.showtime
                        rightTag.text = itemModel.sign
                        Glide.with(activity!!).load(itemModel.cover).into(itemIcon)
                        // openVideo reads this tag back as a VideoItem.
                        viewGroup.tag = itemModel
                        viewGroup.setOnClickListener(this@HomeFragment)
                    }
                }
            }
        }
    }

    // 2视频
    private inner class TwoVideoViewHolder(view: View) {
        /**
         * Binds like ThreeVideoViewHolder, but over the two slots video_item_h0 and video_item_h1
         * used by type 5 rows.
         */
        private var viewGroupList = ArrayList<ViewGroup>()

        init {
            for (i in 0..2 - 1) {
                viewGroupList.add(view.findViewById(getIdentifierId("video_item_h" + i)))
            }
        }

        fun bindHorizontalVideos(videoLineModel: VideoSection) {
            if (videoLineModel.videos.size > 0 && viewGroupList.size - 1 >= 0) {
                val size = viewGroupList.size
                for (index in 0..size - 1) {
                    val viewGroup = viewGroupList[index]
                    val itemIcon: ImageView = viewGroup.findViewById(R.id.video_pic)
                    val itemName: TextView = viewGroup.findViewById(R.id.video_name)
                    val itemDesc: TextView = viewGroup.findViewById(R.id.video_desc)
                    val leftTag = viewGroup.findViewById<TextView>(R.id.left_tag)
                    val rightTag = viewGroup.findViewById<TextView>(R.id.right_tag)

                    // Example: a single video fills slot 0 and makes slot 1 invisible.
                    if (videoLineModel.videos.size <= index) {
                        viewGroup.visibility = View.INVISIBLE
                    } else {
                        viewGroup.visibility = View.VISIBLE
                        val itemModel: VideoItem = videoLineModel.videos[index]
                        if (TextUtils.isEmpty(itemModel.name)) {
                            itemName.visibility = View.GONE
                        } else {
                            itemName.visibility = View.VISIBLE
                            itemName.text = itemModel.name
                        }
                        if (TextUtils.isEmpty(itemModel.desc)) {
                            itemDesc.visibility = View.GONE
                        } else {
                            itemDesc.visibility = View.VISIBLE
                            itemDesc.text = itemModel.desc
                        }
                        leftTag.text = itemModel.showtime
                        rightTag.text = itemModel.sign
                        Glide.with(activity!!).load(itemModel.cover).into(itemIcon)

                        viewGroup.tag = itemModel
                        viewGroup.setOnClickListener(this@HomeFragment)
                    }
                }
            }
        }
    }
}
