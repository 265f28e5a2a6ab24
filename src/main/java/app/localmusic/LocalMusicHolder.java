/*
 * A process-wide instance holds one list that callers replace wholesale through setMusicList.
 */
package app.localmusic;

import app.cache.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

/** Keeps the songs of the last scan that found any. */
public class LocalMusicHolder {
    private static final LocalMusicHolder instance = new LocalMusicHolder();
    private List<ShareContent> musicList = new ArrayList<>();

    public static LocalMusicHolder getInstance() {
        return instance;
    }

    public void setMusicList(List<ShareContent> musicList) {
        // The caller's list itself is kept, not a copy.
        this.musicList = musicList;
    }
}
