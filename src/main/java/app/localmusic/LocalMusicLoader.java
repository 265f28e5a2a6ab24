/*
 * Loads the device's songs through MediaScanner, groups them into sections keyed by each song's
 * tag, and reports the result to a LoadListener. load starts a LoadTask only when loadTask is
 * null. The task's constructor stores itself there through setTask and onPostExecute clears it, so
 * a load call made while a task is recorded does nothing. The listener gets onLoadStart first,
 * then either onEmpty or onLoaded with the map and the section order.
 */
package app.localmusic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import app.resource.ids.SimpleAsyncTask;
import app.cache.model.ShareContent;
import app.util2.NameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalMusicLoader {
	public LoadTask loadTask;

	public interface LoadListener {

		public void onLoaded(HashMap<String, ArrayList<ShareContent>> classfyList , List<String> headers);

		public void onLoadStart();
		
		public void onEmpty();
	}

	public void load(Context context,
			LoadListener listener) {
			if(loadTask == null){
			new LoadTask(context, listener).execute();
			}
	}

	/**
	 * Returns the assigned task so the assignment can be used as an expression; passing null lets
	 * load start again.
	 */
	public static LoadTask setTask(LocalMusicLoader loader, LoadTask task) {
		return loader.loadTask = task;
	}

	public class LoadTask extends SimpleAsyncTask<Void, Void, HashMap<String, ArrayList<ShareContent>>> {
		public LoadListener listener;
	    public List<String> sectionKeys = new ArrayList<String>();
		public Context context;

		public LoadTask(Context context,
				LoadListener listener) {
			this.listener = listener;
			this.context = context;
			setTask(LocalMusicLoader.this, this);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public HashMap<String, ArrayList<ShareContent>> doInBackground(
				Void... params) {
			HashMap<String, ArrayList<ShareContent>> datas = new HashMap<String, ArrayList<ShareContent>>();
			List<ShareContent> result = MediaScanner.loadSongs(context);

			if (result != null && result.size() > 0) {
				Collections.sort(result, new NameComparator());
				sectionKeys.clear();
				// group the sorted songs by tag, keeping the order in which tags first appear
				for (int i = 0; i < result.size(); i++) {
					ShareContent item = result.get(i);
					ArrayList<ShareContent> list;
					// For example, sorted tags A, A, B give sectionKeys [A, B] and datas {A: two
					// songs, B: one song}.
					if (datas.containsKey(item.tag)) {
						list = datas.get(item.tag);
						if (list != null) {
							list.add(item);
						}
					} else {
						list = new ArrayList<ShareContent>();
						list.add(item);
						sectionKeys.add(item.tag);
						datas.put(item.tag, list);
					}
				}
				// The flat sorted list is also stored in LocalMusicHolder, but only when the scan
				// found songs.
				LocalMusicHolder.getInstance().setMusicList(result);
			}
			return datas;
		}

		@Override
		public void onPostExecute(
				HashMap<String, ArrayList<ShareContent>> result) {
			if(listener!=null){
				// doInBackground returns a map on every path, possibly an empty one, so an empty
				// map here means no songs were found.
				if (result.isEmpty()) {
					listener.onEmpty();
				} else {
					listener.onLoaded(result, sectionKeys);
				}
			}
			// Clearing loadTask after notifying the listener lets the next load call start a fresh
			// scan.
			setTask(LocalMusicLoader.this, null);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if(listener!=null){
				listener.onLoadStart();
			}
		}
	}
}
