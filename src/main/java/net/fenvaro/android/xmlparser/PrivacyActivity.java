/*
 * Fills the screen with a WebView and loads the address from the "privacy_url" extra; without that
 * extra the view stays blank.
 */
package net.fenvaro.android.xmlparser;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy page named by the "privacy_url" extra.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("privacy_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
