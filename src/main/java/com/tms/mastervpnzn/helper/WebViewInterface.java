/*
 * Bridges a page's JavaScript to native code: the exposed SHUCH method ignores its argument and
 * calls the WebViewCallback given at construction.
 */
package com.tms.mastervpnzn.helper;

import android.webkit.JavascriptInterface;

public class WebViewInterface {

    private WebViewCallback callback;

    public interface WebViewCallback {
        void getCallback();
    }

    public WebViewInterface(WebViewCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void SHUCH(String data) {
        callback.getCallback();
    }
}
