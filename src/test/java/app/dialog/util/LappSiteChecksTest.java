/*
 * Exercises the light-app site configuration checks. SiteJsonValidator checks each section and
 * returns an error message, non-null meaning rejected and null meaning accepted.
 * SearchResultFacade parses list pages and JSON rows through rule arrays and a name filter, and
 * extracts the next-page URL. LappSiteManager loads a site JSON, drops the connectors, details and
 * fm entries that fail validation, and refuses to activate a site that failed to load.
 */
package app.dialog.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.data.model.BannerItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LappSiteChecksTest {

    @Test
    public void validatorRefusesBrokenParts() throws Exception {
        SiteJsonValidator v = SiteJsonValidator.INSTANCE;
        // A status without a data object is rejected, and adding an empty data object is enough to
        // pass.
        assertNotNull(v.basicErrorMessage(new JSONObject("{status:200}")));
        assertNull(v.basicErrorMessage(new JSONObject("{status:200,data:{}}")));
        // An unknown method such as FETCH is rejected, while a lower-case get with timeOut 0 is
        // accepted.
        assertNotNull(v.connectErrorMessage(new JSONObject("{method:'FETCH'}")));
        assertNull(v.connectErrorMessage(new JSONObject("{method:'get',timeOut:0}")));
        assertNotNull(v.detailErrorMessage(new JSONObject("{detail_node:{}}")));
        // Filter fields must be arrays of type/value rules, so a plain string is rejected.
        assertNotNull(v.filterErrorMessage(new JSONObject("{name:'x'}")));
        assertNull(v.filterErrorMessage(new JSONObject("{name:[{type:'contains',value:'ad'}]}")));
        // The two fm entries differ only in fm_type: "grid" is refused and "group" passes.
        assertNotNull(v.fmErrorMessage(new JSONObject("{fm_title:'a',fm_address:'b',fm_type:'grid',fm_connect:'c',fm_detail:'d'}")));
        assertNull(v.fmErrorMessage(new JSONObject("{fm_title:'a',fm_address:'b',fm_type:'group',fm_connect:'c',fm_detail:'d'}")));
    }

    @Test
    public void listItemsAreFilteredAndRelativeNextUrlEndsPaging() throws Exception {
        Document doc = Jsoup.parse("<ul><li><a href='/v/1.html'>One</a></li><li><a href='/v/2.html'>Ad two</a></li></ul>"
                + "<a class='next' href='/list_2.html'>next</a>", "http://127.0.0.1:9/list_1.html");
        JSONObject element = new JSONObject("{url:[{select:'a'},{attr:'abs:href'}],name:[{select:'a'},{text:''}]}");
        // The startsWith rule on name drops "Ad two", which leaves one item.
        JSONObject filter = new JSONObject("{name:[{type:'startsWith',value:'Ad'}]}");
        ArrayList<BannerItem> items = SearchResultFacade.instance.parseMediaItems(doc, new JSONArray("[{select:'li'}]"), element, 0, filter);
        assertEquals(1, items.size());
        assertEquals("http://127.0.0.1:9/v/1.html", items.get(0).getUrl());
        // a category row given as JSON items goes through the same filter
        assertEquals(1, SearchResultFacade.instance.parseItems(
                new JSONArray("[{name:'One',address:'/v/1.html'},{name:'Ad two',address:'/v/2.html'}]"), 0, filter).size());
        assertEquals("http://127.0.0.1:9/list_2.html", SearchResultFacade.instance.extractText(doc, new JSONArray("[{select:'a.next'},{attr:'abs:href'}]")));
        // Without abs:, the relative next link yields "", so only an absolute next URL comes back.
        assertEquals("", SearchResultFacade.instance.extractText(doc, new JSONArray("[{select:'a.next'},{attr:'href'}]")));
    }

    @Test
    public void siteManagerRefusesSiteWithoutConnectorsAndPrunesBadParts() throws Exception {
        // A valid single-type entry; the site below pairs it with an entry "X" that has only a
        // title and the grid type.
        String fm = "{fm_title:'T',fm_address:'http://127.0.0.1:9/',fm_type:'single',fm_connect:'page',fm_detail:'d'}";
        String site = "{status:200,data:{site_name:'S',site_version:1,site_init:{},site_filter:{},site_search:{},"
                + "site_connect:{page:{method:'GET'},bad:{method:'FETCH'}},site_detail:{d:{detail_connect:'page'},e:{}},"
                + "site_fm:[" + fm + ",{fm_title:'X',fm_type:'grid'}]}}";
        LappSiteManager manager = LappSiteManager.getInstance();
        manager.initialize(RuntimeEnvironment.getApplication());
        JSONObject root = new JSONObject(site);
        // Loading succeeds despite the bad parts: the FETCH connector, detail "e" with no
        // detail_connect and the grid fm entry are dropped, which leaves one fm entry.
        assertTrue(manager.loadSiteConfig("ok", root, null));
        assertTrue(manager.activateLapp("ok"));
        assertFalse(manager.getConnectConfig().has("bad"));
        assertFalse(manager.getSiteDetail().has("e"));
        assertEquals(1, manager.getFmArray().length());

        JSONObject noConnect = new JSONObject(site);
        // Without site_connect, loading fails outright, and the name it was given cannot be
        // activated.
        noConnect.getJSONObject("data").remove("site_connect");
        assertFalse(manager.loadSiteConfig("broken", noConnect, null));
        assertFalse(manager.activateLapp("broken"));
    }
}
