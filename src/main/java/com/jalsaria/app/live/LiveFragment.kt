/*
 * Turns the cached home feed into a plain list of channel names. showChannels builds a new adapter
 * and click handler from the cache on every call, so the list shows whatever the cache holds at
 * onResume or when the pager reveals the page. A tapped row's position always indexes the same
 * channels list that the click handler captured.
 */
package com.jalsaria.app.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.home.model.LiveSection
import app.util2.getJson
import com.jalsaria.app.R
import com.jalsaria.app.ui.player.PlayerActivity

/**
 * The Live tab: the live channels of the home feed (cached under "website_data" by HomeFragment,
 * data.often), one row each, read when the page is resumed or shown; a tap plays the channel's
 * stream in PlayerActivity.
 */
class LiveFragment : Fragment() {
    private lateinit var listView: ListView
    private lateinit var emptyView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_live, container, false)
        listView = root.findViewById(R.id.shell_live_list)
        emptyView = root.findViewById(R.id.shell_live_empty)
        listView.emptyView = emptyView
        return root
    }

    override fun onResume() {
        super.onResume()
        showChannels()
    }

    /** The pager shows this page after the feed may have arrived: read the cache again then. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check matters because setUserVisibleHint can arrive before onCreateView, when
        // listView is not yet assigned and touching it would throw.
        if (isVisibleToUser && view != null) showChannels()
    }

    private fun showChannels() {
        // Any missing level (no cache, no data object, no often array) gives null, which is passed
        // to LiveSection unchanged.
        val often = getJson(context, "website_data")?.optJSONObject("data")?.optJSONArray("often")
        val channels = LiveSection(requireContext(), often).liveModels
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, channels.map { it.liveName })
        listView.setOnItemClickListener { _, _, position, _ ->
            val channel = channels[position]
            PlayerActivity.start(requireContext(), arrayListOf(LivePlayUrl(channel.livePlayUrl, 0, channel.liveName, "")))
        }
    }

    companion object {
        fun newInstance(): LiveFragment = LiveFragment()
    }
}
