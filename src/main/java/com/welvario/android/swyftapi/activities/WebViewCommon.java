/*
 * Opens a page inside the app, taking the title and URL from intent extras. The on-screen back
 * button and the system back key both go through onBackPressed, which steps back through the page
 * history before closing.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;

/**
 * Shows the page from the "URL" extra under the "TITLE" extra. Back walks the page history first.
 */
public class WebViewCommon extends Activity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view_common);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        TextView textViewTitle = (TextView) findViewById(R.id.textViewWebTitle);
        textViewTitle.setTypeface(custom_font);
        textViewTitle.setText(getIntent().getStringExtra("TITLE"));
        Button buttonBack = (Button) findViewById(R.id.buttonWebBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the button and the hardware key behave the same.
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        // Setting a plain WebViewClient keeps links that are followed inside this WebView instead
        // of handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
