/*
 * Base for activities whose layout holds a view with id toolbar. After the layout is set it finds
 * that toolbar, runs beforeToolbarSetup, makes it the support action bar, then runs
 * afterToolbarSetup. Subclasses use getToolbar and getSupportActionBar only after initViews has
 * run.
 */
package ro.velrora.kameleon.base.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import ro.velrora.kameleon.R;

public abstract class ToolbarActivity extends BaseActivity {

    protected Toolbar toolbar;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View view = findViewById(R.id.toolbar);
        // Throws if the layout has no toolbar view, so every subclass layout must include one.
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.toolbar)");
        this.toolbar = (Toolbar) view;

        beforeToolbarSetup();
        Toolbar toolbar = this.toolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolbar");
        }
        setSupportActionBar(toolbar);
        afterToolbarSetup();
    }

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {

    }

    /**
     * Throws if called before initViews has assigned the toolbar.
     */
    protected final Toolbar getToolbar() {
        Toolbar toolbar = this.toolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolbar");
        }
        return toolbar;
    }

    public abstract void beforeToolbarSetup();

    public abstract void afterToolbarSetup();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
