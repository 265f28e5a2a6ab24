/*
 * Embeds a WebView that loads pages, watches every GET resource request for media URLs, and can
 * block some of them by mode. Requests arrive in interceptRequest, which first applies the mode
 * filter from the PlayConfig, then schedules a MetadataTask for each keyword hit, and finally
 * hands HTTPS requests to WebResourceLoader. Page, progress, title and error events go to an
 * optional SnifferListener. setSnifferModel must be called before any page loads, because
 * interceptRequest and shouldOverrideUrlLoading read the PlayConfig with no null check.
 */
package com.jalsaria.app.ui.lapp.view.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.resource.ids.SimpleAsyncTask;
import app.data.model.PlayConfig;
import app.util2.UrlUtils;
import app.webcast.WebResourceLoader;
import app.webcast.resolve.MediaType;
import app.webcast.resolve.ResolvedMetadata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

public final class WebSnifferView extends RelativeLayout {
    /**
     * Created in the constructor, so it posts to the constructing thread's looper;
     * interceptRequest uses it to move work off the WebView's request thread.
     */
    public final Handler handler;
    /**
     * May be null; every callback checks it before use.
     */
    public SnifferListener listener;
    public WebView webView;
    public PlayConfig sniffer;
    /**
     * Refreshed from the WebView on each progress change, so after redirects it can differ from
     * currentUrl; it is passed to WebResourceLoader as the page context.
     */
    public String pageUrl;
    public String currentUrl;
    public String userAgent;
    /**
     * Cleared at every page start.
     */
    public ArrayList<String> sniffedUrls;
    /**
     * Only ever grows, through addKeywords; entries are plain substrings matched against request
     * URLs.
     */
    public ArrayList<String> keywords;

