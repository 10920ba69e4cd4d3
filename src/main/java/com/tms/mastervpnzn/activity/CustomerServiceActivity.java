/*
 * Shows one web page inside the app, titled by the "type" extra and loaded from the "link" extra.
 * onCreate binds the views, sets up the title bar with only the back arrow, then loads the page;
 * back() closes the screen.
 */
package com.tms.mastervpnzn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.BaseActivity;

/**
 * Shows the page of extra "link": the customer service chat (extra "type" "cs") or the page of the
 * home banner ("ads").
 */
public class CustomerServiceActivity extends BaseActivity {

    @BindView(R.id.tv_tittle)
    TextView tvTittle;
    @BindView(R.id.img_ic_back)
    ImageView imgBack;
    @BindView(R.id.linear_app_icon)
    LinearLayout linearAppIcon;
    @BindView(R.id.linear_cs_icon)
    LinearLayout linearCsIcon;
    @BindView(R.id.web_view)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        // The binding is kept in the inherited unbinder field, so the bound views can be released
        // later through it.
        unbinder = ButterKnife.bind(this);

        // The title bar holds the back arrow and two icon groups; this screen shows only the
        // arrow.
        imgBack.setVisibility(View.VISIBLE);
        linearAppIcon.setVisibility(View.GONE);
        linearCsIcon.setVisibility(View.GONE);
        // Calling equals on the constant keeps a missing extra from throwing; any type other than
        // "ads", or none, gets the customer service title.
        if ("ads".equals(getIntent().getStringExtra("type"))) {
            tvTittle.setText(getString(R.string.title_ads));
        } else {
            tvTittle.setText(getString(R.string.text_customer_service));
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links clicked in the page load in this WebView instead
        // of leaving the app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @OnClick(R.id.img_ic_back)
    void back() {
        finish();
    }
}
