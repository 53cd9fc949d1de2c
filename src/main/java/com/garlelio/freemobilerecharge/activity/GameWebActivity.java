/*
 * Loads the URL from the "url" extra into a WebView with JavaScript and DOM storage turned on. A
 * progress bar shows while each page loads, and the back key walks the WebView's history before it
 * closes the screen.
 */
package com.garlelio.freemobilerecharge.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pocket.freemobilerecharge.R;

/**
 * Shows the page of the "url" extra (a game, the support page, the sponsor page) in a WebView.
 */
public class GameWebActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_web);
        webView = (WebView) findViewById(R.id.webViewGame);
        progressBar = (ProgressBar) findViewById(R.id.progressBarGame);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bar appears when any page starts and hides when it finishes, so redirects and later
        // navigation toggle it too. Setting a client also keeps link taps inside this WebView
        // instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the visited pages first, and finishes the activity only from the
        // first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
