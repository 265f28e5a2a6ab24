/*
 * Turns selected HTML nodes or a JSON array into lists of NamedUrl, BannerItem or FlowModel.
 * Element lookup and text extraction go through NodeResolver, using selector arrays taken from the
 * page config. Each list parser drops entries that lack required fields, stops accepting entries
 * once searchMax is reached, and drops entries that match a name or url filter rule. Each
 * JSONObject-filter overload builds a fresh FilterConfig and forwards to its FilterConfig twin,
 * which does the work.
 */
package app.dialog.util;

import android.text.TextUtils;

import com.jalsaria.app.ui.lapp.view.search.SearchFlowLayout;

import app.data.model.BannerItem;
import app.data.model.FilterConfig;
import app.data.model.FilterItem;
import app.data.model.NamedUrl;

import app.html.transform.NodeResolver;

import app.util2.UrlUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果解析工具
 */
public final class SearchResultParser {

    /** 单例实例。 */
    public static final SearchResultParser instance = new SearchResultParser();

    public String extractText(Document node, JSONArray selector) {
        if (node == null || selector == null) return "";
        String v = NodeResolver.INSTANCE.selectText(node, selector);
        if (UrlUtils.INSTANCE.hasHttpPrefix(v)) return v;
        return "";
    }

    public ArrayList<NamedUrl> parseNodeItems(Object node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, FilterConfig filter) {
        ArrayList<NamedUrl> list = new ArrayList<>();
        // Null selectors give an empty list rather than an exception. Each element needs both an
        // 'address' and a 'name' value taken through selectArray.
        if (selectItem == null || selectArray == null) return list;
        for (Element e : NodeResolver.INSTANCE.selectElements(node, selectItem)) {
            if (e == null) continue;
            String url = NodeResolver.INSTANCE.selectText(e, selectArray.optJSONArray("address"));
            String name = NodeResolver.INSTANCE.selectText(e, selectArray.optJSONArray("name"));
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) continue;
            // The limit uses continue rather than break, so the remaining elements are still
            // visited but none is added. Filtered items never enter the list and so don't count:
            // with searchMax 2 and names A, B (filtered), C, D, the result is A, C.
            if (reachedLimit(searchMax, list.size())) continue;
            if (matchesAnyRule(filter, name, url)) continue;
            list.add(new NamedUrl(name, url));
        }
        return list;
    }

    public ArrayList<NamedUrl> parseNodeItems(Object node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, JSONObject pageFilter) {
        return parseNodeItems(node, selectItem, selectArray, searchMax, new FilterConfig(pageFilter));
    }

    public ArrayList<NamedUrl> parseItems(JSONArray arr, Integer searchMax, FilterConfig filter) {
        ArrayList<NamedUrl> list = new ArrayList<>();
        if (arr == null) return list;
        for (int i = 0, len = arr.length(); i < len; i++) {
            JSONObject o = arr.optJSONObject(i);
            // Non-object entries, and objects lacking a non-empty name or address, are skipped.
            if (o == null) continue;
            String name = o.optString("name");
            String url = o.optString("address");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) continue;
            if (reachedLimit(searchMax, list.size())) continue;
            if (matchesAnyRule(filter, name, url)) continue;
            list.add(new NamedUrl(name, url));
        }
        return list;
    }

    public ArrayList<NamedUrl> parseItems(JSONArray arr, Integer searchMax, JSONObject pageFilter) {
        return parseItems(arr, searchMax, new FilterConfig(pageFilter));
    }

    /**
     * A null filter or null rule list matches nothing. Name rules test the name, url rules test
     * the address, and the first match returns true; for example, a startsWith rule with value
     * 'AD' drops an item named 'AD banner'.
     */
    public boolean matchesAnyRule(FilterConfig filter, String name, String address) {
        // 名称规则
        if (filter != null && filter.getName() != null) {
            for (FilterItem r : filter.getName()) if (matchesOperator(r.getType(), name, r.getValue())) return true;
        }
        // 地址规则
        if (filter != null && filter.getUrl() != null) {
            for (FilterItem r : filter.getUrl()) if (matchesOperator(r.getType(), address, r.getValue())) return true;
        }
        return false;
    }

    public boolean reachedLimit(Integer searchMax, int size) {
        // A null or non-positive searchMax means no limit; with searchMax 3, a size of 3 already
        // counts as reached.
        if (searchMax == null) return false;
        int m = searchMax;
        return m > 0 && size >= m;
    }

    public boolean matchesOperator(String type, String value, String pattern) {
        // Comparisons are case-sensitive, equals is null-safe, and any unrecognised operator
        // matches nothing. type must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "contains": return StringsKt.contains(value, pattern, false);
            case "startsWith": return StringsKt.startsWith(value, pattern, false);
            case "endsWith": return StringsKt.endsWith(value, pattern, false);
            case "equals": return Intrinsics.areEqual(value, pattern);
            default: return false;
        }
    }

    public ArrayList<BannerItem> parseMediaItems(Object node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, FilterConfig filter) {
        ArrayList<BannerItem> list = new ArrayList<>();
        if (selectItem == null || selectArray == null) return list;
        // The link is read from the 'url' selector here, whereas parseNodeItems reads 'address'.
        for (Element e : NodeResolver.INSTANCE.selectElements(node, selectItem)) {
            if (e == null) continue;
            String url = NodeResolver.INSTANCE.selectText(e, selectArray.optJSONArray("url"));
            String name = NodeResolver.INSTANCE.selectText(e, selectArray.optJSONArray("name"));
            String img = NodeResolver.INSTANCE.selectText(e, selectArray.optJSONArray("img"));
            String score = NodeResolver.INSTANCE.selectText(e, selectArray.optJSONArray("score"));
            String desc = NodeResolver.INSTANCE.selectText(e, selectArray.optJSONArray("desc"));
            // Only url and name are required; img, score and desc may be empty in the resulting
            // BannerItem.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) continue;
            if (reachedLimit(searchMax, list.size())) continue;
            if (matchesAnyRule(filter, name, url)) continue;
            list.add(new BannerItem(url, name, img, score, desc));
        }
        return list;
    }

    public ArrayList<BannerItem> parseMediaItems(Object node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, JSONObject pageFilter) {
        return parseMediaItems(node, selectItem, selectArray, searchMax, new FilterConfig(pageFilter));
    }

    public ArrayList<SearchFlowLayout.FlowModel> parseTagItems(Object node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, FilterConfig filter) {
        ArrayList<SearchFlowLayout.FlowModel> list = new ArrayList<>();
        if (selectItem == null || selectArray == null) return list;
        for (Element e : NodeResolver.INSTANCE.selectElements(node, selectItem)) {
            if (e == null) continue;
            String url = NodeResolver.INSTANCE.selectText(e, selectArray.optJSONArray("url"));
            String name = NodeResolver.INSTANCE.selectText(e, selectArray.optJSONArray("name"));
            // Only url is required here, so name may be empty both in the model and when the
            // filter rules test it.
            if (TextUtils.isEmpty(url)) continue;
            if (reachedLimit(searchMax, list.size())) continue;
            if (matchesAnyRule(filter, name, url)) continue;
            list.add(new SearchFlowLayout.FlowModel(name, url));
        }
        return list;
    }

    public ArrayList<SearchFlowLayout.FlowModel> parseTagItems(Object node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, JSONObject pageFilter) {
        return parseTagItems(node, selectItem, selectArray, searchMax, new FilterConfig(pageFilter));
    }
}
