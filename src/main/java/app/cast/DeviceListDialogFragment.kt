/*
 * Shows a top-anchored dialog that lists cast devices, with the phone itself as the first row, a
 * "last connected" shortcut row and a native ad area at the bottom. Attaching registers the
 * fragment with DeviceConnector and either cancels a pending reconnect or starts discovery. Each
 * onDeviceFound callback schedules a debounced adapter refresh through the handler, and may fill
 * the last-device row when the found device matches the ip, service id and name saved in
 * preferences. Tapping a row or the last-device row starts a connect. Its callbacks share the
 * selectedDevice state that getView draws as a spinner, and success notifies the listener and
 * dismisses the dialog.
 */
package app.cast

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.gyf.immersionbar.ImmersionBar
import app.resource.ids.WeakFragmentHandler
import app.resource.ids.ad.AdLoadCallbacks
import app.resource.ids.ad.AdManager
import app.cast.base.CastDevice
import app.cast.base.CastManager
import app.cast.base.ConnectListener
import app.cast.base.ReconnectListener
import app.util2.SystemUtils
import app.util2.getLong
import app.util2.getString
import app.util2.putLong
import app.ui.dialog.ConfirmDialog
import com.jalsaria.app.R
import com.jalsaria.app.ad.BaseNativeAd
import com.jalsaria.app.ad.chuanshanji.CSJAd
import com.jalsaria.app.ad.chuanshanji.CSJNativeExpressAd
import com.jalsaria.app.ui.browser.BrowserActivity
import com.jalsaria.app.ui.device.DeviceConnectingActivity
import com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity

/**
 * Implements ReconnectListener so DeviceConnector can call onDeviceFound during discovery.
 * Registration happens in onAttach and removal in onDetach.
 */
class DeviceListDialogFragment : DialogFragment(), View.OnClickListener, AdapterView.OnItemClickListener, ReconnectListener {

    /**
     * Holds the device whose connect call from the list is still pending. It is set in onItemClick
     * and cleared by onConnectSuccess or onConnectFailed. getView compares each row to it with ==
     * to decide which row spins.
     */
    private var selectedDevice: CastDevice? = null
    private lateinit var mImmersionBar: ImmersionBar
    private var connectedListener: ConnectedListener? = null
    private var dismissListener: DismissListener? = null
    private lateinit var mAnimation: Animation
    /**
     * An anonymous AdManager whose start and end hooks do nothing. It loads and renders the bottom
     * ad in onViewCreated and is released in onDestroy.
     */
    private var adManager: AdManager = object :AdManager(){
            override fun onAdStart() {
            }
            override fun onAdEnd() {
            }
        }

    interface ConnectedListener {
        fun onConnected()
    }

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Both listener setters return the fragment, so they can be chained before show is called.
     */
    fun setConnectedListener(listener: ConnectedListener): DeviceListDialogFragment {
        this.connectedListener = listener
        return this
    }

    fun setDismissListener(listener: DismissListener): DeviceListDialogFragment {
        this.dismissListener = listener
        return this
    }

    fun setTitle(title: String): DeviceListDialogFragment {
        return this
    }

    /**
     * This runs for every discovery event, including a null device, and a null device still
     * schedules a refresh. A discovered device becomes lastDevice only while lastDevice is null,
     * so the first device that matches all three saved values wins.
     */
    override fun onDeviceFound(device: CastDevice?) {
        // The loopback address marks the phone itself as the last target. It is always rebuilt as
        // a SnailCastDevice, never taken from discovery.
        if ("127.0.0.1".equals(lastConnectedIp)) {
            lastDevice = SnailCastDevice(getString(R.string.play_on_the_phone),"127.0.0.1", SystemUtils.getPhoneName())
            updateLastDeviceView()
        } else if (device != null && lastDevice == null
                && lastConnectedIp.equals(device.getIpAddress().getHostAddress())
                && lastServiceId.equals(device.getServiceId())
                && lastUsedDeviceName.equals(device.getName())) {
            lastDevice = device
            updateLastDeviceView()
        }
        // The first event refreshes at once. Each later event cancels the pending refresh and
        // reposts it 200 ms out. For example, events at 0, 50 and 100 ms give one refresh at 0 and
        // one at 300 ms.
        if(firstUpdate){
            handler.removeCallbacks(updateRunnable)
            handler.post(updateRunnable)
            firstUpdate = false
        }else{
            handler.removeCallbacks(updateRunnable)
            handler.postDelayed(updateRunnable,200L)
        }
    }

