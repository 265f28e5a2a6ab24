/*
 * Parses a JSON array of website objects into pages of valid WebSiteItem entries for a section of
 * type 1.
 */
package app.home.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WebSiteSection extends SectionBase {
    public ArrayList<ArrayList<WebSiteItem>> pages = new ArrayList();

    public final ArrayList<ArrayList<WebSiteItem>> getPages() {
        return this.pages;
    }

    public WebSiteSection(JSONArray webSiteArray) {
        super();
        this.setType(1);
        int i = 0;
        ArrayList<WebSiteItem> page = new ArrayList<>();

        for(int length = webSiteArray.length(); i < length; ++i) {
            // Pages hold at most 10 items
            if (page.size() == 10) {
                this.pages.add(page);
                page = new ArrayList<>();
            }

            JSONObject object = webSiteArray.optJSONObject(i);
            if (object != null) {
                String name = object.optString("name");
                String icon = object.optString("icon");
                String router = object.optString("router");
                WebSiteItem item = new WebSiteItem(name, icon, router);
                if (item.isValid()) {
                    page.add(item);
                }
            }
        }

        // Skips an empty trailing page, so an empty array, or one with no valid entries, leaves
        // pages empty.
        if (!page.isEmpty()) {
            this.pages.add(page);
        }

    }
}
