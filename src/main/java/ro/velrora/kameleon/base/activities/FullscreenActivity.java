package ro.velrora.kameleon.base.activities;

import android.os.Bundle;

/**
 * Hides the title bar and status bar; subclasses need no toolbar.
 */
public abstract class FullscreenActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {
        // Must run before setContentView, which BaseActivity guarantees by calling this hook
        // first.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
    }
}
