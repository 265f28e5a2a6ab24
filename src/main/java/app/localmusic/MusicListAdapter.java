/*
 * Feeds the sectioned song list to the screen. setData stores the tag-to-songs map and the ordered
 * section names from LocalMusicLoader, then refreshes; the section count and per-section sizes are
 * read from those two. Each header and row view is inflated once and then reused through a holder
 * kept in the view's tag. Rows show the title, the artist and Glide-loaded artwork from targetUrl,
 * pass the ShareContent to the activity through the row layout's tag and click listener, and hide
 * the divider under a section's last song.
 */
package app.localmusic;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.model.ShareContent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;
import app.resource.ids.ui.adapter.SectionedAdapter;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.pushlocalresource.PushLocalMusicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicListAdapter extends SectionedAdapter{
	public LayoutInflater inflater;
	public PushLocalMusicActivity activity;
    /**
     * Section names in display order, each expected to be a key of songsByGroup; both fields stay
     * null until setData is called.
     */
    public List<String> groupNames;
	public HashMap<String, ArrayList<ShareContent>> songsByGroup;

	public MusicListAdapter(PushLocalMusicActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public View getItemView(int groupPosition, int childPosition, View view, ViewGroup parent) {
		String groupName = groupNames.get(groupPosition);
		ArrayList<ShareContent> songs = songsByGroup.get(groupName);
		ShareContent song = songs.get(childPosition);
		SongViewHolder viewHolder;
		// A null view means there is no recycled row, so the layout is inflated and its holder
		// stored in the tag; otherwise the stored holder is reused without new findViewById calls.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item, parent, false);
			viewHolder = new SongViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SongViewHolder) view.getTag();
		}
		if (groupNames == null || groupNames.size() < groupPosition 
				|| songs == null || songs.size() < childPosition 
				|| song == null) {
			return view;
		}

		// getNameView returns the view found by item_singer, so the artist from summary shows
		// there; a missing artist makes it INVISIBLE, which keeps its space in the row layout.
		if(TextUtils.isEmpty(song.summary)){
			SongViewHolder.getNameView(viewHolder).setVisibility(View.INVISIBLE);
		}else{
			SongViewHolder.getNameView(viewHolder).setVisibility(View.VISIBLE);
			SongViewHolder.getNameView(viewHolder).setText(song.summary);
		}
		// Glide shows default_music until the art loads; targetUrl holds a MediaStore album art
		// URI, a file URI for cached embedded art, or "".
		RequestBuilder<Drawable> imgloader = Glide.with(activity).load(song.targetUrl);
		imgloader.placeholder(R.drawable.default_music);
		imgloader.into(SongViewHolder.getPicView(viewHolder));

		// getSingerView returns the item_name view, which shows the title.
		if(TextUtils.isEmpty(song.title)){
			SongViewHolder.getSingerView(viewHolder).setVisibility(View.INVISIBLE);
		}else{
			SongViewHolder.getSingerView(viewHolder).setVisibility(View.VISIBLE);
			SongViewHolder.getSingerView(viewHolder).setText(song.title);
		}

		// The clicked view's tag carries the song, so the activity's onClick can read which song
		// was chosen.
		SongViewHolder.getItemLayout(viewHolder).setTag(song);
		SongViewHolder.getItemLayout(viewHolder).setOnClickListener(activity);

		// For example, in a section of 3 songs only childPosition 2 hides its divider.
		if (childPosition == songs.size() - 1) {
			SongViewHolder.getDividerView(viewHolder).setVisibility(View.GONE);
		} else {
			SongViewHolder.getDividerView(viewHolder).setVisibility(View.VISIBLE);
		}

		return view;
	}
	
	@Override
	public int getSectionCount() {
		if(groupNames!=null){
			return groupNames.size();
		}else{
			return 0;
		}
	}
	
	@Override
	public int getCountForSection(int groupPosition) {
		// An index past the end, or null names, gives an empty section instead of an exception.
		if (groupNames==null || groupNames.size() <= groupPosition) {
			return 0;
		}

		String groupName = groupNames.get(groupPosition);

		if (!songsByGroup.containsKey(groupName) || songsByGroup.get(groupName) == null) {
			return 0;
		}

		return songsByGroup.get(groupName).size();
	}
	
	@Override
	public long getItemId(int groupPosition, int childPosition) {
		return 0;
	}	
	
	@Override
	public View getSectionHeaderView(int groupPosition, View view, ViewGroup parent) {
		HeaderViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.header_item, parent, false);
			viewHolder = new HeaderViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (HeaderViewHolder) view.getTag();
		}

		// Out-of-range headers are set to GONE, and an empty title leaves the recycled header's
		// previous text in place.
		if (groupNames==null || groupNames.size() <= groupPosition) {
			view.setVisibility(View.GONE);
		} else {
			String title = groupNames.get(groupPosition);
			if (!TextUtils.isEmpty(title)) {
				HeaderViewHolder.getHeaderView(viewHolder).setText(title);
			}
		}

		return view;
	}

	@Override
	public Object getItem(int groupPosition, int childPosition) {
		return null;
	}



	/**
	 * Keeps references to the caller's map and list, so later changes to them show after the next
	 * notifyDataSetChanged.
	 */
	public void setData(HashMap<String, ArrayList<ShareContent>> songsByGroup, List<String> groupNames){
		this.songsByGroup = songsByGroup;
		this.groupNames = groupNames;
		notifyDataSetChanged();
	}

	/**
	 * Holds the child views of one song row so that a recycled row needs no further lookups.
	 */
	public static class SongViewHolder {
		public TextView nameView;
		public ImageView picView;
		public TextView singerView;
		public View dividerView;
		public View itemLayout;

		public SongViewHolder(View convertView) {
			nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			picView = (ImageView) convertView
					.findViewById(R.id.item_pic);
			singerView = (TextView) convertView
					.findViewById(R.id.item_singer);
			ImageView pushView = (ImageView) convertView
					.findViewById(R.id.item_push_music);
			dividerView = convertView.findViewById(R.id.line);
			itemLayout = convertView.findViewById(R.id.layout);
		}

		/**
		 * The accessor names differ from the fields they return: this one returns singerView, and
		 * getSingerView returns nameView.
		 */
		public static TextView getNameView(SongViewHolder viewHolder){
			return viewHolder.singerView;
		}

		public static ImageView getPicView(SongViewHolder viewHolder){
			return viewHolder.picView;
		}

		public static TextView getSingerView(SongViewHolder viewHolder){
			return viewHolder.nameView;
		}

		public static View getItemLayout(SongViewHolder viewHolder){
			return viewHolder.itemLayout;
		}

		public static View getDividerView(SongViewHolder viewHolder){
			return viewHolder.dividerView;
		}
	}
	
	/**
	 * Keeps the header's text view, found by textItem, for reuse when the header view is recycled.
	 */
	public static class HeaderViewHolder {
		public TextView headerView;

		public HeaderViewHolder(View convertView) {
			headerView = (TextView) convertView
					.findViewById(R.id.textItem);
		}

		public static TextView getHeaderView(HeaderViewHolder viewHolder){
			return viewHolder.headerView;
		}
	}

}
