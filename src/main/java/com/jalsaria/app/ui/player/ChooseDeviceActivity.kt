/*
 * Lists the cast devices known to DeviceConnector and connects to the one the user taps. onResume
 * registers the activity as a listener and starts discovery; each onDeviceFound schedules
 * refreshTask, which rebuilds the adapter's list from the connector. A tap stores the device in
 * selectedDevice, redraws the list so that row spins, and calls connect. The connect callbacks run
 * only while resumed and lead to success (result 2 and finish), failure, or a pairing-key dialog.
 * selectedDevice is the state shared by the adapter's rows and these callbacks.
 */
package com.jalsaria.app.ui.player

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jalsaria.app.R
import app.cast.DeviceConnector
import app.cast.base.CastManager
import app.cast.base.ConnectListener
import app.cast.base.CastDevice as Device
import app.cast.base.ReconnectListener
import app.util2.putLong
import app.ui.dialog.ConfirmDialog
import java.util.Collections

class ChooseDeviceActivity : AppCompatActivity(),
    AdapterView.OnItemClickListener,
    ReconnectListener {

    private inner class DeviceAdapter(deviceList: Array<Device>) : BaseAdapter() {
        private val mDeviceList: ArrayList<Device> = ArrayList()
        private val mLayoutInflater: LayoutInflater = LayoutInflater.from(this@ChooseDeviceActivity)

        init {
            mDeviceList.addAll(deviceList)
            if (mDeviceList.size > 1) {
                if (mDeviceList.size > 1) {
                    Collections.sort(
                        mDeviceList
                    ) { o1, o2 ->
                        compareValues(
                            o1.ipAddress.hostAddress, o2
                                .ipAddress.hostAddress
                        )
                    }
                }
            }
        }

        /**
         * Replaces the whole list with a fresh snapshot from the connector, so devices that the
         * connector has dropped disappear from the list too.
         */
        fun refreshDevices() {
            mDeviceList.clear()
            mDeviceList.addAll(DeviceConnector.getInstance().listeners.getDeviceArray())
            if (mDeviceList.size > 1) {
                if (mDeviceList.size > 1) {
                    Collections.sort(
                        mDeviceList
                    ) { o1, o2 ->
                        compareValues(
                            o1.ipAddress.hostAddress, o2
                                .ipAddress.hostAddress
                        )
                    }
                }
            }
            // The currently connected device goes first
            if (mDeviceList.size > 1) {
                // Collections.sort is stable, so this second pass keeps the address order and only
                // lifts the current device to the top. If o1 is current and o2 is not,
                // compareValues(false, true) is negative, so o1 comes first; two non-current
                // devices compare (false, false) = 0 and stay put.
                Collections.sort(
                    mDeviceList,
                    { o1, o2 ->
                        compareValues(
                            o2.ipAddress.hostAddress == DeviceConnector.getInstance().currentDevice?.ipAddress?.hostAddress,
                            o1.ipAddress.hostAddress == DeviceConnector.getInstance().currentDevice?.ipAddress?.hostAddress
                        )
                    }
                )
            }
            // Makes the ListView call getCount and getView again for the new list.
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return mDeviceList.size
        }

        override fun getItem(position: Int): Any {
            return mDeviceList[position]
        }

        /**
         * The row id is the position, so it does not follow a device when a refresh reorders the
         * list.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Rows are recycled through convertView with the holder kept in the tag, so every field
         * below must be set again for each row, or it keeps the state of the device shown there
         * before.
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
            val view: View
            val holder: DeviceListViewHolder
            if (convertView == null) {
                view = mLayoutInflater.inflate(R.layout.choose_device_item, viewGroup, false)

                holder = DeviceListViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as DeviceListViewHolder
            }
            val device = mDeviceList[position]
            holder.nameView.text = device.name
            // A device on the wildcard address hides its IP. INVISIBLE keeps the row height
            // unchanged.
            if (anyAddress == device.ipAddress.hostAddress) {
                holder.ipView.visibility = View.INVISIBLE
            } else {
                holder.ipView.visibility = View.VISIBLE
                holder.ipView.text = device.ipAddress.hostAddress
            }

            // Any serviceId other than the two known protocols gets the generic icon, and its name
            // is wrapped in the R.string.tv format.
            if (dlnaProtocol == device.serviceId) {
                holder.iconView.setImageResource(R.drawable.icon_dlna_white)
            } else if (airPlayProtocol == device.serviceId) {
                holder.iconView.setImageResource(R.drawable.icon_airplay_white)
            } else {
                holder.iconView.setImageResource(R.drawable.icon_device_white)
                holder.nameView.text = getString(R.string.tv, device.name)
            }

            // Clears any indicator or spin left on a recycled row before this row's state is
            // decided.
            holder.connectView.visibility = View.INVISIBLE
            holder.connectView.clearAnimation()

            // The connected mark shows only while no connection attempt is pending; during an
            // attempt, only the selected row has an indicator.
            if (selectedDevice == null &&
                DeviceConnector.getInstance().currentDevice == device
            ) {
                holder.connectView.visibility = View.VISIBLE
                holder.connectView.setBackgroundResource(R.drawable.icon_connected)
                holder.connectView.clearAnimation()
                return view
            }

            // The row being connected shows the rotating icon until onConnectSucceeded or
            // onConnectFailed clears selectedDevice and redraws.
            if (selectedDevice == device) {
                holder.connectView.visibility = View.VISIBLE
                holder.connectView.setBackgroundResource(R.drawable.icon_connectting)
                holder.connectView.startAnimation(mAnimation)
            }
            return view
        }
    }

    /**
     * Looks up the four child views once per inflated row, so recycled rows skip findViewById.
     */
    private class DeviceListViewHolder(convertView: View) {
        val nameView: TextView = convertView.findViewById(R.id.name)
        val ipView: TextView = convertView.findViewById(R.id.ip)
        val iconView: ImageView = convertView.findViewById(R.id.icon)
        val connectView: ImageView = convertView.findViewById(R.id.connect)
    }

    /**
     * Device with a connection attempt in progress; null when there is none.
     */
    private var selectedDevice: Device? = null
    private lateinit var deviceAdapter: DeviceAdapter
    private lateinit var mAnimation: Animation
    /**
     * Set only between onResume and onPause, so connect callbacks that arrive later do nothing.
     */
    private var resumed: Boolean = false
    private lateinit var ivCloseView: ImageView
    private val dlnaProtocol: String = "DLNA"
    private val airPlayProtocol: String = "AirPlay"
    private val anyAddress: String = "0.0.0.0"

    /**
     * Only the first discovery callback refreshes at once; none of the code here sets it back to
     * true.
     */
    private var pendingImmediate = true

    private val handler by lazy {
        Handler()
    }

    private val refreshTask by lazy {
        Runnable {
            deviceAdapter.refreshDevices()
        }
    }

    companion object {}

    /**
     * Every later call cancels the pending refresh and posts a new one, so a burst of discoveries
     * coalesces. For example, three devices found 50 ms apart cause a single refresh 200 ms after
     * the last one.
     */
    override fun onDeviceFound(device: Device?) {
        if (pendingImmediate) {
            handler.removeCallbacks(refreshTask)
            handler.post(refreshTask)
            pendingImmediate = false
        } else {
            handler.removeCallbacks(refreshTask)
            handler.postDelayed(refreshTask, 200)
        }
    }

    /**
     * 弹出确认码输入弹窗
     */
    private fun showXiaomiDialog(device: Device) {
        val title = getString(R.string.dialog_xiaomi_check_title)
        val okText = getString(R.string.dialog_xiaomi_check_ok)
        val cancel = getString(R.string.dialog_xiaomi_check_cancel)
        val hint = getString(R.string.dialog_xiaomi_check_hint)
        val dialog = ConfirmDialog.newInstance(title, null, okText, cancel, "", 4, hint, 2)
        dialog.setListener(object : ConfirmDialog.ConfirmListener {
            override fun onCancel() {

            }

            // Empty input only shows a toast; no pairing key is sent.
            override fun onConfirm() {
                val s = dialog.inputText
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this@ChooseDeviceActivity, getString(R.string.dialog_xiaomi_check), Toast.LENGTH_LONG)
                    .show();
                    return
                }
                // These callbacks check the dialog's isResumed, not the activity's resumed flag.
                // On success the activity finishes before the dialog is dismissed. A second
                // pairing request is ignored.
                device.sendPairingKey(this@ChooseDeviceActivity, s, object : ConnectListener {
                    override fun onConnected() {
                        if (dialog.isResumed) {
                            onConnectSucceeded()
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

        })
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Clears the connector's current device only if it is the one that failed, so an earlier
     * connection to another device keeps its connected mark. The redraw then removes the spinner.
     */
    private fun onConnectFailed() {
        val currentDevice = DeviceConnector.getInstance().currentDevice
        if (currentDevice != null && currentDevice == selectedDevice) {
            DeviceConnector.getInstance().currentDevice = null
        }
        selectedDevice = null
        Toast.makeText(this@ChooseDeviceActivity, getString(R.string.connect_fail), Toast.LENGTH_LONG).show()
        deviceAdapter.notifyDataSetChanged()
    }

    private fun onConnectSucceeded() {
        selectedDevice = null
        deviceAdapter.notifyDataSetChanged()
        Toast.makeText(this@ChooseDeviceActivity, getString(R.string.connect_success), Toast.LENGTH_LONG)
            .show()
        // Records the success time under this key before returning result code 2 to the caller.
        putLong(this@ChooseDeviceActivity, "DEVICE_LAST_SHOW_PLAYER_TIME", System.currentTimeMillis())
        setResult(2)
        finish()
    }

    /**
     * The adapter starts from whatever devices the connector already holds. Later discoveries
     * arrive through onDeviceFound.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_device)
        val listView: ListView? = findViewById(R.id.list)
        deviceAdapter = DeviceAdapter(DeviceConnector.getInstance().listeners.getDeviceArray())

        mAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
        ivCloseView = findViewById(R.id.iv_close)
        // After finish, onPause sets resumed to false, so a connect callback still in flight is
        // ignored.
        ivCloseView.setOnClickListener {
            if (selectedDevice != null) {
                selectedDevice = null
            }
            finish()
        }
        listView?.adapter = deviceAdapter
        listView?.onItemClickListener = this
    }

    /**
     * Redraws before calling connect, so the spinner appears even if connect reports back at once.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val device = deviceAdapter.getItem(position) as Device
        selectedDevice = device
        deviceAdapter.notifyDataSetChanged()
        device.connect(this@ChooseDeviceActivity, object : ConnectListener {
            override fun onConnected() {
                if (resumed) {
                    onConnectSucceeded()
                }
            }

            override fun onFailure() {
                if (resumed) {
                    onConnectFailed()
                }
            }

            override fun onPairingRequired() {
                if (resumed) {
                    showXiaomiDialog(device)
                }
            }
        })
    }

    public override fun onStart() {
        super.onStart()
    }

    /**
     * Unregisters and stops discovery so the connector stops sending callbacks to the activity
     * once it leaves the foreground.
     */
    public override fun onPause() {
        super.onPause()
        DeviceConnector.getInstance().removeListener(this)
        DeviceConnector.getInstance().stopDiscover()
        resumed = false
    }

    public override fun onResume() {
        super.onResume()
        resumed = true
        // Registers before discovery starts, so no onDeviceFound call is missed.
        DeviceConnector.getInstance().addListener(this)

        // While a cast session is active, discovery is not started and the pending reconnect is
        // cancelled. The list then shows only devices the connector already knows.
        if (CastManager.INSTANCE.isActive) {
            CastManager.INSTANCE.cancelReconnect()
        } else {
            DeviceConnector.getInstance().startDiscover()
        }
    }

    public override fun onStop() {
        super.onStop()
    }
}
