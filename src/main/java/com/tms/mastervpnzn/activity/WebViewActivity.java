/*
 * Opens the "url" extra in a WebView with script enabled and gives the page an object named
 * "android". When the page calls back through that object, the activity finishes on the main
 * thread.
 */
package com.tms.mastervpnzn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.WebViewInterface;

/**
 * The payment gateway's page of extra "url". The page closes this screen through the "android"
 * interface; PurchaseMethodActivity then asks the server for the token.
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.web_view)
    WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        unbinder = ButterKnife.bind(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Script in the page reaches this WebViewInterface object as window.android; its callback
        // is the only path by which the page closes the screen.
        webView.addJavascriptInterface(new WebViewInterface(new WebViewInterface.WebViewCallback() {
            @Override
            public void getCallback() {
                // The page calls in on a background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // finish() is posted through runOnUiThread because activity work must be
                        // done on the main thread.
                        finish();
                    }
                });
            }
        }), "android");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
