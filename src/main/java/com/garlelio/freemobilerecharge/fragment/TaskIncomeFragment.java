/*
 * Displays a web page in a WebView, using the URL passed in the "weburl" argument, with a progress
 * bar that follows the load. onViewCreated first clears whatever the WebView shows, then reads the
 * URL and calls loadWebPage. loadWebPage attaches the page and progress callbacks, enables
 * JavaScript, and starts the load. Long clicks are disabled, and a touch listener consumes
 * finger-up events.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pocket.freemobilerecharge.R;

public class TaskIncomeFragment extends Fragment {

    public WebView webView;
    private ProgressBar progressBar;
    String webUrl = "";
    boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_income_task, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // clearView is used below API 18; newer versions blank the view by loading about:blank
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        if (getArguments() != null) {
            // With no arguments, webUrl keeps its initial value.
            webUrl = getArguments().getString("weburl");
        }
        loadWebPage(webUrl);

        webView.setLongClickable(false);

        // Consumes the finger-up event so taps do not reach the page
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_UP leaves down and move events to the WebView's
                // own handling.
                return (event.getAction() == MotionEvent.ACTION_UP);
            }
        });
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    protected void loadWebPage(String url) {
        // The clients are set before loadUrl, so the first load's callbacks reach them.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only makes the WebView visible; the progress bar is hidden by the chrome client
                // instead.
                webView.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Progress runs from 0 to 100, and the bar is hidden only when it reports exactly
                // 100.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
