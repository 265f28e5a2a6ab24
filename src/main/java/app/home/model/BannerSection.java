/*
 * Builds a banner section of type 0 from a JSON array, keeping in array order only the entries
 * whose BannerItem passes isValid.
 */
package app.home.model;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BannerSection extends SectionBase {
    public ArrayList<BannerItem> banners = new ArrayList();

    public final ArrayList<BannerItem> getBanners() {
        return this.banners;
    }

    /**
     * bannerArray must not be null; a non-object element makes optJSONObject return null, which
     * BannerItem turns into empty fields, so that element is dropped.
     */
    public BannerSection(JSONArray bannerArray, Context context) {
        super();
        this.setType(0);
        int i = 0;

        for(int length = bannerArray.length(); i < length; ++i) {
            JSONObject object = bannerArray.optJSONObject(i);
            BannerItem item = new BannerItem(object);
            if (item.isValid()) {
                this.banners.add(item);
            }
        }

    }

}
