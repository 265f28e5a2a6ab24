// Stand-in for the ad SDK's per-site block rules (which page hosts hide which ad requests); no
// registry serves the SDK and ads never fill here, so no site has rules.
package app.resource.ids.ad;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdRules {
    private static final AdRules instance = new AdRules();
    private final HashMap<String, ArrayList<String>> blockRules = new HashMap<>();

    public static AdRules getInstance() {
        return instance;
    }

    /** Page-URL part -> request-URL parts to answer "not found"; empty here. */
    public HashMap<String, ArrayList<String>> getBlockRules() {
        return blockRules;
    }
}
