/*
 * Stand-in for ConnectSDK's com.connectsdk.discovery.provider.ZeroconfDiscoveryProvider (not
 * served). Finds AirPlay receivers at the addresses in the system property
 * "connectsdk.zeroconf.hosts" (default none) by asking each for GET /server-info instead of an
 * mDNS query.
 */
package com.connectsdk.discovery.provider;

import android.content.Context;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.config.ServiceDescription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZeroconfDiscoveryProvider extends HostListDiscoveryProvider {
    public static final String HOSTS_PROPERTY = "connectsdk.zeroconf.hosts";

    public ZeroconfDiscoveryProvider(Context context) {
        super(context);
    }

    @Override
    protected String hostsProperty() {
        return HOSTS_PROPERTY;
    }

    @Override
    protected String defaultHosts() {
        return "";
    }

    @Override
    protected List<ServiceDescription> probe(String host, int port) throws IOException {
        String plist = get(host, port, "/server-info");
        List<ServiceDescription> result = new ArrayList<>();
        // Any host that answers /server-info yields one service for every filter, whatever that
        // filter's service type. ConnectSDK's provider reports a service only for the mDNS type
        // that a filter names.
        for (DiscoveryFilter filter : filters) {
            ServiceDescription desc = new ServiceDescription(filter.getServiceId(), value(plist, "deviceid"), host, port);
            desc.setFriendlyName(value(plist, "name"));
            result.add(desc);
        }
        return result;
    }

    private static String value(String plist, String key) {
        Matcher m = Pattern.compile("<key>" + key + "</key>\\s*<string>(.*?)</string>").matcher(plist);
        return m.find() ? m.group(1) : null;
    }
}
