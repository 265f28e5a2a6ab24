/*
 * Shared part of the stand-ins for ConnectSDK's SSDPDiscoveryProvider and
 * ZeroconfDiscoveryProvider (ConnectSDK is not served). This machine allows no multicast, so
 * instead of SSDP M-SEARCH or mDNS a provider asks each device listed in a setting (the system
 * property named by the subclass: "host:port" entries, comma-separated) for its description over
 * HTTP, every few seconds while started. A device that answers is reported with onServiceAdded,
 * one that stops answering with onServiceRemoved, both on the main thread.
 */
package com.connectsdk.discovery.provider;

import android.content.Context;
import android.util.Log;

import com.connectsdk.core.Util;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.discovery.DiscoveryProvider;
import com.connectsdk.discovery.DiscoveryProviderListener;
import com.connectsdk.service.config.ServiceDescription;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HostListDiscoveryProvider implements DiscoveryProvider {
    static final long RESCAN_INTERVAL = 5000;

    protected final Context context;
    private final List<DiscoveryProviderListener> listeners = new CopyOnWriteArrayList<>();
    protected final List<DiscoveryFilter> filters = new CopyOnWriteArrayList<>();
    private final Map<String, ServiceDescription> found = new ConcurrentHashMap<>();
    private Thread scanner;

    protected HostListDiscoveryProvider(Context context) {
        this.context = context;
    }

    /** The system property that lists the devices to ask. */
    protected abstract String hostsProperty();

    protected abstract String defaultHosts();

    /** Asks one device; returns the services it offers that match the filters. */
    protected abstract List<ServiceDescription> probe(String host, int port) throws IOException;

    @Override
    public synchronized void start() {
        if (scanner != null) {
            return;
        }
        scanner = new Thread(this::scanLoop, getClass().getSimpleName());
        scanner.setDaemon(true);
        scanner.start();
    }

    @Override
    public synchronized void stop() {
        if (scanner != null) {
            scanner.interrupt();
            scanner = null;
        }
        found.clear();
    }

    @Override
    public void restart() {
        stop();
        start();
    }

    @Override
    public void addListener(DiscoveryProviderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addDeviceFilter(DiscoveryFilter filter) {
        filters.add(filter);
    }

    private void scanLoop() {
        Thread self = Thread.currentThread();
        while (!self.isInterrupted()) {
            List<String> seen = new ArrayList<>();
            for (String entry : System.getProperty(hostsProperty(), defaultHosts()).split(",")) {
                entry = entry.trim();
                int colon = entry.lastIndexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String host = entry.substring(0, colon);
                int port = Integer.parseInt(entry.substring(colon + 1));
                try {
                    for (final ServiceDescription desc : probe(host, port)) {
                        String key = desc.getServiceID() + "@" + entry;
                        seen.add(key);
                        if (found.put(key, desc) == null) {
                            notifyListeners(desc, true, self);
                        }
                    }
                } catch (IOException e) {
                    Log.d(Util.T, "no device at " + entry + ": " + e.getMessage());
                }
            }
            for (String key : new ArrayList<>(found.keySet())) {
                if (!seen.contains(key)) {
                    notifyListeners(found.remove(key), false, self);
                }
            }
            try {
                Thread.sleep(RESCAN_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void notifyListeners(final ServiceDescription desc, final boolean added, final Thread from) {
        Util.runOnUI(() -> {
            if (from.isInterrupted()) {
                return;
            }
            for (DiscoveryProviderListener listener : listeners) {
                if (added) {
                    listener.onServiceAdded(this, desc);
                } else {
                    listener.onServiceRemoved(this, desc);
                }
            }
        });
    }

    protected static String get(String host, int port, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + ":" + port + path).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(3000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    protected static String element(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        if (start < 0 || end < start) {
            return null;
        }
        return xml.substring(start + name.length() + 2, end).trim();
    }
}
