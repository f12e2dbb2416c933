/*
 * Base for activities with no title bar and no status bar, requesting both window settings before
 * the layout is set; subclasses get an empty view-setup step.
 */
package ro.velrora.kameleon.base.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public abstract class FullscreenActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
