/*
 * Parses a JSON array of video objects into VideoItem entries, keeping in array order only those
 * that pass isValid.
 */
package app.home.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoSection extends SectionBase {
    public ArrayList<VideoItem> videos = new ArrayList();

    public final ArrayList<VideoItem> getVideos() {
        return this.videos;
    }

    /**
     * No setType call is made here, so the section keeps the default type -1 from SectionBase;
     * videoLineArray must not be null.
     */
    public VideoSection(JSONArray videoLineArray) {
        super();
        int i = 0;

        for(int length = videoLineArray.length(); i < length; ++i) {
            JSONObject itemObj = videoLineArray.optJSONObject(i);
            if (itemObj == null) {
                continue;
            }
            // optString yields "" for a missing key, so an object without a cover, for example, is
            // built but then rejected by isValid.
            String name = itemObj.optString("name");
            String cover = itemObj.optString("cover");
            String router = itemObj.optString("router");
            String showtime = itemObj.optString("showtime");
            String desc = itemObj.optString("desc");
            String sign = itemObj.optString("sign");
            VideoItem item = new VideoItem(name, cover, router, showtime, desc, sign);
            if (item.isValid()) {
                this.videos.add(item);
            }
        }

    }

    public VideoSection() {
    }
}