    /**
     * Created lazily on first use. In the shown code it only carries updateRunnable, and no
     * messages are sent to it.
     */
    private val handler: Handler by lazy { UpdateHandler(this) }
    val UPDATE_MESSAGE = 1
    /**
     * Rebuilds the adapter from the connector's current device array. refreshDevices does nothing
     * when the fragment is not resumed, so a refresh that fires late is dropped.
     */
    private val updateRunnable: Runnable by lazy {
        Runnable {
            deviceAdapter.refreshDevices()
        }
    }
    private var firstUpdate = true
    /**
     * These two type strings are compared with getServiceId to pick the DLNA or AirPlay icon, both
     * in getView and in updateLastDeviceView.
     */
    private val dlnaType = "DLNA"
    private val airPlayType = "AirPlay"
    /**
     * Devices reporting this host address keep their row but have the ip text made invisible.
     */
    private val VIRTUAL_IP = "0.0.0.0"

    /**
     * Returns true when more than 300000 ms have passed since the time stored in onCreateView, and
     * true when none was stored. For example, a dialog shown at t makes this false at t+299999 and
     * true at t+300001.
     */
    fun shouldShowDialog(context: Context): Boolean {
        val lastShowDialogTime = getLong(context, "LAST_SHOW_DIALOG_TIME", 0)
        return (System.currentTimeMillis() - lastShowDialogTime > 1000 * 60 * 5) // 五分钟弹一次
    }

    /**
     * The listener is added before super.onAttach. With an active cast session, the pending
     * reconnect is cancelled and discovery is not started. Either way, onDetach removes the
     * listener and stops discovery.
     */
    override fun onAttach(context: Context) {
        DeviceConnector.getInstance().addListener(this)
        if(CastManager.INSTANCE.isActive()){
            CastManager.INSTANCE.cancelReconnect()
        }else{
            DeviceConnector.getInstance().startDiscover()
        }

        super.onAttach(context)
    }

    /**
     * Dispatches by view id. The last-device layout only gets this listener once
     * updateLastDeviceView has found a device.
     */
    override fun onClick(v: View?) {
        v?.let<View, Unit>{
            val id = v.id
            if (id == R.id.question) {
                NormalBrowserActivity.open("http://static.castapp.example/cast/help/cast_discover.html","找不到电视/机顶盒")
            } else if (id == R.id.last_device_layout) {
                context?.let { cxt ->
                    if (lastDevice == null) {
                    } else {
                        // Starts the spinner on the last-device row. This path does not set
                        // selectedDevice, so no list row spins. A pairing request here is handled
                        // as a failure, whereas the list path opens the pairing-key dialog
                        // instead.
                        mLastDeviceConnect.visibility = View.VISIBLE
                        mLastDeviceConnect.setBackgroundResource(R.drawable.icon_connectting)
                        mLastDeviceConnect.startAnimation(mAnimation)
                        lastDevice?.connect(cxt, object : ConnectListener {
                            override fun onConnected() {
                                onConnectSuccess()
                            }

                            override fun onFailure() {
                                onConnectFailed()
                            }

                            override fun onPairingRequired() {
                                onConnectFailed()
                            }
                        })
                    }
                }
            } else if (id == R.id.close) {
                notifyDismissed()
            }
        }
    }

