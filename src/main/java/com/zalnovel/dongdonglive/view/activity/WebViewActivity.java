package com.zalnovel.dongdonglive.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the address given as PAHT_URL in a WebView. With CAN_GO_BACK, back steps back through the
 * visited pages before it closes the screen.
 */
public class WebViewActivity extends Activity {

    public static final String PAHT_URL = "path_url";
    public static final String CAN_GO_BACK = "can_go_back";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(PAHT_URL));
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(CAN_GO_BACK, false) && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
