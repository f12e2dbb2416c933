/*
 * Settings "about" screen: it inflates the settings layout, shows the formatted app version, and
 * turns the privacy policy label into a link that opens WebPageActivity with the policy URL and
 * screen title. The view cache is emptied when the fragment's view is destroyed.
 */
package ro.velrora.kameleon.settings.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.base.activities.helpers.WebPageActivity;
import ro.velrora.kameleon.base.fragments.BaseFragment;

public final class AboutFragment extends BaseFragment {

    public static final Companion Companion = new Companion();

    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    private void openPrivacyPolicy() {
        Intent myIntent = new Intent(getContext(), WebPageActivity.class);
        Bundle extras = new Bundle();
        // The extras are keyed "url" and "title", and a receiving activity finds the values only
        // under these exact keys.
        extras.putString("url", getString(R.string.privacy_policy_url));
        extras.putString("title", getString(R.string.privacy_policy_screen));
        myIntent.putExtras(extras);
        startActivity(myIntent);
    }

    private TextView version;

    private TextView privacyPolicy;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        this.version = rootView.findViewById(R.id.app_version);
        // The app_version string resource is a format string, and the literal fills its
        // placeholder.
        this.version.setText(getString(R.string.app_version, "1.0.2"));
        this.privacyPolicy = rootView.findViewById(R.id.privacy_policy);
        this.privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openPrivacyPolicy();
            }
        });
    }

    @Override
    protected void onFragmentAttached(String uniqueId) {
    }

    @Override
    protected void onFragmentDetached(String uniqueId) {
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs after the superclass teardown, so cached view lookups are dropped once the
        // view hierarchy is gone.
        clearViewCache();
    }
}
