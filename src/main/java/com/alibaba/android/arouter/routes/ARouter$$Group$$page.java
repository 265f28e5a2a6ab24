/*
 * Registers every activity route of the "page" group with ARouter, which calls loadInto the first
 * time a path in that group is built. Each add turns alternating name and type arguments into the
 * parameter-type map and stores one activity RouteMeta under its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one route table: every "/page/..." path the code names, written by hand because
 * arouter-compiler cannot see the Kotlin activities. "/page/pay" has no target in the code. Param
 * types (TypeKind ordinals: 0 boolean, 3 int, 8 string) let build(Uri) turn query parameters into
 * extras, as generated tables do for @Autowired fields.
 */
public class ARouter$$Group$$page implements IRouteGroup {
    static final int BOOLEAN = 0, INT = 3, STRING = 8;

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        add(atlas, "/page/about", com.jalsaria.app.ui.about.AboutActivity.class);
        // Example: building from the Uri "/page/browser?isShowYinDao=true&targetUrl=x" gives a
        // boolean extra isShowYinDao=true and a String extra targetUrl="x".
        add(atlas, "/page/browser", com.jalsaria.app.ui.browser.BrowserActivity.class,
                "isShowYinDao", BOOLEAN, "targetUrl", STRING);
        add(atlas, "/page/bookmark", com.jalsaria.app.ui.browser.bookmark.BookmarkActivity.class, "sign", STRING);
        add(atlas, "/page/history", com.jalsaria.app.ui.history.HistoryActivity.class);
        add(atlas, "/page/normalbrowser", com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity.class,
                "title", STRING, "targetUrl", STRING, "allowDownload", BOOLEAN);
        add(atlas, "/page/localvideo", com.jalsaria.app.ui.pushlocalresource.PushLocalVideoActivity.class);
        add(atlas, "/page/localimage", com.jalsaria.app.ui.pushlocalresource.PushLocalImageMainActivity.class);
        add(atlas, "/page/localmusic", com.jalsaria.app.ui.pushlocalresource.PushLocalMusicActivity.class);
        // fromType is typed INT, so a query value of "2" arrives as an int extra rather than a
        // string.
        add(atlas, "/page/share", com.jalsaria.app.ui.share.ShareActivity.class,
                "shareImg", STRING, "shareMsg", STRING, "shareTitle", STRING, "shareUrl", STRING,
                "fromPage", STRING, "fromType", INT);
        add(atlas, "/page/lappviewmedia", com.jalsaria.app.ui.lapp.view.media.LappViewMediaActivity.class,
                "lappId", STRING, "mediaUrl", STRING, "mediaName", STRING, "mediaPic", STRING,
                "mediaKey", STRING, "backHome", BOOLEAN);
        add(atlas, "/page/lappcollectapply", com.jalsaria.app.ui.lapp.collect.LappCollectApplyActivity.class,
                "sign", STRING);
        add(atlas, "/page/lappcollectmedia", com.jalsaria.app.ui.lapp.collect.LappCollectMediaActivity.class,
                "sign", STRING);
        add(atlas, "/page/lightapp", com.jalsaria.app.ui.lapp.LightAppActivity.class);
        add(atlas, "/page/lappbrowser", com.jalsaria.app.ui.lapp.browser.LappBrowserActivity.class,
                "targetUrl", STRING);
    }

    /**
     * params must come in pairs of a String name and an Integer type. An odd count throws
     * ArrayIndexOutOfBoundsException, and a wrong element type throws ClassCastException at the
     * casts below.
     */
    static void add(Map<String, RouteMeta> atlas, String path, Class<?> target, Object... params) {
        Map<String, Integer> types = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            // A name given twice keeps its last type.
            types.put((String) params[i], (Integer) params[i + 1]);
        }
        // The group "page" must equal the key that the root registers and the path's first
        // segment. Priority -1 and extra Integer.MIN_VALUE are the values generated tables use for
        // routes that set neither. A path added twice keeps the later entry.
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, target, path, "page", types, -1, Integer.MIN_VALUE));
    }
}
