/*
 * Validates lapp page configuration and turns it into screen models or navigation. checkPageData
 * and openSearchPage first call activateLapp on the LappSiteManager singleton, and read its
 * connect, search, detail and filter config only when that call returns true. buildFmModels
 * instead receives those configs as arguments and checks each fragment's references against them.
 * openMediaPage relies on validateMediaParams and reports any failure as a toast rather than
 * returning it.
 */
package app.dialog.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.app.ui.lapp.view.LappViewActivity;
import com.jalsaria.app.ui.lapp.view.media.LappViewMediaActivity;
import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel;
import com.jalsaria.app.ui.lapp.view.search.LappViewSearchActivity;

import app.util2.AndroidUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 小程序页面构造与编排工具：
 * - Fragment 列表 -> 多个 FM 模型
 * - 打开搜索页、媒体页
 */
public final class LappPageHelper {

    /** 单例实例。 */
    public static final LappPageHelper instance = new LappPageHelper();

    /**
     * 校验小程序的媒体详情配置。
     * @return null 表示通过；否则返回错误描述
     */
    public String checkPageData(Context context, String lapp, String mediaUrl, String mediaKey) {
        // A false activation stops here with a generic failure message, before any config getter
        // is reached.
        if (!LappSiteManager.Companion.getInstance().activateLapp(lapp)) {
            return "数据检查失败";
        }
        JSONObject pageConnect = LappSiteManager.Companion.getInstance().getConnectConfig();
        LappSiteManager.Companion.getInstance().getSiteSearch();
        JSONObject pageDetail = LappSiteManager.Companion.getInstance().getSiteDetail();
        LappSiteManager.Companion.getInstance().getSiteFilter();
        // The detail config must be non-empty and must hold a JSON object under mediaKey; a
        // missing key and a non-object value both fall through to the not-found message.
        if (pageDetail.keys().hasNext() && pageDetail.optJSONObject(mediaKey) != null) {
            JSONObject detailItem = pageDetail.optJSONObject(mediaKey);
            // The entry's detail_connect value names a key in the connect config, and an absent or
            // JSON-null key there means no connector. For example, detail
            // {'movie':{'detail_connect':'c1'}} passes for mediaKey 'movie' only if connect has a
            // non-null 'c1', while mediaKey 'tv' yields the not-found message ending in 'tv'.
            if (pageConnect.isNull(detailItem != null ? detailItem.optString("detail_connect") : null)) {
                return "请配置内容连接器";
            }
            return null;
        }
        return "找不到媒体 key : " + mediaKey;
    }

    /**
     * 校验媒体页所需参数。
     * @return null 表示通过；否则返回错误描述
     */
    public String validateMediaParams(String lapp, String mediaUrl, String mediaKey) {
        // Checked in order, so the first null or empty argument decides the message.
        if (TextUtils.isEmpty(lapp)) return "lappId empty";
        if (TextUtils.isEmpty(mediaUrl)) return "mediaUrl empty";
        if (TextUtils.isEmpty(mediaKey)) return "mediaKey empty";
        return null;
    }

    /**
     * 构建媒体 FM 模型列表（将 Fragment 配置转换为 Activity 使用的模型）。
     */
    public ArrayList<SmallProgramFmModel> buildFmModels(Context context,
                                                        ArrayList<JSONObject> poolFragment,
                                                        JSONObject poolConnect,
                                                        JSONObject poolSearch,
                                                        JSONObject poolDetail,
                                                        JSONObject poolFilter) {
        ArrayList<SmallProgramFmModel> list = new ArrayList<>();
        // Any context other than a LappViewActivity yields an empty list, since rejected fragments
        // are logged through that activity's console.
        if (!(context instanceof LappViewActivity)) return list;
        final LappViewActivity activity = (LappViewActivity) context;
        // poolFragment must not be null. The index i stored in each model is the fragment's
        // position in poolFragment, not in the result, so if fragment 0 is skipped the first model
        // carries index 1.
        for (int i = 0; i < poolFragment.size(); i++) {
            JSONObject ob = poolFragment.get(i);
            String title = ob.optString("fm_title");
            String address = ob.optString("fm_address");
            int view = ob.optInt("fm_view");
            String type = ob.optString("fm_type");
            String connect = ob.optString("fm_connect");
            String detail = ob.optString("fm_detail");
            String search = ob.optString("fm_search");
            String filter = ob.optString("fm_filter");

            // A missing title, address or type drops the fragment silently; only the broken
            // references below are logged.
            if (TextUtils.isEmpty(title)) continue;
            if (TextUtils.isEmpty(address)) continue;
            if (TextUtils.isEmpty(type)) continue;
            // fm_connect and fm_detail must name present, non-null entries in poolConnect and
            // poolDetail, while fm_search and fm_filter are passed through unchecked.
            if (poolConnect.isNull(connect)) {
                activity.plusConsole("效验 " + title + " 页面失败, connect ==> [" + connect + "] null", false, 5);
                continue;
            }
            if (poolDetail.isNull(detail)) {
                activity.plusConsole("效验 " + title + " 页面失败, detail ==> [" + detail + "] null", false, 5);
                continue;
            }

            list.add(new SmallProgramFmModel(title, address, i, connect, detail, search, filter, view, type));
        }
        return list;
    }

    /**
     * 打开搜索页。
     */
    public void openSearchPage(Context context, String lapp, String keyword) {
        // A wrong context type and a failed activation both end in the same toast naming the
        // context's class.
        if (context instanceof LappViewActivity && LappSiteManager.Companion.getInstance().activateLapp(lapp)) {
            LappSiteManager.Companion.getInstance().getConnectConfig();
            LappSiteManager.Companion.getInstance().getSiteSearch();
            LappSiteManager.Companion.getInstance().getSiteDetail();
            LappSiteManager.Companion.getInstance().getSiteFilter();
            LappViewSearchActivity.Companion.start(context, lapp, keyword);
        } else {
            AndroidUtils.INSTANCE.showToast(context, "jump error: activity class " + context.getClass());
        }
    }

    /**
     * 打开媒体页。
     */
    public void openMediaPage(Context context,
                              String lapp,
                              String mediaUrl,
                              String mediaKey,
                              String mediaName,
                              String mediaImgUrl, boolean showLogin) {
        // The specific reason from validateMediaParams is dropped in favour of a generic toast,
        // and checkPageData is not consulted before launching.
        String invalid = validateMediaParams(lapp, mediaUrl, mediaKey);
        if (invalid != null) {
            AndroidUtils.INSTANCE.showToast(context, "请求参数异常");
            return;
        }
        LappViewMediaActivity.Companion.launch(context, lapp, mediaUrl, mediaKey, mediaName, mediaImgUrl, showLogin);
    }
}
