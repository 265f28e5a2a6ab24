/*
 * Holds one video entry's six string fields, set once through the constructor; isValid decides
 * whether a parsed entry is kept.
 */
package app.home.model;

import android.text.TextUtils;

public final class VideoItem {
    public String name;
    public String cover;
    public String router;
    public String showtime;
    public String desc;
    public String sign;

    /**
     * desc, showtime and sign may be empty; only router, cover and name are required, and
     * TextUtils.isEmpty treats null and "" alike.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.router) && !TextUtils.isEmpty(this.cover) && !TextUtils.isEmpty(this.name);
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getName() {
        return this.name;
    }

    public final String getRouter() {
        return this.router;
    }

    public final String getShowtime() {
        return this.showtime;
    }

    public final String getSign() {
        return this.sign;
    }

    public VideoItem(String name, String cover, String router, String showtime, String desc, String sign) {
        super();
        this.name = name;
        this.cover = cover;
        this.router = router;
        this.showtime = showtime;
        this.desc = desc;
        this.sign = sign;
    }
}
