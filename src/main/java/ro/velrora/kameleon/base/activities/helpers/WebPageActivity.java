/*
 * Shows one web page in a toolbar screen with an up button. The title and url come from the
 * launching intent's extras on first creation and from the saved state after recreation.
 * onSaveInstanceState writes them back under the same keys, so a recreated screen loads the same
 * page. JavaScript is enabled before the page loads.
 */
package ro.velrora.kameleon.base.activities.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import android.support.v7.app.ActionBar;

import kotlin.jvm.internal.Intrinsics;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.base.activities.ToolbarActivity;

public final class WebPageActivity extends ToolbarActivity {

    /**
     * Both start empty but are overwritten in onActivityReady, with null when the extra or saved
     * key is missing.
     */
    private String title = "";
    private String url = "";
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_page;
    }

    @Override
    protected boolean shouldRedirectIfTaskRoot() {
        // Returning false means BaseActivity never redirects, so getHomeActivityClass is not used
        // for this screen.
        return false;
    }

    @Override
    public void afterToolbarSetup() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void beforeToolbarSetup() {

    }

    @Override
    protected void onActivityReady(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
            Bundle extras = intent.getExtras();
            // If the intent has no extras, both fields become null; the title is still applied to
            // the action bar before the url check.
            title = extras != null ? extras.getString("title") : null;
            url = extras != null ? extras.getString("url") : null;
        } else {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

        // Without a url the activity closes and loads nothing.
        if (url == null) {
            finish();
            return;
        }

        webView = findViewById(R.id.web_view);
        Intrinsics.checkExpressionValueIsNotNull(webView, "findViewById(R.id.web_view)");

        WebSettings settings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");

        // Enabled before loadUrl, so scripts on the first page run.
        settings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    @Override
    protected Class<?> getHomeActivityClass() {
        return WebPageActivity.class;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts like the back button; the event is still passed on to the
        // superclass.
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onActivityReady reads; a null url is saved as null, and the
        // recreated activity then finishes.
        if (outState != null) {
            outState.putString("title", title);
        }

        if (outState != null) {
            outState.putString("url", url);
        }

        super.onSaveInstanceState(outState);
    }
}
