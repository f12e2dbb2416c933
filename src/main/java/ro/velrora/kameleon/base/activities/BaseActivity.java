/*
 * Base for the app's activities that fixes the order of creation steps: a hook before the layout
 * is set, the layout itself, view setup, an optional redirect, then a ready callback. Subclasses
 * fill in each step through the abstract methods.
 */
package ro.velrora.kameleon.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    private static final int BASE_REQUEST_CODE = 100;
    private static final int NEXT_REQUEST_CODE = 101;
    public static final Companion companion = new Companion(null);

    protected abstract void onActivityReady(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract Class<?> getHomeActivityClass();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void beforeSetContentView(Bundle savedInstanceState);

    protected abstract boolean shouldRedirectIfTaskRoot();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because window features such as FEATURE_NO_TITLE must be
        // requested before any content is added.
        beforeSetContentView(savedInstanceState);
        setContentView(getLayoutId());
        // Runs after setContentView so findViewById can see the inflated layout.
        initViews(savedInstanceState);

        // When this activity is the only one in its task, it starts the home activity on a fresh
        // back stack and passes on this intent's extras; this activity still goes on to
        // onActivityReady.
        if (shouldRedirectIfTaskRoot() && isTaskRoot()) {
            Intent intent = new Intent(this, getHomeActivityClass());
            intent.putExtras(getIntent());
            TaskStackBuilder.create(this).addNextIntent(intent).startActivities();
        }

        onActivityReady(savedInstanceState);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
