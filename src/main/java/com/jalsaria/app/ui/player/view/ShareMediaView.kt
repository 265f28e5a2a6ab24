/*
 * Inflates a share panel into itself and turns taps on its seven row layouts into calls on one
 * optional ShareListener. Construction inflates the layout and binds each row's click to this
 * view. onClick maps the tapped view id to a ShareTarget and calls onShare, or calls onCancel for
 * the ll_wetting row. setMediaShareListener can attach or clear the listener at any time, and
 * while none is set, taps do nothing.
 */
package com.jalsaria.app.ui.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jalsaria.app.R

class ShareMediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Every lateinit row is assigned in initView during construction, so each is set before any
     * click can reach onClick.
     */
    private lateinit var wettingLayout: LinearLayout
    private lateinit var shareWeChatLayout: LinearLayout
    private lateinit var shareMomentsLayout: LinearLayout
    private lateinit var shareQQLayout: LinearLayout
    private lateinit var shareQZoneLayout: LinearLayout
    private lateinit var shareWebLayout: LinearLayout
    private lateinit var shareCopyLayout: LinearLayout

    /**
     * This is nullable so callers can detach by passing null, and every callback below goes
     * through a safe call.
     */
    private var listener: ShareListener? = null

    enum class ShareTarget {
        WEIXIN_CIRCLE, // 微信朋友圈
        WEIXIN, // 微信好友
        QQ, // QQ
        QZONE, // QQ空间
        WEB,  // 网页
        COPY // 复制
    }

    interface ShareListener {
        fun onShare(target: ShareTarget)
        fun onCancel()
    }

    fun setMediaShareListener(l: ShareListener?) {
        listener = l
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.dialog_portrait_share_layout, this)
        wettingLayout = findViewById(R.id.ll_wetting)
        wettingLayout.setOnClickListener(this)

        shareMomentsLayout = findViewById(R.id.ll_share_moments)
        shareWeChatLayout = findViewById(R.id.ll_share_wechat)
        shareQQLayout = findViewById(R.id.ll_share_qq)
        shareQZoneLayout = findViewById(R.id.ll_share_qzone)
        shareWebLayout = findViewById(R.id.ll_share_web)
        shareCopyLayout = findViewById(R.id.ll_share_copy)

        shareMomentsLayout.setOnClickListener(this)
        shareWeChatLayout.setOnClickListener(this)
        shareQQLayout.setOnClickListener(this)
        shareQZoneLayout.setOnClickListener(this)
        shareWebLayout.setOnClickListener(this)
        shareCopyLayout.setOnClickListener(this)
    }

    /**
     * For example, a tap on ll_share_qq sets target to QQ and calls onShare(QQ). The ll_wetting
     * row returns right after onCancel, so onShare is skipped. An id matching no branch leaves
     * target null and nothing is sent.
     */
    override fun onClick(v: View) {
        var target: ShareTarget? = null
        when (v.id) {
            R.id.ll_wetting -> {
                listener?.onCancel()
                return
            }
            R.id.ll_share_moments -> {
                target = ShareTarget.WEIXIN_CIRCLE
            }
            R.id.ll_share_wechat -> {
                target = ShareTarget.WEIXIN
            }
            R.id.ll_share_qq -> {
                target = ShareTarget.QQ
            }
            R.id.ll_share_qzone -> {
                target = ShareTarget.QZONE
            }
            R.id.ll_share_web -> {
                target = ShareTarget.WEB
            }
            R.id.ll_share_copy -> {
                target = ShareTarget.COPY
            }
        }
        if (target != null) {
            listener?.onShare(target)
        }
    }
}
