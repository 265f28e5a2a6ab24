/*
 * Shows the splash screen, obtains runtime permissions, starts app services and caches server
 * config in preferences, then moves on to MainActivity. onCreate checks permissions and uploads
 * any saved cast domains. Once permissions are granted, initApp refreshes config, fires three
 * requests that store their JSON, and posts proceedToMain after 1200 ms. Leaving takes two calls
 * to proceedToMain, or one after onResume has set readyToLeave, so the screen closes only when it
 * is resumed and the delay or an ad tap has passed; onPause clears the flag. A denied permission
 * that has a description opens a dialog leading to settings, and permissions are checked again on
 * return.
 */
package com.jalsaria.app.ui.welcome

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import app.resource.ids.WeakFragmentHandler
import app.resource.ids.ad.AdLoadCallbacks
import app.bus.EventBus
import app.api.ApiClient
import app.api.ConfigManager
import app.lib.core.net.boot.AppBootstrap
import app.http.handler.HttpHeader
import app.http.handler.JsonHttpHandler
import app.http.ProxyServer
import app.util2.PermissionUtils
import app.util2.PreferenceUtils
import app.ui.dialog.ConfirmDialog

import com.jalsaria.app.R
import com.jalsaria.app.ui.main.MainActivity

import org.json.JSONArray
import org.json.JSONObject

class SplashActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Gate for leaving: it is set by whichever of onResume or proceedToMain runs first and acted
     * on by the second, and onPause resets it.
     */
    private var readyToLeave = false

    /**
     * Set when the user goes to app settings from the permission dialog, so the next onResume
     * checks permissions again.
     */
    private var permissionRedirect = false

    /**
     * Only used to post the delayed proceedToMain; its handleMessage adds nothing to the base
     * class.
     */
    private val handler = ActivityHandler(this)

    lateinit var selfAdLayout: FrameLayout

    /**
     * Read from the launch intent. When true, leaving only finishes this activity without starting
     * MainActivity.
     */
    private var splashStartWay = false

    private fun checkPermissions() {
        val denyList = PermissionUtils.getDeniedPermissions(this)
        if (denyList.isNotEmpty()) {
            val ds: Array<String> = denyList.toTypedArray()
            // Only the denied permissions are requested, and request code 771 is the one matched
            // in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, ds, 771)
        } else {
            onPermissionsGranted()
        }
    }

    private fun clearSavedCastDomain() {
        // An empty string means no domains are pending, and uploadSavedCastDomains then sends
        // nothing.
        PreferenceUtils.putString(this, "SAVED_CAST_DOMAIN", "")
    }

    private fun initApp() {
        ConfigManager.instance.refresh(this)
        ProxyServer.initWebView(this)
        AdLoadCallbacks.preload(this)
        loadHistoryHostInfo()
        loadSearchHotWords()
        loadMediaSearchPath()
        // Clears any earlier pending timer, so running initApp again, for example after returning
        // from settings, still leaves only one delayed proceedToMain.
        handler.removeCallbacksAndMessages(null)
        val delayMillis = 1200
        handler.postDelayed({
            proceedToMain()
        }, delayMillis.toLong())

    }

    private fun onPermissionsGranted() {
        // Both run before initApp, whose loaders make their requests through ApiClient.
        AppBootstrap.instance().start(this, null)
        ApiClient.init(this)
        initApp()
    }

    // The first call only marks the splash as ready to leave; a later call leaves it.
    fun proceedToMain() {
        if (readyToLeave) {
            finish()
            if (!splashStartWay) {
                startActivity(Intent(this, MainActivity::class.java))
            }
        } else {
            readyToLeave = true
        }
    }

    private fun loadHistoryHostInfo() {
        ApiClient.getAppConfig(object : JsonHttpHandler() {
            override fun onFailureText(i: Int, httpHeaderArr: Array<HttpHeader?>?, str: String?, th: Throwable?) {}

            override fun onSuccessJsonArray(
                i: Int,
                headerArr: Array<HttpHeader?>?,
                jSONArray: JSONArray?
            ) {
            }

            override fun onSuccessJsonObject(
                i: Int,
                headerArr: Array<HttpHeader?>?,
                jSONObject: JSONObject?
            ) {
                // Only a non-null object is stored, in string form under HISTORY_HOST_INFO.
                // Failures and array replies leave the stored value unchanged.
                if (jSONObject != null) {
                    PreferenceUtils.putString(
                        this@SplashActivity,
                        "HISTORY_HOST_INFO",
                        jSONObject.toString()
                    )
                }
            }
        })
    }

    override fun onClick(view: View?) {
        // Tapping the ad image or the skip text counts as one of the two calls proceedToMain
        // needs, so once the activity is resumed a tap leaves at once.
        if (view?.getId() == R.id.ad_pic || view?.getId() == R.id.splash_ad_jump) {
            proceedToMain()
        }
    }

    /**
     * 创建活动，检查权限
     * 此方法在活动创建时被调用
     * @param savedInstanceState Bundle对象，包含活动之前的状态信息
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 调用父类的onCreate方法
        super.onCreate(savedInstanceState)

        // 设置布局文件
        setContentView(R.layout.activity_splash)

        // 查找布局中的控件
        selfAdLayout = this.findViewById(R.id.self_ad) as FrameLayout
        val adJumpText: TextView = this.findViewById(R.id.splash_ad_jump) as TextView
        val adPicImage: ImageView = this.findViewById(R.id.ad_pic) as ImageView
        val adContentLayout: FrameLayout = this.findViewById(R.id.adcontent) as FrameLayout
        selfAdLayout.setVisibility(View.GONE)

        // 检查传递过来的Intent对象
        if (intent != null) {
            // 获取SplashStartWay的值，如果没有则默认为false
            splashStartWay =
                intent.getBooleanExtra(SplashActivity.KEY_SPLASH_START_WAY, false)
        }

        // 检查权限
        checkPermissions()
        uploadSavedCastDomains()
    }


    override fun onPause() {
        super.onPause()
        EventBus.getInstance().unregister(this@SplashActivity)
        // Clearing the flag here means a timer that fires while paused only marks the screen
        // ready, and the next onResume then leaves.
        readyToLeave = false
    }

    override fun onRequestPermissionsResult(
        i: Int,
        strArr: Array<String>,
        iArr: IntArray
    ) {
        super.onRequestPermissionsResult(i, strArr, iArr)
        // A result other than 0 (PERMISSION_GRANTED) is a denial. The first denied permission with
        // a description shows the dialog and stops. Denied permissions without a description are
        // passed over; for example, if one such permission is denied and the rest are granted,
        // startup continues as if all were granted.
        if (i == 771) {
            for (j in strArr.indices) {
                if (iArr[j] != 0) {
                    val permissionDescriptions = PermissionUtils.PERMISSION_DESCRIPTIONS
                    if (permissionDescriptions.isNotEmpty() && permissionDescriptions.containsKey(
                            strArr[j]
                        )
                    ) {
                        val confirmDialog = ConfirmDialog.newInstance(
                            getString(R.string.permission_require),
                            getString(
                                R.string.permission_require_describe,
                                permissionDescriptions[strArr[j]]
                            ),
                            getString(R.string.set_by_hand),
                            getString(R.string.delete_history_dialog_no)
                        )
                        confirmDialog.setListener(object : ConfirmDialog.ConfirmListener {

                            override fun onCancel() {
                                // Declining closes the splash, and startup does not continue.
                                finish()
                            }

                            override fun onConfirm() {
                                // This flag makes onResume re-check permissions once the user
                                // comes back from settings.
                                permissionRedirect = true
                                PermissionUtils.openAppSettings(this@SplashActivity)
                            }
                        })
                        confirmDialog.show(
                            this@SplashActivity.getSupportFragmentManager(),
                            "permission_request"
                        )
                        return
                    }
                }
            }
        }
        onPermissionsGranted()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getInstance().register(this@SplashActivity)
        // Re-checks after returning from settings, then resets the flag so that a normal resume
        // does not request permissions again.
        if (permissionRedirect) {
            checkPermissions()
            permissionRedirect = false
        }
        // If the timer already fired while paused, leave now; otherwise mark the screen ready so
        // the timer's call leaves.
        if (readyToLeave) {
            proceedToMain()
        } else {
            readyToLeave = true
        }
    }

    private fun loadSearchHotWords() {
        ApiClient.getHotWords(object : JsonHttpHandler() {
            override fun onFailureText(i: Int, httpHeaderArr: Array<HttpHeader?>?, str: String?, th: Throwable?) {

            }

            override fun onSuccessJsonArray(
                i: Int,
                headerArr: Array<HttpHeader?>?,
                jSONArray: JSONArray?
            ) {

            }

            override fun onSuccessJsonObject(
                i: Int,
                headerArr: Array<HttpHeader?>?,
                jSONObject: JSONObject?
            ) {
                // The whole reply is stored, unlike the ad config loader, which keeps only its
                // data array.
                PreferenceUtils.putString(
                    this@SplashActivity,
                    "SEARCH_HOT_WORDS",
                    jSONObject.toString()
                )

            }
        })
    }

    private fun loadMediaSearchPath() {
        ApiClient.getAdConfig(object : JsonHttpHandler() {
            override fun onFailureText(i: Int, httpHeaderArr: Array<HttpHeader?>?, str: String?, th: Throwable?) {

            }

            override fun onSuccessJsonArray(
                i: Int,
                headerArr: Array<HttpHeader?>?,
                jSONArray: JSONArray?
            ) {

            }

            override fun onSuccessJsonObject(
                i: Int,
                headerArr: Array<HttpHeader?>?,
                jSONObject: JSONObject?
            ) {
                // Only the "data" array of the ad config reply is kept, as a string under
                // MEDIA_SEARCH_PATH.
                PreferenceUtils.putString(
                    this@SplashActivity,
                    "MEDIA_SEARCH_PATH",
                    jSONObject?.optJSONArray("data").toString()
                )

            }
        })
    }

    // Sends the locally saved cast domains and clears them once the request succeeds.
    private fun uploadSavedCastDomains() {
        val saved = PreferenceUtils.getString(this, "SAVED_CAST_DOMAIN", "")
        if (!TextUtils.isEmpty(saved)) {
            // Saved domains are joined with "___" (WebViewFragment). For example, "x___y" is sent
            // as {"list":["x","y"]}.
            val split = saved.split("___")
            if (!split.isEmpty()) {
                val jsonObject = JSONObject()
                val jSONArray = JSONArray()
                for (str in split) {
                    jSONArray.put(str as Any)
                }
                jsonObject.put("list", jSONArray)
                ApiClient.saveHostInfo(
                    jsonObject as JSONObject,
                    object : JsonHttpHandler() {
                        override fun onFailureText(
                            i: Int,
                            httpHeaderArr: Array<HttpHeader?>?,
                            str: String?,
                            th: Throwable?
                        ) {
                            // On failure the saved domains are kept, so the next launch sends them
                            // again.
                            Log.d("jdoe", "onFailure")
                        }

                        override fun onSuccessJsonArray(
                            i: Int,
                            headerArr: Array<HttpHeader?>?,
                            jSONArray: JSONArray?
                        ) {
                            // Either success form clears the saved domains, so each saved set is
                            // uploaded only until one request succeeds.
                            clearSavedCastDomain()
                        }

                        override fun onSuccessJsonObject(
                            i: Int,
                            headerArr: Array<HttpHeader?>?,
                            jSONObject: JSONObject?
                        ) {
                            clearSavedCastDomain()
                        }
                    })
            }
        }
    }

    private class ActivityHandler(activity: FragmentActivity) :
        WeakFragmentHandler<FragmentActivity>(activity) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }

    }

    companion object {
        /**
         * Intent extra key read in onCreate into splashStartWay.
         */
        const val KEY_SPLASH_START_WAY = "splash_start_way"

    }

}