    /**
     * Asks the user for a pairing key and sends it to the device. Both result callbacks act only
     * while the key dialog is still resumed. On success the fragment reports success before
     * closing the key dialog, and on failure it closes the key dialog first and then reports
     * failure.
     */
    private fun showXiaomiCheckDialog(device: CastDevice) {
        activity?.let {
            val title = it.getString(R.string.dialog_xiaomi_check_title)
            val ok = it.getString(R.string.dialog_xiaomi_check_ok)
            val cancel = it.getString(R.string.dialog_xiaomi_check_cancel)
            val hint = it.getString(R.string.dialog_xiaomi_check_hint)
            val dialog = ConfirmDialog.newInstance(
                title,
                null,
                ok,
                cancel,
                "",
                4,
                hint,
                2
            )
            dialog.setListener(object : ConfirmDialog.ConfirmListener {
                override fun onConfirm() {
                    val key = dialog.inputText
                    // An empty key only shows a toast, and nothing is sent to the device.
                    if (key.isEmpty()) {
                        Toast.makeText(it, getString(R.string.dialog_xiaomi_check), Toast.LENGTH_LONG).show()
                    } else {
                        device.sendPairingKey(it, key, object : ConnectListener {
                            override fun onConnected() {
                                if (dialog.isResumed) {
                                    onConnectSuccess()
                                    dialog.dismiss()
                                }
                            }

                            override fun onFailure() {
                                if (dialog.isResumed) {
                                    dialog.dismiss()
                                    onConnectFailed()
                                }
                            }

                            override fun onPairingRequired() {
                            }
                        })
                    }
                }

                override fun onCancel() {
                }
            })
            // Shown through the activity's fragment manager rather than this fragment's child
            // manager.
            dialog.show(it.supportFragmentManager,"")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the MyDialog theme; onStart then sets the window's gravity and animations.
        setStyle(STYLE_NORMAL, R.style.MyDialog)
    }

    /**
     * Reads the saved last-device ip, service id and name (empty when absent) into the fields that
     * onDeviceFound matches against. It also stamps the show time that shouldShowDialog reads.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarColor(R.color.gray_f9)
        mImmersionBar.statusBarAlpha(0f)
        mImmersionBar.statusBarDarkFont(true, 0.2f)
        mImmersionBar.init()
        lastConnectedIp = getString(requireContext(), "lastconnectedip", "")
        lastServiceId = getString(requireContext(), "lastusedserviceid", "")
        lastUsedDeviceName = getString(requireContext(), "lastuseddevicename", "")
        putLong(requireContext(),"LAST_SHOW_DIALOG_TIME",System.currentTimeMillis())
        return inflater.inflate(R.layout.fragment_device_list_dialog, container, false)
    }

    private lateinit var container:FrameLayout
    private var lastDevice: CastDevice? = null
    private lateinit var mLastDeviceIp: TextView
    private lateinit var mLastDeviceName: TextView
    private lateinit var mLastDeviceIcon: ImageView
    private lateinit var mLastDeviceConnect: ImageView
    private lateinit var mLastDeviceLayout: RelativeLayout
    private lateinit var relativeLayout: RelativeLayout
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val deviceListView: ListView = view.findViewById(R.id.list)
        // The adapter starts from the devices already known to the connector, so rows can appear
        // before any new onDeviceFound call.
        deviceAdapter = DeviceAdapter(DeviceConnector.getInstance().listeners.getDeviceArray())
        adLayout = view.findViewById(R.id.ad_layout)
        // The ad area stays hidden unless a loaded ad is one of the two handled types. Any other
        // ad type leaves it gone.
        adLayout.visibility = View.GONE
        adManager.loadAd(requireActivity(),"search_bottom_ad", 0)
        adManager.bindNativeAd(adLayout,object : AdLoadCallbacks.NativeAdListener {
            override fun onAdLoaded(ad: BaseNativeAd?) {
                if (ad is CSJNativeExpressAd) {
                    adLayout.visibility = View.VISIBLE
                    adManager.renderAd(adLayout)
                } else if (ad is CSJAd) {
                    adLayout.visibility = View.VISIBLE
                    adManager.renderAd(adLayout,R.layout.ad_native_like_banner)
                }
            }
        })

        var questionView = view.findViewById<ImageView>(R.id.question)
        questionView.setOnClickListener(this)
        var closeView = view.findViewById<ImageView>(R.id.close)
        closeView.setOnClickListener(this)

        // A single animation instance is shared by the last-device spinner and every list row
        // spinner.
        mAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_rotate)
        container = view.findViewById(R.id.container)
        mLastDeviceIcon = view.findViewById(R.id.last_icon)
        mLastDeviceIp = view.findViewById(R.id.last_ip)
        mLastDeviceName = view.findViewById(R.id.last_name)
        mLastDeviceConnect = view.findViewById(R.id.connect)
        mLastDeviceLayout = view.findViewById(R.id.last_device_layout)
        // Kept gone until updateLastDeviceView finds a last device.
        mLastDeviceLayout.visibility = View.GONE
        relativeLayout = view.findViewById(R.id.relativeLayout)
        if (deviceListView != null) {
            deviceListView.adapter = deviceAdapter
            deviceListView.onItemClickListener = this
        }
    }

    /**
     * With true, relativeLayout slides in from the bottom over 500 ms, using container as the
     * scene root and also animating bounds and transform changes. With false, a default Slide runs
     * rooted at relativeLayout itself while it is hidden. Only true is passed in the shown code.
     */
    private fun setTransitionVisible(transitionEnable:Boolean){
        if(transitionEnable){
            val transitionSet = TransitionSet()
            val slide = Slide(Gravity.BOTTOM)
            slide.addTarget(relativeLayout)
            transitionSet.addTransition(slide)
            transitionSet.addTransition(ChangeBounds())
            transitionSet.addTransition(ChangeTransform())
            transitionSet.duration = 500
            TransitionManager.beginDelayedTransition(container, transitionSet)
            relativeLayout.visibility = View.VISIBLE
        }else{
            val transitionSet = TransitionSet()
            val slide = Slide()
            slide.addTarget(relativeLayout)
            transitionSet.addTransition(slide)
            transitionSet.addTransition(ChangeBounds())
            transitionSet.addTransition(ChangeTransform())
            transitionSet.duration = 500
            TransitionManager.beginDelayedTransition(relativeLayout, transitionSet)
            relativeLayout.visibility = View.GONE

        }
    }

    private lateinit var adLayout: ViewGroup
    private lateinit var deviceAdapter:DeviceAdapter

    @SuppressLint("SetTextI18n")
    inner class DeviceAdapter(deviceList: Array<CastDevice>) : BaseAdapter() {

        private val inflater: LayoutInflater = LayoutInflater.from(activity)
        private val mDeviceList: ArrayList<CastDevice>

        init {
            mDeviceList = ArrayList()
            mDeviceList.addAll(deviceList)
            if (mDeviceList.size > 1) {
                mDeviceList.sortWith(Comparator { a, b ->
                    compareValues(a.getIpAddress().getHostAddress(),b.getIpAddress().getHostAddress())
                })
            }
            mDeviceList.add(0, SnailCastDevice(getString(R.string.play_on_the_phone),"127.0.0.1", SystemUtils.getPhoneName()))
        }

        /**
         * Fully rebuilds the list on each call, so a new phone entry is created every time.
         */
        fun refreshDevices() {
            if (!isResumed) {
                return
            }
            mDeviceList.clear()
            mDeviceList.addAll(DeviceConnector.getInstance().listeners.getDeviceArray())
            if (mDeviceList.size > 1) {
                mDeviceList.sortWith(Comparator { a, b ->
                    compareValues(a.getIpAddress().getHostAddress(),b.getIpAddress().getHostAddress())
                })
            }
            // the currently connected device goes first
            if (mDeviceList.size > 1) {
                // The sort is stable and its comparator only checks whether each device's host
                // address equals the current device's. The current device moves ahead of all
                // others while the rest keep their address order. For example, [.10, .5, .9] with
                // .9 current becomes [.9, .10, .5], and the phone entry then goes in front of it,
                // leaving the current device second.
                mDeviceList.sortWith(Comparator { a, b ->
                    compareValues(b.getIpAddress().getHostAddress() == DeviceConnector.getInstance().currentDevice?.getIpAddress()?.getHostAddress(), a.getIpAddress().getHostAddress() == DeviceConnector.getInstance().currentDevice?.getIpAddress()?.getHostAddress())
                })
            }
            mDeviceList.add(0, SnailCastDevice(getString(R.string.play_on_the_phone),"127.0.0.1", SystemUtils.getPhoneName()))
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return mDeviceList.size
        }

        override fun getItem(position: Int): Any {
            return mDeviceList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Rows are recycled through the holder stored in the view tag. Every bind therefore sets
         * the ip visibility in all branches and resets the connect indicator, so no state from an
         * earlier row is carried over.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var holderView: View
            val holder: DeviceListViewHolder
            if (convertView == null) {
                holderView = inflater.inflate(R.layout.fragment_device_list_dialog_item, parent, false)
                holder = DeviceListViewHolder(holderView)
                holderView.tag = holder
            } else {
                holderView = convertView
                holder = convertView.tag as DeviceListViewHolder
            }
            val device = mDeviceList[position]
            holder.nameView.text = device.getName()
            if (device is SnailCastDevice) {
                holder.ipView.visibility = View.VISIBLE
                holder.ipView.text = device.getDescription()
            } else if (VIRTUAL_IP.equals(device.getIpAddress().getHostAddress())) {
                holder.ipView.visibility = View.INVISIBLE
            } else {
                holder.ipView.visibility = View.VISIBLE
                holder.ipView.text = device.getIpAddress().getHostAddress()
            }
            // The service id is checked before the SnailCastDevice type. Only devices matching
            // none of the three cases get their name wrapped by R.string.tv.
            if (dlnaType.equals(device.getServiceId())) {
                holder.iconView.setImageResource(R.drawable.icon_dlna)
            } else if (airPlayType.equals(device.getServiceId())) {
                holder.iconView.setImageResource(R.drawable.icon_airplay)
            } else if (device is SnailCastDevice) {
                holder.iconView.setImageResource(R.drawable.icon_phone)
            } else {
                holder.iconView.setImageResource(R.drawable.icon_device)
                holder.nameView.text = getString(R.string.tv, device.getName())
            }
            // While a connect is pending, only the selected row spins and no row shows the
            // connected icon. The connected icon appears only when no connect is pending and the
            // row equals the connector's current device.
            holder.connectView.visibility = View.INVISIBLE
            holder.connectView.clearAnimation()
            if (selectedDevice == device) {
                holder.connectView.visibility = View.VISIBLE
                holder.connectView.setBackgroundResource(R.drawable.icon_connectting)
                holder.connectView.startAnimation(mAnimation)
            } else if (selectedDevice == null) {
                val currentDevice = DeviceConnector.getInstance().currentDevice
                if (currentDevice != null && currentDevice == device) {
                    holder.connectView.visibility = View.VISIBLE
                    holder.connectView.setBackgroundResource(R.drawable.icon_connected)
                    holder.connectView.clearAnimation()
                }
            }
            return holderView
        }
    }

    /**
     * Looks up the four row views once per inflated row, so getView does not search the layout on
     * each bind.
     */
    class DeviceListViewHolder(convertView: View) {
        val nameView: TextView
        val ipView: TextView
        val iconView: ImageView
        val connectView: ImageView

        init {
            nameView = convertView.findViewById(R.id.name)
            ipView = convertView.findViewById(R.id.ip)
            iconView = convertView.findViewById(R.id.icon)
            connectView = convertView.findViewById(R.id.connect)
        }
    }

    /**
     * Holds the fragment through WeakFragmentHandler, so a posted refresh does not keep the
     * fragment object alive on its own.
     */
    class UpdateHandler(fragment: DeviceListDialogFragment) : WeakFragmentHandler<DeviceListDialogFragment>(fragment) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                weakReference.get()!!.UPDATE_MESSAGE -> {
                }
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position counts the phone entry at 0, so it maps directly into the adapter's list.
        val device = deviceAdapter.getItem(position) as CastDevice
        selectedDevice = device
        // Redraws before calling connect so the selected row shows its spinner at once.
        deviceAdapter.notifyDataSetChanged()
        device.connect(requireActivity(), object : ConnectListener {
            override fun onConnected() {
                if (isResumed) {
                    onConnectSuccess()
                }
            }

            override fun onFailure() {
                if (isResumed) {
                    onConnectFailed()
                }
            }

            override fun onPairingRequired() {
                if (isResumed) {
                    showXiaomiCheckDialog(device)
                }
            }
        })

    }

