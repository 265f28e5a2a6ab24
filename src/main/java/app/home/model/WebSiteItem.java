/*
 * Holds one website shortcut as name, icon and router strings, with empty strings as defaults.
 */
package app.home.model;

import android.text.TextUtils;

public final class WebSiteItem {
    public String name = "";
    public String icon = "";
    public String router = "";

    /**
     * The icon may be empty; an entry is usable once it has both a name and a router.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.router);
    }

    public final String getName() {
        return this.name;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getRouter() {
        return this.router;
    }

    public WebSiteItem(String name, String icon, String router) {
        super();
        this.name = name;
        this.icon = icon;
        this.router = router;
    }

    public WebSiteItem() {
        this("", "", "");
    }
}
