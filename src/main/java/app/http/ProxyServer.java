package app.http;

import android.content.Context;
import android.webkit.WebView;

import com.jalsaria.app.SnailApplication;

import app.util2.ProxyUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public final class ProxyServer {

    public static final ProxyServer INSTANCE = new ProxyServer();

    /**
     * Port of the bound local proxy. It is 0 while nothing is bound, which isRunning reads as not
     * running, and only findPort assigns it.
     */
    public static int port = 0;


    /**
     * Opens a server socket on the given port, starts
     * a ProxyServerThread to handle any incoming requests on the
     * server, and returns the newly opened server socket.
     */
    public ServerSocket openServer(int p) throws IOException {
        ServerSocketFactory ssf = ServerSocketFactory.getDefault();

        // Throws IOException when p is already taken; findPort catches that and moves on to the
        // next port.
        ServerSocket serverSocket = ssf.createServerSocket(p);

        ProxyServerThread serverThread = new ProxyServerThread(serverSocket, new ProxyClientHandler(), null);
        // The thread is started before returning, and openServer does not wait for it.
        serverThread.start();
        return serverSocket;
    }

    public static void initWebView(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // Builds a WebView and discards it; any Throwable from construction is swallowed, so
            // this never fails the caller.
            new WebView(context);
        } catch (Throwable ignored) {
        }
    }


    public static boolean setProxy(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Context context = webView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Context appContext = context.getApplicationContext();
        // Only a SnailApplication supplies the proxy receiver; with any other application context
        // this returns false and leaves the WebView alone.
        if (appContext instanceof SnailApplication)
            return ProxyUtils.setProxy(webView, "127.0.0.1", port,
                    ((SnailApplication) appContext).getProxyReceiver());
        return false;
    }

    public static boolean isRunning() {
        return port != 0;
    }

    public static boolean clearProxy(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Context context = webView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Context appContext = context.getApplicationContext();
        if (appContext instanceof SnailApplication)
            return ProxyUtils.revertProxy(webView, ((SnailApplication) appContext).getProxyReceiver());
        return false;
    }

    public final void onPortBound(int p) {
    }

    /**
     * Binds the first free port in 18819..18829 and returns it, or -1 if none could be bound.
     */
    public int findPort() {
        // Eleven candidate ports, inclusive. Example: if 18819 and 18820 are busy, openServer
        // throws twice and 18821 is stored and returned.
        for (int p = 18819; p <= 18829; p++) {
            try {
                openServer(p);
                // Assigned only after openServer succeeds, so a failed bind never leaves a port
                // recorded.
                port = p;
                onPortBound(p);
                return port;
            } catch (Throwable ignored) {
            }
        }
        // port keeps its earlier value here, so isRunning stays false if nothing was ever bound.
        return -1;
    }
}
