package com.calvenex.CalvenexApp;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a device's web page: the "url" extra, under the "title" extra in its own toolbar.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra("title"));

        WebView webView = findViewById(R.id.webView);
        // Links followed on the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