    /**
     * Returning null lets the WebView fetch the resource itself; a non-null response replaces it.
     * Requires sniffer to be set, and a null mode would throw in the switch.
     */
    public final WebResourceResponse interceptRequest(String uri, Map<String, String> headers) {

        // 模式过滤 过滤资源场景
        String mode = sniffer.getMode();
        switch (mode) {
            case "seal": {
                boolean hasFilter = false;
                for (String value : sniffer.getFilter()) {
                    if (uri.contains(value)) {
                        hasFilter = true;
                        break;
                    }
                }
                if (!hasFilter) {
                    boolean hasKeywords = false;
                    for (String value : keywords) {
                        if (uri.contains(value)) {
                            hasKeywords = true;
                            break;
                        }
                    }
                    if (!hasKeywords) {
                        notifySniffed("获取媒体 模式 seal 拦截: " + uri);
                        return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("not found".getBytes(StandardCharsets.UTF_8)));
                    }
                }
                break;
            }
            // free is the inverse: only URIs that contain a filter entry but no keyword are
            // blocked. Any other mode blocks nothing.
            case "free": {
                boolean hasFilter = false;
                for (String value : sniffer.getFilter()) {
                    if (uri.contains(value)) {
                        hasFilter = true;
                        break;
                    }
                }
                if (hasFilter) {
                    boolean hasKeywords = false;
                    for (String value : keywords) {
                        if (uri.contains(value)) {
                            hasKeywords = true;
                            break;
                        }
                    }
                    if (!hasKeywords) {
                        notifySniffed("获取媒体 模式 free 拦截: " + uri);
                        return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("not found".getBytes(StandardCharsets.UTF_8)));
                    }
                }
                break;
            }
        }

        // Here keywords match case-insensitively, unlike the case-sensitive contains above. Each
        // matching keyword posts its own task, so a URI matching two keywords is resolved twice.
        for (String value : keywords) {
            if (containsIgnoreCase(uri, value) && UrlUtils.INSTANCE.hasHttpPrefix(uri)) {
                // The 200 ms delay leaves a window in which pause() can drop the pending work
                // before the background resolve starts.
                handler.postDelayed(() -> {
                    final String mReferer = headers != null ? headers.get("Referer") : null;
                    new MetadataTask(resolvedMetadata -> {
                        try {
                            String extraMetadata = "";
                            if (resolvedMetadata.getType() == MediaType.IS_VIDEO_M3U8 && !TextUtils.isEmpty(mReferer)) {
                                extraMetadata = new JSONObject().put("Referer", mReferer).toString();
                            }
                            if (listener != null) {
                                listener.onMediaFound(resolvedMetadata.getUrl(), extraMetadata);
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        return Unit.INSTANCE;
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri, mReferer);
                }, 200);
            }
        }

        // Non-HTTPS URLs and URLs WebResourceLoader rejects are left to the WebView's normal
        // loading.
        if (!uri.startsWith("https://") || !WebResourceLoader.INSTANCE.isAllowedUrl(webView, uri)) {
            return null;
        }
        return WebResourceLoader.INSTANCE.shouldInterceptRequest(webView, uri, pageUrl, userAgent, headers);
    }

    // Case-insensitive substring check, compared character by character
    private static boolean containsIgnoreCase(String text, String part) {
        // When part is longer than text, the bound is negative and the result is false. An empty
        // part matches at index 0, so the result is true.
        for (int start = 0; start <= text.length() - part.length(); start++) {
            if (text.regionMatches(true, start, part, 0, part.length())) {
                return true;
            }
        }
        return false;
    }

    public WebSnifferView(Context context) {
        this(context, null);
    }

    public WebSnifferView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fields are set before initWebView because configureSettings reads userAgent (still "" here)
     * and the clients use the lists.
     */
    public WebSnifferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler();
        this.pageUrl = "";
        this.currentUrl = "";
        this.userAgent = "";
        this.sniffedUrls = new ArrayList<>();
        this.keywords = new ArrayList<>();
        initWebView(context);
    }

    public final void setupClients() {
        this.webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message,
                                            JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // Records the WebView's current URL on each progress step, so interceptRequest sees
            // the page actually being shown.
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                pageUrl = view == null || view.getUrl() == null ? "" : view.getUrl();
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onTitle(title);
                }
            }

            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets the per-page list, so sniffedUrls holds entries for the current page
                // only.
                sniffedUrls.clear();
                if (listener != null) {
                    listener.onPageStarted(url);
                }

            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }


            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onError(view == null || view.getUrl() == null ? "" : view.getUrl(), errorCode, description == null ? "" : description);
                }
            }

            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (listener != null) {
                    listener.onHttpError(view == null || view.getUrl() == null ? "" : view.getUrl());
                }

            }

            // Logs through onSniffed before super, which by default cancels the load.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                notifySniffed("证书错误 : " + (view == null || view.getUrl() == null ? "" : view.getUrl()));
                super.onReceivedSslError(view, handler, error);
            }

            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only GET requests are filtered or sniffed; other methods, and a null request, go
                // straight to the network.
                return request == null || request.getMethod() == null || !request.getMethod().equals("GET") ? null : interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
            }

            // The older string-only callback has no headers, so interceptRequest gets null and no
            // Referer is forwarded.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url == null) {
                    throw new NullPointerException();
                }
                return interceptRequest(url, null);
            }

            // Returning false keeps the navigation inside the WebView. http(s) links and schemes
            // listed in the PlayConfig stay in the view, and everything else falls back to the
            // default handling.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    if (url.startsWith("http") || url.startsWith("https")) {
                        return false;
                    }
                    for (String scheme : sniffer.getScheme()) {
                        if (url.startsWith(scheme)) {
                            return false;
                        }
                    }

                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request == null || request.getUrl() == null ? null : request.getUrl().toString());
            }
        });
    }

    public final void initWebView(Context context) {
        // Uses the application context, so the WebView does not hold the hosting context.
        this.webView = new WebView(context.getApplicationContext());
        configureSettings(this.webView);
        setupClients();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureSettings(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(this.userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load HTTP subresources, which then also pass through
            // interceptRequest.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    public final void loadUrl(String url) {

        // Stores the requested URL, which getUrl returns even after the page redirects; pageUrl
        // tracks the live URL instead.
        WebSnifferView.this.currentUrl = url;
        this.webView.loadUrl(url);
    }

    private void notifySniffed(String text) {
        notifySniffed(text, false, 0);
    }

    /**
     * fakeClosed and type are passed through unchanged; the one-argument overload sends false and
     * 0.
     */
    public final void notifySniffed(String text, boolean fakeClosed, int type) {
        if (listener != null) {
            listener.onSniffed(text, fakeClosed, type);
        }
    }

    public final void addKeywords(ArrayList<String> items) {
        keywords.addAll(items);
    }


    public final void destroy() {
        // Loading a blank page and detaching from the parent before destroy keeps a destroyed
        // WebView out of the view tree.
        this.webView.loadUrl("about:blank");
        ViewParent parent = this.webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.webView);
        }
        this.webView.destroy();
        this.webView.destroy();
    }

    public final void pause() {
        // Drops metadata work still inside its 200 ms delay; tasks already on the executor keep
        // running.
        handler.removeCallbacksAndMessages(null);
        webView.onPause();
    }

    public final void resume() {
        webView.onResume();
    }

    public final String getUrl() {
        return this.currentUrl;
    }

    public final void setSnifferListener(SnifferListener snifferListener) {
        this.listener = snifferListener;
    }

    /**
     * Pushes the user agent into the settings, since configureSettings ran with an empty string at
     * construction.
     */
    public final void setSnifferModel(PlayConfig sniffer) {
        this.sniffer = sniffer;
        this.userAgent = sniffer.userAgent;
        webView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * Events arrive on the WebView's callback threads, except onMediaFound, which comes from
     * onPostExecute.
     */
    public interface SnifferListener {
        void onSniffed(String url, boolean fakeClosed, int type);

        void onProgress(int progress);

        void onError(String url, int errorCode, String description);

        void onHttpError(String url);

        void onPageStarted(String url);

        void onPageFinished(String url);

        /**
         * The second argument is the JSON extra built in interceptRequest: a Referer object for
         * m3u8 results, otherwise an empty string.
         */
        void onMediaFound(String url, String referer);

        void onTitle(String title);
    }

    public static final class MetadataTask extends SimpleAsyncTask<String, Void, ResolvedMetadata> {
        public final Function1<ResolvedMetadata, Unit> block;

        @SuppressWarnings("unchecked")
        public MetadataTask(Function1<? super ResolvedMetadata, Unit> block) {
            super();
            // The unchecked cast narrows the wildcard type so invoke can be called with a
            // ResolvedMetadata.
            this.block = (Function1<ResolvedMetadata, Unit>) block;
        }

        @Override
        public ResolvedMetadata doInBackground(String... params) {
            // params[0] is the resource URI and the optional params[1] is the Referer, which may
            // be null.
            return ResolvedMetadata.Companion.resolve(params[0], params.length > 1 ? params[1] : null);
        }

        @Override
        public void onPostExecute(ResolvedMetadata resolvedMd) {
            // Results that are null or have a size of 32000 or less are dropped: 32000 is ignored,
            // 32001 reaches the callback.
            if (resolvedMd != null && resolvedMd.getSize() > 32 * 1000) {
                block.invoke(resolvedMd);
            }
        }
    }
}