    /**
     * Does nothing unless resumed. If the failed device is the connector's current device, that
     * current device is cleared so no row keeps the connected icon, then the selection is dropped
     * and the list is redrawn.
     */
    private fun onConnectFailed() {
        if (isResumed) {
            val cur = DeviceConnector.getInstance().currentDevice
            if (cur != null && selectedDevice == cur) {
                DeviceConnector.getInstance().currentDevice = null
            }
            selectedDevice = null
            Toast.makeText(context, getString(R.string.connect_fail), Toast.LENGTH_LONG).show()
            deviceAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing unless resumed. In order, it clears the selection and redraws, shows a toast,
     * notifies the connected listener, opens DeviceConnectingActivity when the host is a
     * BrowserActivity, and finally dismisses.
     */
    fun onConnectSuccess() {
        if (isResumed) {
            selectedDevice = null
            deviceAdapter.notifyDataSetChanged()
            Toast.makeText(context, getString(R.string.connect_success), Toast.LENGTH_SHORT).show()
            if (connectedListener != null) {
                connectedListener?.onConnected()
            }
            if (activity is BrowserActivity) {
                DeviceConnectingActivity.Companion.start(activity!!, 4)
            }
            notifyDismissed()
        }
    }

    override fun onPause() {
        // Drops any pending debounced refresh so it cannot run while the fragment is paused.
        handler.removeCallbacksAndMessages(null)
        activity?.let {
        }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Undoes the registration and discovery started in onAttach.
     */
    override fun onDetach() {
        DeviceConnector.getInstance().removeListener(this)
        DeviceConnector.getInstance().stopDiscover()
        super.onDetach()
    }

    /**
     * Dismissing by any route, including a tap outside the dialog, passes through here to
     * notifyDismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d("", "device list dialog on dismiss.")
        notifyDismissed()
    }

    /**
     * The dismiss listener is called before dismiss().
     */
    private fun notifyDismissed() {
        if (dismissListener != null) {
            dismissListener!!.onDismiss()
        }
        dismiss()
    }

    /**
     * With a last device, fills the shortcut row: the name goes into R.string.last_connected, the
     * phone entry shows its description instead of an ip, and the icon is picked by the same order
     * as getView. With no last device, the row is hidden. The panel transition runs in both cases.
     */
    private fun updateLastDeviceView(){
        lastDevice?.let {
            val format = getString(R.string.last_connected)
            val text = String.format(format, it.getName())
            mLastDeviceLayout.visibility = View.VISIBLE
            mLastDeviceName.text = text
            val isLocal = it is SnailCastDevice
            mLastDeviceIp.text = if (isLocal) (it as SnailCastDevice).getDescription() else it.getIpAddress().getHostAddress()
            mLastDeviceIcon.setImageResource(
                if (dlnaType.equals(it.getServiceId())){
                    R.drawable.icon_dlna
                }else if(airPlayType.equals(it.getServiceId())){
                    R.drawable.icon_airplay
                }else if(isLocal){
                    R.drawable.icon_phone
                } else{R.drawable.icon_device})
            mLastDeviceLayout.setOnClickListener(this)
        }?: kotlin.run {
            mLastDeviceLayout.visibility = View.GONE
        }
        setTransitionVisible(true)
    }

    /**
     * Skips showing when a fragment with the same tag is already in the manager, so repeated calls
     * with one tag add a single dialog.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag)
        }
    }

    /**
     * After super.onStart the dialog exists, which the !! assumes. A tap outside the dialog
     * cancels it, and the window is anchored to the top with the BottomDialog animations.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        window?.setGravity(Gravity.TOP)
        window?.setWindowAnimations(R.style.BottomDialog)
    }

    /**
     * These start empty and are filled from preferences in onCreateView; onDeviceFound compares
     * discovered devices against them.
     */
    private var lastConnectedIp = ""
    private var lastServiceId = ""
    private var lastUsedDeviceName = ""

    /**
     * Releases the ad and the ImmersionBar set up in onViewCreated and onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        adManager.destroy()
        ImmersionBar.destroy(this)
    }

}
