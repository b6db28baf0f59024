/*
 * Shows one web page inside the app, taking its address and header title from the web_url and
 * title intent extras. The WebView gets a client that keeps link navigation inside it and a chrome
 * client that shows a progress dialog during loading. A back button finishes the screen.
 */
package com.elvalio.itelmobiledialer.about;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ttl.voiceport.R;

public class VoicePortWebViewActivity
extends Activity {
    String webUrl;
    String pageTitle;
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.voiceport_about_webview);
        this.webUrl = this.getIntent().getStringExtra("web_url");
        this.pageTitle = this.getIntent().getStringExtra("title");
        WebView webView = (WebView)this.findViewById(R.id.voiceport_about_web);
        webView.setWebViewClient(new UrlLoadingWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(this.webUrl);
        this.findViewById(R.id.voice_port_web_view_back_button).setOnClickListener(new WebViewBackListener(this));
        ((TextView)this.findViewById(R.id.web_view_title)).setText(this.pageTitle);
    }

    /**
     * Loads every link the page follows in this same WebView and returns true, so navigation does
     * not pass to another app such as a browser.
     */
    private final class UrlLoadingWebViewClient extends WebViewClient
    {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            webView.loadUrl(url);
            return true;
        }

        /**
         * Does nothing when a page starts; the progress dialog is handled by
         * ProgressWebChromeClient instead.
         */
        @Override
        public final void onPageStarted(WebView webView, String url, Bitmap bitmap)
        {
        }

    }

}
