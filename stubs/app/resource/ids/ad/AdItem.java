// Stand-in for the ad SDK's ad item (one filled ad in a CSJ ad list); ads never fill, so none is made.
package app.resource.ids.ad;

public class AdItem {
}
