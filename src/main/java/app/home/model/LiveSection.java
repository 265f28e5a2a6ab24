/*
 * Builds a section of type 2 from a JSON array of live channels, turning each object's name, icon,
 * url and live_id into a LiveModel and keeping the accepted ones in liveModels in array order.
 */
package app.home.model;

import android.content.Context;

import com.jalsaria.app.http.net.LiveModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiveSection extends SectionBase {
    public ArrayList<LiveModel> liveModels = new java.util.ArrayList();
    /**
     * Filter map checked by the constructor; only its keys are consulted, and its values are not
     * read here.
     */
    public HashMap<String,String> allowedKeys=new HashMap<>();
    public final ArrayList<LiveModel> getLiveModels() {
        return this.liveModels;
    }

    public LiveSection(Context context, JSONArray liveArray) {
        super();
        this.setType(2);

        // A null or empty array leaves liveModels empty instead of failing.
        if (liveArray != null && liveArray.length() > 0 && liveArray.length() - 1 >= 0) {
            int length = liveArray.length();

            for(int i = 0; i < length; ++i) {
                JSONObject itemObj = liveArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped.
                if (itemObj == null) {
                    continue;
                }
                String name = itemObj.optString("name");
                String icon = itemObj.optString("icon");
                String url = itemObj.optString("url");
                String liveId = itemObj.optString("live_id");
                // The fourth LiveModel argument is always passed as an empty string.
                LiveModel liveModel = new LiveModel(name, icon, url, "", liveId);
                // Entries with a live id are kept; once allowedKeys is filled, only those whose id
                // is in it
                if ((this.allowedKeys.isEmpty() || this.allowedKeys.containsKey(liveModel.getLiveId())) && liveModel.hasLiveId()) {
                    this.liveModels.add(liveModel);
                }
            }
        }

    }

    public LiveSection() {
    }
}
