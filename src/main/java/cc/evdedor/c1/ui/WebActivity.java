/*
 * startActivity packs a URL and an optional title into the intent, and onCreate sets up the
 * toolbar and a WebView with JavaScript and DOM storage on, then loads the URL. The toolbar's up
 * button and the back key share onBackPressed, which steps back through page history before
 * leaving. The WebView is destroyed with the screen.
 */
package cc.evdedor.c1.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import cc.evdedor.c1.R;

/**
 * Shows a web page; the toolbar shows the given title, or else the page's own.
 */
public class WebActivity extends BaseActivity {
    public static final String EXTRA_WEB_URL = "extra_web_url";
    public static final String EXTRA_TITLE = "extra_title";

    private WebView webView;

    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // A context that is not an Activity has no task to start in, so NEW_TASK is added.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title == null ? "" : title);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links load inside this WebView instead of in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Both a null and an empty given title count as none, so the page's own title then
                // replaces the blank one.
                if (TextUtils.isEmpty(title)) setTitle(pageTitle);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_WEB_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
