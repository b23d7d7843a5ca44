package com.cymelin.im.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.Utils;

/**
 * Web page of an activity, banner or device picture. Extras: "url" (required), "title"
 * (optional, shown in the title bar). Callers may also send "activityid", which is not read: the
 * url already carries the id.
 */
public class AdActivity extends TActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        btnBack = (ImageButton) findViewById(R.id.ib_left);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActivity.this.onBackPressed();
            }
        });
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int statusH = Utils.getStatusBarHeight_v2(getResources());
            if (statusH > 0) {
                findView(R.id.main).setPadding(0, statusH, 0, 0);
            }
        }
    }
}
