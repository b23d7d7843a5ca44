/*
 * Shows the user agreement in a WebView and pads the layout below the status bar on API 19 and
 * above.
 */
package com.cymelin.im.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.cymelin.R;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.Utils;

public class UserAgreementActivity extends TActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);
        webView = (WebView) findViewById(R.id.user_agreement_webview);
        // Page URL is baseUrl plus "communicate/userAgreement", with the app_type resource as the
        // app query parameter.
        webView.loadUrl(getString(R.string.baseUrl) + "communicate/userAgreement?app=" + getString(R.string.app_type));
        if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
            int statusH = Utils.getStatusBarHeight_v2(getResources());
            if (statusH > 0) {
                findView(R.id.main).setPadding(0, statusH, 0, 0);
            }
        }

    }
}
