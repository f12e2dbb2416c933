/*
 * Hosts one AboutFragment in the settings_wrapper container, under a toolbar titled with the
 * settings screen string and showing an up arrow. On a fresh start it creates the fragment, gives
 * it the launching intent's extras and adds it under a tag. After recreation it takes the same
 * instance back from the bundle, which onSaveInstanceState filled with putFragment under that tag.
 */
package ro.velrora.kameleon.settings.activities

import android.os.Bundle
import android.view.MenuItem
import ro.velrora.kameleon.R
import ro.velrora.kameleon.base.activities.ToolbarActivity
import ro.velrora.kameleon.settings.about.AboutFragment

class SettingsActivity : ToolbarActivity() {

    private lateinit var settingsFragment: AboutFragment


    override fun onActivityReady(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated and the fragment manager has
        // already restored the fragment, so adding a new one here would stack a second copy.
        if (savedInstanceState != null) {
            // restore saved instance
            settingsFragment = supportFragmentManager
                    .getFragment(savedInstanceState, SETTINGS_FRAGMENT) as AboutFragment
        } else {
            settingsFragment = AboutFragment()
            settingsFragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                    .add(
                            R.id.settings_wrapper,
                            settingsFragment,
                            SETTINGS_FRAGMENT)
                    .commit()
        }
    }

    override fun beforeToolbarSetup() {}

    override fun afterToolbarSetup() {
        supportActionBar?.title = getString(R.string.settings_screen)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    override fun getLayoutId(): Int = R.layout.activity_settings


    override fun getHomeActivityClass(): Class<*>? {
        return SettingsActivity::class.java
    }

    override fun shouldRedirectIfTaskRoot(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar's up arrow behaves like the back key, and the item is still passed on to
            // super afterwards.
            android.R.id.home -> {
                this.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            supportFragmentManager.putFragment(outState,
                    SETTINGS_FRAGMENT,
                    settingsFragment)
        }
        super.onSaveInstanceState(outState)
    }

    companion object {

        private const val SETTINGS_FRAGMENT = "settings_fragment"
    }
}
