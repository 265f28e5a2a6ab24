/*
 * Points a WebView's HTTP traffic at a proxy host and port, or clears that proxy, choosing a route
 * by API level. Up to API 18 it walks private WebKit objects by reflection down to the Java bridge
 * and calls updateProxy with a ProxyProperties value or null. From API 19 it writes the JVM proxy
 * system properties and then hands a PROXY_CHANGE intent to the caller's receiver. setProxy and
 * revertProxy are the entry points that dispatch to these routes.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class ProxyUtils {
    /**
     * Comma-separated exclusion list passed to the ProxyProperties constructor on API 18 and
     * below; the API 19 route writes its own pipe-separated list instead.
     */
    public static String defaultBypassHosts = "localhost,127.0.0.1";

    /**
     * Reads a field that may be private, then restores the field's previous accessible flag. If
     * get throws, the flag stays true.
     */
    public static Object readField(Field field, Object target) throws IllegalAccessException {
        boolean accessible = field.isAccessible();
        field.setAccessible(true);
        Object value = field.get(target);
        field.setAccessible(accessible);
        return value;
    }

    public static boolean notifyProxyChange(Context context, BroadcastReceiver proxyChangeReceiver) {
        try {
            if (proxyChangeReceiver != null) {
                Class<?> crClass = proxyChangeReceiver.getClass();
                // The receiver is invoked only when its class name contains ProxyChangeListener.
                // Any other receiver, or a null one, gives false even though the caller has
                // already changed the properties.
                if (crClass.getName().contains("ProxyChangeListener")) {
                    // notified
                    proxyChangeReceiver.onReceive(context, new Intent("android.intent.action.PROXY_CHANGE"));
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception from onReceive is printed and reported as false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * revert HTTP proxy on WebView with Android API level <= 15
     * @return true on success
     */
    public static boolean setProxyApi40(WebView webView ) {
        try {
            Log.d("HappyCat", "Setting proxy with 4.0 API.");
            // Every lookup below names a class or member by string. If any one is absent on the
            // device, the reflection exception is caught and the method returns false.
            Class jwcjb = Class.forName("android.webkit.JWebCoreJavaBridge");
            Class<?> wvcClass = Class.forName("android.webkit.WebView");
            Class<?> wvccClass = Class.forName("android.webkit.WebViewCore");
            Class<?> bframeClass = Class.forName("android.webkit.BrowserFrame");
            Class<?> pproperties = Class.forName("android.net.ProxyProperties");

            Method m = jwcjb.getDeclaredMethod("updateProxy", pproperties);

            Field mWebViewCoreField = wvcClass.getDeclaredField("mWebViewCore");
            Field mBrowserFrameField = wvccClass.getDeclaredField("mBrowserFrame");
            Field sJavaBridgeField = bframeClass.getDeclaredField("sJavaBridge");

            // The chain runs from WebView to its WebViewCore, then to its BrowserFrame, then to
            // the Java bridge. sJavaBridge is static, so the target passed for that last read is
            // ignored by Field.get.
            Object mWebViewCoreFieldObject = readField(mWebViewCoreField, webView);
            Object mBrowserFrameFieldObject = readField(mBrowserFrameField, mWebViewCoreFieldObject);
            Object sJavaBridgeFieldObject = readField(sJavaBridgeField, mBrowserFrameFieldObject);

            Constructor proxyPropertiesConstructor = pproperties.getConstructor(new Class[]{String.class, int.class, String.class});
            Object args = null;//restore proxy

            // Because args is typed Object rather than Object[], invoke wraps it in a one-element
            // array, so updateProxy receives one null argument, not zero arguments.
            m.invoke(sJavaBridgeFieldObject, args);

            Log.d("HappyCat", "Setting proxy with 4.0 API successful!");
            return true;
        } catch (Exception e) {
            Log.e("HappyCat", "failed to set HTTP proxy: " + e);
            return false;
        }
    }

    /**
     * revert Http proxy on WebView according to the whole Android API levels
     * @param proxyChangeReceiver receiver notified of the change on API level 19 and higher
     * @return true on success
     */
    public static boolean revertProxy(final WebView webView, BroadcastReceiver proxyChangeReceiver) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // API 15 and below walks the chain from WebView itself, 16 to 18 goes through
        // WebViewClassic, and 19 and up clears system properties. For example, SDK 17 takes
        // revertProxyApi41.
        if (currentApiVersion <= 15) {
            return setProxyApi40(webView);
        } else if (currentApiVersion <= 18) {
            // 4.1 - 4.3
            return revertProxyApi41(webView);
        } else {
            // 4.4 and higher
            return revertProxyApi44(webView, proxyChangeReceiver);
        }
    }



    /**
     * set HTTP proxy on WebView with Android API level <= 15
     * @return true on success
     */
    public static boolean setProxyApi40Host(WebView webView, String proxyHost, int proxyPort) {
        try {
            Log.d("HappyCat", "Setting proxy with 4.0 API.");
            Class jwcjb = Class.forName("android.webkit.JWebCoreJavaBridge");
            Class<?> wvcClass = Class.forName("android.webkit.WebView");
            Class<?> wvccClass = Class.forName("android.webkit.WebViewCore");
            Class<?> bframeClass = Class.forName("android.webkit.BrowserFrame");
            Class<?> pproperties = Class.forName("android.net.ProxyProperties");

            Method m = jwcjb.getDeclaredMethod("updateProxy", pproperties);

            Field mWebViewCoreField = wvcClass.getDeclaredField("mWebViewCore");
            Field mBrowserFrameField = wvccClass.getDeclaredField("mBrowserFrame");
            Field sJavaBridgeField = bframeClass.getDeclaredField("sJavaBridge");

            Object mWebViewCoreFieldObject = readField(mWebViewCoreField, webView);
            Object mBrowserFrameFieldObject = readField(mBrowserFrameField, mWebViewCoreFieldObject);
            Object sJavaBridgeFieldObject = readField(sJavaBridgeField, mBrowserFrameFieldObject);

            Constructor proxyPropertiesConstructor = pproperties.getConstructor(new Class[]{String.class, int.class, String.class});
            // proxyHost and proxyPort are passed unchecked to the reflective constructor together
            // with defaultBypassHosts.
            Object instance = proxyPropertiesConstructor.newInstance(proxyHost, proxyPort, defaultBypassHosts);

            m.invoke(sJavaBridgeFieldObject, instance);

            Log.d("HappyCat", "Setting proxy with 4.0 API successful!");
            return true;
        } catch (Exception e) {
            Log.e("HappyCat", "failed to set HTTP proxy: " + e);
            return false;
        }
    }

    /**
     * set Http proxy on WebView according to the whole Android API levels
     *
     * @param proxyChangeReceiver receiver notified of the change on API level 19 and higher
     * @return true on success
     */
    public static boolean setProxy(final WebView webView, String proxyHost, int proxyPort, BroadcastReceiver proxyChangeReceiver) {

        int currentApiVersion = Build.VERSION.SDK_INT;
        // Same API split as revertProxy; proxyChangeReceiver is used only on the API 19 route.
        if (currentApiVersion <= 15) {
            return setProxyApi40Host(webView, proxyHost, proxyPort);
        } else if (currentApiVersion <= 18) {
            // 4.1 - 4.3
            return setProxyApi41(webView, proxyHost, proxyPort);
        } else {
            // 4.4 and higher
            return setProxyApi44(webView, proxyHost, proxyPort, proxyChangeReceiver);
        }
    }

    /**
     * revert HTTP proxy on WebView with Android API level 4.1 - 4.3 (>=16 - <=18)
     * @return true on success
     */
    public static boolean revertProxyApi41(WebView webView) {
        Log.d("HappyCat", "revert proxy with 4.1 - 4.3 API.");

        try {
            Class<?> wvClass = Class.forName("android.webkit.WebViewClassic");
            // fromWebView is static, hence the null target. It returns the WebViewClassic behind
            // the WebView, and the field chain starts from that object instead of from WebView.
            Method fromWebViewMethod = wvClass.getDeclaredMethod("fromWebView", Class.forName("android.webkit.WebView"));
            Object webViewClassic = fromWebViewMethod.invoke(null, webView);

            Field mWebViewCoreField = wvClass.getDeclaredField("mWebViewCore");
            Object mWebViewCoreFieldObject = readField(mWebViewCoreField, webViewClassic);

            Class<?> wvccClass = Class.forName("android.webkit.WebViewCore");
            Field mBrowserFrameField = wvccClass.getDeclaredField("mBrowserFrame");
            Object mBrowserFrameFieldObject = readField(mBrowserFrameField, mWebViewCoreFieldObject);

            Class<?> bframeClass = Class.forName("android.webkit.BrowserFrame");
            Field sJavaBridgeField = bframeClass.getDeclaredField("sJavaBridge");
            Object sJavaBridgeFieldObject = readField(sJavaBridgeField, mBrowserFrameFieldObject);


            Class<?> pproperties = Class.forName("android.net.ProxyProperties");
            Constructor proxyPropertiesConstructor = pproperties.getConstructor(new Class[]{String.class, int.class, String.class});

            Class jwcjb = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyMethod = jwcjb.getDeclaredMethod("updateProxy", Class.forName("android.net.ProxyProperties"));
            Object args = null;//restore proxy
            // As on the API 15 route, the Object-typed null reaches updateProxy as one null
            // argument.
            updateProxyMethod.invoke(sJavaBridgeFieldObject, args);
        } catch (Exception e) {
            Log.e("HappyCat", "Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
            return false;
        }

        Log.d("HappyCat", "revert proxy with 4.1 - 4.3 API successful!");
        return true;
    }

    /**
     * revert HTTP proxy on WebView with Android API level 4.4 and higher (>=19)
     * @return true on success
     */
    @SuppressLint("NewApi")
    public static boolean revertProxyApi44(WebView webView, BroadcastReceiver proxyChangeReceiver) {
        // getContext runs before any property is touched, so a null webView throws
        // NullPointerException without changing any state.
        Context appContext = webView.getContext().getApplicationContext();
        Properties properties = System.getProperties();

        // These are exactly the four keys that setProxyApi44 writes, so on this route a revert
        // removes everything a set added.
        properties.remove("http.proxyHost");
        properties.remove("http.proxyPort");
        properties.remove("http.nonProxyHosts");
        properties.remove("https.nonProxyHosts");


        // The success line is logged before the receiver is notified; the return value reflects
        // only that notification.
        Log.d("HappyCat", "Revert proxy with >= 4.4 API successful!");
        return notifyProxyChange(appContext, proxyChangeReceiver);
    }

    /**
     * set HTTP proxy on WebView with Android API level 4.1 - 4.3 (>=16 - <=18)
     * @return true on success
     */
    public static boolean setProxyApi41(WebView webView, String proxyHost, int proxyPort) {
        Log.d("HappyCat", "Setting proxy with 4.1 - 4.3 API.");

        try {
            Class<?> wvClass = Class.forName("android.webkit.WebViewClassic");
            Method fromWebViewMethod = wvClass.getDeclaredMethod("fromWebView", Class.forName("android.webkit.WebView"));
            Object webViewClassic = fromWebViewMethod.invoke(null, webView);

            Field mWebViewCoreField = wvClass.getDeclaredField("mWebViewCore");
            Object mWebViewCoreFieldObject = readField(mWebViewCoreField, webViewClassic);

            Class<?> wvccClass = Class.forName("android.webkit.WebViewCore");
            Field mBrowserFrameField = wvccClass.getDeclaredField("mBrowserFrame");
            Object mBrowserFrameFieldObject = readField(mBrowserFrameField, mWebViewCoreFieldObject);

            Class<?> bframeClass = Class.forName("android.webkit.BrowserFrame");
            Field sJavaBridgeField = bframeClass.getDeclaredField("sJavaBridge");
            Object sJavaBridgeFieldObject = readField(sJavaBridgeField, mBrowserFrameFieldObject);


            Class<?> pproperties = Class.forName("android.net.ProxyProperties");
            Constructor proxyPropertiesConstructor = pproperties.getConstructor(new Class[]{String.class, int.class, String.class});

            Class jwcjb = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyMethod = jwcjb.getDeclaredMethod("updateProxy", Class.forName("android.net.ProxyProperties"));
            // Unlike the revert, this builds a real ProxyProperties instance from the host, the
            // port and defaultBypassHosts.
            Object args = proxyPropertiesConstructor.newInstance(proxyHost, proxyPort, defaultBypassHosts);
            updateProxyMethod.invoke(sJavaBridgeFieldObject, args);
        } catch (Exception e) {
            Log.e("HappyCat", "Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
            return false;
        }

        Log.d("HappyCat", "Setting proxy with 4.1 - 4.3 API successful!");
        return true;
    }

    /**
     * set HTTP proxy on WebView with Android API level 4.4 and higher (>=19)
     * @return true on success
     */
    @SuppressLint("NewApi")
    public static boolean setProxyApi44(WebView webView, String proxyHost, int proxyPort, BroadcastReceiver proxyChangeReceiver) {
        Log.d("HappyCat", "Setting proxy with >= 4.4 API.");

        Context appContext = webView.getContext().getApplicationContext();
        // System.setProperty throws NullPointerException for a null host, before any receiver is
        // notified.
        System.setProperty("http.proxyHost", proxyHost);
        // proxyPort + "" gives the port's decimal text; for example, 8888 becomes "8888".
        System.setProperty("http.proxyPort", proxyPort + "");
        // Unlike defaultBypassHosts, this list is pipe-separated, which is the format the
        // http.nonProxyHosts property uses.
        System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
        System.setProperty("https.nonProxyHosts", "*");


        // The properties stay set even when this returns false.
        return notifyProxyChange(appContext, proxyChangeReceiver);
    }
}
