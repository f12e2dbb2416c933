/*
 * Hosts the saved colours list fragment. It creates the fragment once, or gets it back from the
 * saved state after recreation, always under the tag "colors_list_fragment". Back presses go to
 * the fragment first.
 */
package ro.velrora.kameleon.colors.activities

import android.os.Bundle
import ro.velrora.kameleon.R
import ro.velrora.kameleon.base.activities.ToolbarActivity
import ro.velrora.kameleon.colors.fragments.ColorsListFragment

/** The launcher: hosts the saved colours list. */
class ColorsListActivity : ToolbarActivity() {

    private lateinit var colorsListFragment: ColorsListFragment

    override fun onActivityReady(savedInstanceState: Bundle?) {
        // After recreation the fragment manager has already re-added the fragment, so it is
        // fetched by the key written in onSaveInstanceState. Adding a new one here would stack a
        // second list over the first.
        if (savedInstanceState != null) {
            colorsListFragment = supportFragmentManager
                .getFragment(savedInstanceState, "colors_list_fragment") as ColorsListFragment
        } else {
            colorsListFragment = ColorsListFragment()
            // The launching intent's extras become the fragment's arguments, so anything passed to
            // the launcher reaches the list.
            colorsListFragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.colors_list_wrapper, colorsListFragment, "colors_list_fragment")
                .commit()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_colors_list

    override fun getHomeActivityClass(): Class<*>? = ColorsListActivity::class.java

    override fun shouldRedirectIfTaskRoot(): Boolean = false

    override fun beforeToolbarSetup() {}

    override fun afterToolbarSetup() {}

    /**
     * hidePanels returns true when it closed something, and that back press is used up.
     */
    override fun onBackPressed() {
        // An open filters or labels panel is closed first.
        if (!colorsListFragment.hidePanels()) {
            super.onBackPressed()
        }
    }

    /**
     * The same key as the restore branch in onActivityReady, so the reference found there is this
     * instance.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.let {
            supportFragmentManager.putFragment(it, "colors_list_fragment", colorsListFragment)
        }
    }
}
