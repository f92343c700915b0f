/*
 * Shows a web page in a WebView, loading the address held in DisclosurActivity.strPrivacyUri, with
 * a progress bar that stays visible until the page-finished callback hides it. onCreate finds the
 * toolbar, progress bar and WebView before calling loadUrl, because loadUrl uses all three. Back
 * navigation comes from the toolbar's up arrow, the back key while the WebView has focus, or the
 * activity's own back handling. Each of these first steps back through the WebView's page history
 * and only leaves the screen when there is no history left.
 */
package com.lannevo.wifiinfo.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lannevo.wifiinfo.R;

public class Privacy_policy_activity extends AppCompatActivity {

    ProgressBar progressBar;

    /**
     * Read once when the activity object is created, so a later change to the static field does
     * not affect a page that is already open.
     */
    private String strUrl = DisclosurActivity.strPrivacyUri;
    Toolbar toolbar;
    WebView privacy_web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progress);
        privacy_web_view = findViewById(R.id.privacy_web_view);
        loadUrl();
        // The up arrow goes through onBackPressed, so it walks back through page history the same
        // way the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

    }

    public void loadUrl() {
        try {
            WebSettings webSettings = privacy_web_view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            progressBar.setVisibility(View.VISIBLE);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // The key listener handles back while the WebView has focus, and the client below
            // hides the progress bar when a page finishes.
            privacy_web_view.setOnKeyListener(new backInWB());
            privacy_web_view.setWebViewClient(new MyCustomizedWebClient());
            privacy_web_view.loadUrl(strUrl);
        } catch (Exception e) {
            // Any failure while configuring or loading is only printed, and the activity stays
            // open.
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        try {
            if (privacy_web_view != null) {
                if (privacy_web_view.canGoBack()) {
                    privacy_web_view.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    class backInWB implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of back, and only when there is history, is consumed by returning
            // true. Every other event returns false, so the activity handles it as usual.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                WebView webView = (WebView) v;
                if (keyCode == KeyEvent.KEYCODE_BACK) {  // Check if the key event was the Back button and if there's history
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private class MyCustomizedWebClient extends WebViewClient {
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This runs for every finished page, including pages reached by links or history.
            // Nothing in this class shows the bar again after the first load.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
}
