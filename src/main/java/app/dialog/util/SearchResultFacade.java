/*
 * Delegates every call unchanged to SearchResultParser.instance, narrowing node parameters to a
 * jsoup Document or Element. The filter is always taken as a raw JSONObject, so each call goes
 * through the parser overload that wraps it in a new FilterConfig.
 */
package app.dialog.util;

import com.jalsaria.app.ui.lapp.view.search.SearchFlowLayout;

import app.data.model.BannerItem;
import app.data.model.NamedUrl;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析结果工具的外观类。
 */
public final class SearchResultFacade {

    /** 单例实例。 */
    public static final SearchResultFacade instance = new SearchResultFacade();

    /**
     * Yields the selected text only when UrlUtils.hasHttpPrefix accepts it, and otherwise an empty
     * string, including for a null node or selector.
     */
    public String extractText(Document node, JSONArray selector) {
        return SearchResultParser.instance.extractText(node, selector);
    }

    public ArrayList<NamedUrl> parseNodeItems(Element node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, JSONObject pageFilter) {
        return SearchResultParser.instance.parseNodeItems(node, selectItem, selectArray, searchMax, pageFilter);
    }

    /**
     * Reads name and address from a JSON array instead of from HTML nodes.
     */
    public ArrayList<NamedUrl> parseItems(JSONArray arr, Integer searchMax, JSONObject pageFilter) {
        return SearchResultParser.instance.parseItems(arr, searchMax, pageFilter);
    }

    /**
     * Unlike the other list parsers, tag items need only a url, so a tag without a name can
     * appear.
     */
    public ArrayList<SearchFlowLayout.FlowModel> parseTagItems(Element node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, JSONObject pageFilter) {
        return SearchResultParser.instance.parseTagItems(node, selectItem, selectArray, searchMax, pageFilter);
    }

    /**
     * The Document and Element overloads both reach the parser's Object-typed parseMediaItems, so both
     * produce the same result for the same inputs.
     */
    public ArrayList<BannerItem> parseMediaItems(Document node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, JSONObject pageFilter) {
        return SearchResultParser.instance.parseMediaItems(node, selectItem, selectArray, searchMax, pageFilter);
    }

    public java.util.ArrayList<BannerItem> parseMediaItems(Element node, JSONArray selectItem, JSONObject selectArray, Integer searchMax, JSONObject pageFilter) {
        return SearchResultParser.instance.parseMediaItems(node, selectItem, selectArray, searchMax, pageFilter);
    }
}
