/*
 * Shows a web page, whose address comes in the "weburl" argument, in a WebView with a progress
 * bar; when offline it shows a no-internet layout with a retry button. onViewCreated binds the
 * views, blanks the WebView, loads the page, and then sets up touch handling and retry. The
 * address is kept in webUrl so retry can load it again. Each load installs new clients that show
 * the progress bar when the page starts, follow its progress, and hide it at 100.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garlelio.freemobilerecharge.util.NetworkUtils;

import pocket.freemobilerecharge.R;

public class FaqFragment extends Fragment {
    /**
     * Set from the arguments in onViewCreated so the retry button can load the same address again.
     */
    String webUrl = "";
    public WebView webView;
    private ProgressBar progressBar;
    private LinearLayout noInternetLayout;
    private LinearLayout headerLayout;
    private LinearLayout webViewContainer;
    private Button retryButton;

    public FaqFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // Blanks any earlier content before loading: clearView below API 18, and a load of
        // about:blank from API 18 on, where clearView is deprecated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        // Throws if the fragment has no arguments; a missing "weburl" key gives null.
        webUrl = getArguments().getString("weburl");
        loadPage(webUrl);

        // Turns off long-press handling on the page.
        webView.setLongClickable(false);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is consumed, so down and move events still reach the WebView and
                // scrolling works; it never sees the finger lift, though, so taps on links do not
                // complete.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    return true;
                else
                    return false;
            }
        });

        setupRetryButton();
    }

    private void setupRetryButton() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(webUrl);
                
            }
        });
    }

    private void bindViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        headerLayout = (LinearLayout) view.findViewById(R.id.lineartop);
        webViewContainer = (LinearLayout) view.findViewById(R.id.webview_linear);

        noInternetLayout = (LinearLayout) view.findViewById(R.id.LayoutNoInternet);
        retryButton = (Button) view.findViewById(R.id.buttonRetry);
    }

    /**
     * Every call sets the clients and JavaScript again, so a retry after reconnecting gets the
     * same setup as the first load.
     */
    protected void loadPage(String url) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            noInternetLayout.setVisibility(View.VISIBLE);
            webViewContainer.setVisibility(View.GONE);
            headerLayout.setBackgroundColor(getResources().getColor(com.lorvinia.rubicko.R.color.milky_white));
        } else {
            noInternetLayout.setVisibility(View.GONE);
            webViewContainer.setVisibility(View.VISIBLE);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.white));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    webView.setVisibility(View.VISIBLE);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);

                    // Progress runs from 0 to 100; the bar is hidden only when it reaches 100, not
                    // in onPageFinished.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }

                }
            });

            // JavaScript is turned on before loadUrl so the page's scripts run from the start.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl(url);
        }
    }
}
