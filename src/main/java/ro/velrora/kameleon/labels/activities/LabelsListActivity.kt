/*
 * Hosts a labels list fragment under a toolbar, mirrors the fragment's selection count into the
 * toolbar title and the visibility of the edit and delete menu items, and forwards those menu
 * actions back to the fragment. On a fresh start the fragment is created and added. After a
 * restore it is fetched from the saved bundle under the key that onSaveInstanceState writes. Back
 * is offered to the fragment first. On finish the caller gets RESULT_OK only when the fragment
 * reports that labels changed.
 */
package ro.velrora.kameleon.labels.activities

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import ro.velrora.kameleon.R
import ro.velrora.kameleon.base.activities.ToolbarActivity
import ro.velrora.kameleon.base.callbacks.ResultCallback
import ro.velrora.kameleon.labels.fragments.LabelsListFragment
import ro.velrora.kameleoncore.base.data.entities.LabelEntity

class LabelsListActivity : ToolbarActivity(), ResultCallback<LabelEntity> {

    private var menu: Menu? = null
    private lateinit var labelsListFragment: LabelsListFragment

    private fun editSelectedLabel() {
        labelsListFragment.editSelectedLabel()
    }

    private fun deleteSelectedLabels() {
        labelsListFragment.removeSelectedLabels()
    }

    override fun onActivityReady(savedInstanceState: Bundle?) {
        // After a restore the fragment manager has already re-added the fragment, so it is looked
        // up by key rather than created again, which would add a second copy.
        if (savedInstanceState != null) {
            labelsListFragment = supportFragmentManager
                .getFragment(savedInstanceState, "labels_list_fragment") as LabelsListFragment
        } else {
            labelsListFragment = LabelsListFragment()
            // The launching intent's extras become the fragment's arguments.
            labelsListFragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.labels_list_wrapper, labelsListFragment, "labels_list_fragment")
                .commit()
        }

        // Runs after either branch, so a restored fragment also reports selection changes to this
        // activity.
        labelsListFragment.setOnEditItemListener(this)
    }

    /**
     * The count picks the state: 0 resets the title and hides both actions, 1 puts the label's
     * name in the title and shows both, and for example 3 puts "3" in the title and shows only
     * delete.
     */
    override fun onResult(selected: Boolean, label: LabelEntity, selectedCount: Int) {
        when (selectedCount) {
            0 -> {
                toolbar.title = getString(R.string.labels_list_screen)
                // menu stays null until onCreateOptionsMenu runs, so the safe calls skip menu
                // updates made before then.
                menu?.findItem(R.id.action_edit)?.isVisible = false
                menu?.findItem(R.id.action_delete)?.isVisible = false
            }
            1 -> {
                toolbar.title = getString(R.string.label_selected, label.name)
                menu?.findItem(R.id.action_edit)?.isVisible = true
                menu?.findItem(R.id.action_delete)?.isVisible = true
            }

            else -> {
                toolbar.title = getString(R.string.label_selected, selectedCount.toString())
                menu?.findItem(R.id.action_edit)?.isVisible = false
                menu?.findItem(R.id.action_delete)?.isVisible = true
            }
        }
    }

    override fun onFinished() {
        toolbar.title = getString(R.string.labels_list_screen)
        menu?.findItem(R.id.action_edit)?.isVisible = false
        menu?.findItem(R.id.action_delete)?.isVisible = false
    }

    override fun finish() {
        // The result is set before super.finish so that it is delivered to the caller.
        setResult(if (labelsListFragment.hasLabelsChanged()) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        super.finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_labels_list

    override fun getHomeActivityClass(): Class<*>? = LabelsListActivity::class.java

    override fun shouldRedirectIfTaskRoot(): Boolean = true

    override fun beforeToolbarSetup() {
        toolbar.title = getString(R.string.labels_list_screen)
    }

    override fun afterToolbarSetup() {
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onBackPressed() {
        // Default back handling runs only when the fragment's call returns false.
        if (!labelsListFragment.hideNewLabelIfVisible()) {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.labels_menu, this.menu)
        return super.onCreateOptionsMenu(this.menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow takes the same path as the back key, so it can close the new-label
            // input instead of leaving the screen.
            android.R.id.home -> onBackPressed()
            R.id.action_edit -> {
                editSelectedLabel()
            }
            R.id.action_delete -> {
                deleteSelectedLabels()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        outState?.let {
            // Stores the fragment reference under the key that onActivityReady reads back.
            supportFragmentManager.putFragment(it, "labels_list_fragment", labelsListFragment)
        }
    }

}
