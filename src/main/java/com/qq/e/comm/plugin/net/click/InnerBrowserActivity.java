/*
 * Shows a full-screen WebView and loads the url passed under EXTRA_URL. ClickHandler starts it
 * with that extra.
 */
package com.qq.e.comm.plugin.net.click;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The plug-in's in-app browser: a WebView that loads the url it is started with, and keeps the
 * pages that it leads to in this screen.
 */
public class InnerBrowserActivity extends Activity {
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a client set, a WebView hands followed links to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
