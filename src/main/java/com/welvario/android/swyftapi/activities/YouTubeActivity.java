/*
 * Shows an embedded video page in a WebView, with a close button that finishes the activity.
 * onPause and onResume are forwarded to the WebView so the page is paused while the screen is
 * hidden.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvario.android.swyftapi.R;

/**
 * Plays the video named by the optional "videoID" extra, else the trailer, in an embedded player.
 */
public class YouTubeActivity extends Activity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_youtube);
        String videoId = getIntent().getStringExtra("videoID");
        if (videoId == null) {
            videoId = getString(R.string.trailer_video_id);
        }
        findViewById(R.id.buttonCloseVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.youtubeWebView);
        // JavaScript is turned on for the embed page's player. The WebChromeClient lets the page
        // use features that client handles, such as fullscreen video.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The id is appended to the embed path unchanged.
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
