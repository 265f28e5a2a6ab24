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
    /**
     * The API server's base, ending in "/app/v2/" (e.g. "http://127.0.0.1:8090/app/v2/"), from the
     * system property "jalsaria.api.baseUrl". Empty keeps each call's own host.
     */
    public static String baseUrl = System.getProperty("jalsaria.api.baseUrl", "");
    public static String channel = "";
    /** Bugly's app id, from the system property "jalsaria.bugly.appId"; empty leaves the SDK unstarted. */
    public static String buglyAppId = System.getProperty("jalsaria.bugly.appId", "");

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

    public static String lastAddress = "";
    public static String lastErrorType = "";
    public static String lastErrorMessage = "";
    public static String lastErrorStack = "";

    public final String getLastAddress() {
        return lastAddress;
    }

    public final String getLastErrorType() {
        return lastErrorType;
    }

    public final String getLastErrorMessage() {
        return lastErrorMessage;
    }

    public final String getLastErrorStack() {
        return lastErrorStack;
    }

    /**
     * The last cast's address and failure, shown by the Debug page.
     */
    public static final class ErrorLogStore {
        public static void logVideoUrl(String url) {
            lastAddress = url;
        }

        public static void logUrl(String url) {
            lastAddress = url;
        }

        public static void logCode(int code) {
            lastErrorType = String.valueOf(code);
        }

        public static void logMessage(String message) {
            lastErrorMessage = message;
        }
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

    /** The API url on the server baseUrl names; unchanged while baseUrl is empty. */
    public static String apiUrl(String url) {
        return baseUrl.isEmpty() ? url : url.replaceFirst("^https?://[^/]+/app/v2/", baseUrl);
    }
}
