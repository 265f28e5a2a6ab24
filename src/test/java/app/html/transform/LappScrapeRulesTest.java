/*
 * Tests NodeResolver's rule chains and JsoupRequest's template filling. A rule chain is a JSON
 * array of one-key steps applied in order to a jsoup Document. Each step narrows or converts the
 * current value, from elements to one element to text or an attribute, and the final value is
 * returned as text, or "" when a step fails. The request test runs a local NanoHTTPD server that
 * echoes the user agent and the wd parameter back into the page, so the filled templates can be
 * read with the same selectors.
 */
package app.html.transform;

import static org.junit.Assert.assertEquals;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LappScrapeRulesTest {

    /**
     * The two spans write their background url differently, bare in the first and single-quoted in
     * the second; the relative hrefs resolve against the base URI passed to Jsoup.parse.
     */
    private static final String PAGE = "<html><body><ul class='list'>"
            + "<li><a href='/v/1.html' title='One'> Movie One </a><span style='background-image:url(/p/1.png)'></span></li>"
            + "<li><a href='/v/2.html'>Movie Two</a><span style=\"background-image:url('/p/2.png')\"></span></li></ul>"
            + "<a class='next' href='/list_2.html'>next</a></body></html>";

    @Test
    public void ruleChainsSelectPickAndRewrite() throws Exception {
        Document doc = Jsoup.parse(PAGE, "http://127.0.0.1:9/list_1.html");
        assertEquals("http://127.0.0.1:9/v/1.html", NodeResolver.INSTANCE.selectText(doc,
                new JSONArray("[{select:'ul.list li a'},{first:''},{attr:'abs:href'}]")));
        assertEquals("Movie-One", NodeResolver.INSTANCE.selectText(doc,
                new JSONArray("[{select:'ul.list li'},{get:'0'},{text:''},{trim:''},{replace:{origin:' ',target:'-'}}]")));
        assertEquals(2, NodeResolver.INSTANCE.selectElements(doc, new JSONArray("[{select:'ul.list li'}]")).size());
        // an Int result (length) is dropped and the chain goes on with the text
        assertEquals("/p/1.png", NodeResolver.INSTANCE.selectText(doc,
                new JSONArray("[{selectFirst:'span'},{attr:'style'},{length:''},{backgroundUrl:''}]")));
        // a quoted background image gives the address alone
        assertEquals("/p/2.png", NodeResolver.INSTANCE.selectText(doc,
                new JSONArray("[{select:'span'},{get:'1'},{attr:'style'},{backgroundImg:''}]")));
        // a rule that fails gives ""
        assertEquals("", NodeResolver.INSTANCE.selectText(doc, new JSONArray("[{select:'li'},{get:'9'}]")));
    }

    @Test
    public void requestFillsTemplatesWithoutConsumingTheSiteConnector() throws Exception {
        // Port 0 lets the socket bind a free port, which getListeningPort reports below.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Echoing the user-agent header and the wd parameter lets the test read what the
                // request actually sent.
                String page = "<html><body><p id='ua'>" + session.getHeaders().get("user-agent")
                        + "</p><p id='q'>" + session.getParms().get("wd") + "</p></body></html>";
                return newFixedLengthResponse(Response.Status.OK, "text/html", page);
            }
        };
        // The true argument starts NanoHTTPD's threads as daemons.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            // ${iphone} names an entry in JsoupRequest.userAgents, and ${word} names a key of the
            // parameter map passed in.
            JSONObject connect = new JSONObject("{method:'GET',userAgent:'${iphone}',timeOut:0,data:[{wd:'${word}'}]}");
            String url = "http://127.0.0.1:" + server.getListeningPort() + "/s";
            // Two words are sent in turn: if parseDocument had written the filled templates into
            // connect, the second request would still send "first".
            for (String word : new String[]{"first", "second"}) {
                HashMap<String, Object> p = new HashMap<>();
                p.put("word", word);
                Document doc = NodeResolver.INSTANCE.parseDocument(url, connect, p);
                assertEquals(word, NodeResolver.INSTANCE.selectText(doc, new JSONArray("[{select:'#q'},{text:''}]")));
                assertEquals(JsoupRequest.userAgents.get("iphone"),
                        NodeResolver.INSTANCE.selectText(doc, new JSONArray("[{select:'#ua'},{text:''}]")));
            }
            // After both requests the connector still holds the unfilled template.
            assertEquals("${word}", connect.getJSONArray("data").getJSONObject(0).getString("wd"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void templatedHeaderKeyIsFilledInPlace() throws Exception {
        JSONObject connect = new JSONObject("{header:[{'X-${word}':'${word}',Y:'b'}]}");
        HashMap<String, Object> p = new HashMap<>();
        p.put("word", "a");
        // resolveTemplateParam rewrites connect in place and fills keys as well as values:
        // 'X-${word}' becomes "X-a", and the untemplated Y is kept.
        JsoupRequest.INSTANCE.resolveTemplateParam(connect, "header", p);
        assertEquals("{\"X-a\":\"a\",\"Y\":\"b\"}", connect.getJSONArray("header").getJSONObject(0).toString());
    }
}
