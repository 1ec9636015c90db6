/*
 * Wraps WebView so that setting any chrome client also turns JavaScript on, and keeps the client
 * in chromeClient when it is a FullscreenChromeClient. Before each of the four load overloads
 * reaches WebView, a JavascriptBridge with no members is registered under the name
 * "_VideoEnabledWebView". The jsInterfaceAdded flag limits that registration to the first load, so
 * later loads reuse it.
 */
package com.we.news.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

import unnamed.FullscreenChromeClient;

public class VideoEnabledWebView extends WebView {
    private FullscreenChromeClient chromeClient;
    /**
     * Starts false and is set once by ensureJavascriptInterface. It is never reset, so the bridge
     * is registered at most once per view.
     */
    private boolean jsInterfaceAdded = false;

    public final class JavascriptBridge {
    }

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public VideoEnabledWebView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void setWebChromeClient(WebChromeClient client) {
        // Runs on every call, whatever client is passed, including null or a plain
        // WebChromeClient.
        getSettings().setJavaScriptEnabled(true);
        if (client instanceof FullscreenChromeClient) {
            this.chromeClient = (FullscreenChromeClient) client;
        }
        super.setWebChromeClient(client);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        ensureJavascriptInterface();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        ensureJavascriptInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        ensureJavascriptInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        ensureJavascriptInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Must run before the super load call so the bridge name is in place for the page being
     * loaded.
     */
    private void ensureJavascriptInterface() {
        if (!this.jsInterfaceAdded) {
            addJavascriptInterface(new JavascriptBridge(), "_VideoEnabledWebView");
            this.jsInterfaceAdded = true;
        }
    }
}
