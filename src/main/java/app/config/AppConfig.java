package app.config;

import kotlin.jvm.internal.Intrinsics;

/**
 * All state is static. The setters write the shared fields, so every caller sees the last value
 * set. Port -1 and empty strings hold until something is set.
 */
public final class AppConfig {
    public static final AppConfig instance = new AppConfig();
    public static int port = -1;
    public static String host = "";
    public static String baseUrl = "";
    public static String channel = "";

    public final int getPort() {
        return port;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final String getHost() {
        return host;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setChannel(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        channel = value;
    }

    public final String getChannel() {
        return channel;
    }
}
