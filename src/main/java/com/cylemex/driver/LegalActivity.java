/*
 * Shows the page from the legal_link string resource in a WebView with JavaScript enabled, and
 * shows a progress bar from each page start until it finishes. The toolbar's back image finishes
 * the activity, and a LogoutReceiver is registered from onStart to onStop.
 */
package com.cylemex.driver;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylemex.driver.Receiver.LogoutReceiver;

public class LegalActivity extends AppCompatActivity {

    ImageView imgBack;
    TextView txt_header;
    WebView webView;
    private Toolbar toolbar;
    ProgressBar progressBar;
    LogoutReceiver logoutReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txt_header = (TextView) toolbar.findViewById(R.id.txt_header);
        imgBack = (ImageView) toolbar.findViewById(R.id.imgBack);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.legal_link));
        // With a WebViewClient set, the WebView opens tapped links itself instead of passing them
        // to a browser. The bar is toggled on every page load, not only the first.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes; the screen that started this one is shown again.
                finish();
            }
        });
        ChangeFont();
    }
    /**
     * Applies the semibold asset font to the header only.
     */
    void ChangeFont() {
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");
        txt_header.setTypeface(face_semibold);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver on each start, matched by the unregisterReceiver call in onStop.
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.cylemex.driverapp.LogoutReceiver");
        registerReceiver(logoutReceiver, intentFilter1);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(logoutReceiver);
        super.onStop();
    }
}
