/*
 * Displays the stored labels in a wrapping flexbox list and runs a slide-in panel for creating or
 * editing one label. Every change goes through the shared LabelManager singleton. This fragment is
 * registered with the manager under its unique id while attached and unregistered on detach, and
 * the manager answers through the LabelCallback methods. Each answer is posted to the main looper
 * before it touches views. The action button doubles as add and confirm, and labelsChanged records
 * whether anything was created, updated or removed. Selection events are forwarded to an optional
 * edit listener.
 */
package ro.velrora.kameleon.labels.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.HashMap;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.base.callbacks.ResultCallback;
import ro.velrora.kameleon.base.fragments.BaseFragment;
import ro.velrora.kameleon.base.views.AdvancedRecyclerView;
import ro.velrora.kameleon.labels.adapter.LabelsAdapter;
import ro.velrora.kameleon.labels.views.LabelType;
import ro.velrora.kameleon.labels.views.NewLabelView;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;
import ro.velrora.kameleoncore.callback.LabelCallbacks;
import ro.velrora.kameleoncore.callback.LabelManager;

/**
 * Shows the stored labels and lets the user create, edit and remove them.
 */
public final class LabelsListFragment extends BaseFragment implements ResultCallback<LabelEntity>,
        NewLabelView.SaveLabelListener, LabelCallbacks.LabelCallback {

    public static final Companion Companion = new Companion();

    private AdvancedRecyclerView labelsList;
    private FloatingActionButton newLabelButton;
    private NewLabelView newLabelView;
    private LabelsAdapter adapter;
    /**
     * Set after a create, update or removal and never reset here; callers read it through
     * hasLabelsChanged.
     */
    private boolean labelsChanged;
    private ResultCallback<LabelEntity> onEditItemListener;
    private HashMap viewCache;

    /**
     * Manager callbacks post their view work here so it runs on the main thread, whatever thread
     * they arrive on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_labels_list;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        labelsList = rootView.findViewById(R.id.labels_list);
        newLabelButton = rootView.findViewById(R.id.new_label);
        newLabelView = rootView.findViewById(R.id.new_labe_view);

        // With the name empty the button opens or closes the panel and drops any selection. With
        // text typed it acts as confirm and submits instead.
        newLabelButton.setOnClickListener(view -> {
            if (!newLabelView.hasText()) {
                adapter.clearSelection();
                toggleNewLabelView();
                return;
            }
            newLabelView.submit();
        });
        newLabelView.setSaveLabelListener(this);
        setupLabelsList();
        // The result arrives later through onLabelsLoaded, so the adapter must already be set up
        // by the call above.
        LabelManager.Companion.getInstance().loadLabels(getContext());

    }

    private void toggleNewLabelView() {
        if (newLabelView.getVisibility() == View.VISIBLE) {
            hideNewLabelView();
        } else {
            showNewLabelView();
        }
    }

    private void showNewLabelView() {
        // The start action makes the view transparent and visible before fading in, so it does not
        // flash at full opacity. Focus is given only once the fade ends.
        newLabelView.animate()
                .alpha(1.0f)
                .withStartAction(() -> {
                    newLabelView.setAlpha(0.0f);
                    newLabelView.setVisibility(View.VISIBLE);
                })
                .withEndAction(() -> newLabelView.focusInput())
                .start();
    }

    private void hideNewLabelView() {
        newLabelView.animate()
                .alpha(0.0f)
                .withEndAction(() -> {
                    newLabelView.setVisibility(View.GONE);
                    newLabelView.reset();
                }).start();
        // The empty-name state restores the add icon at once, without waiting for the animation.
        onNameStateChanged(NewLabelView.SaveLabelListener.NAME_EMPTY);
    }

    private void setupLabelsList() {
        // Starts empty; onLabelsLoaded fills it later.
        adapter = new LabelsAdapter(getContext(), new ArrayList<>(), this, LabelType.TYPE_NORMAL_LABEL, 100.0F);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        // Labels flow left to right in rows and pack toward the start of each row.
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        labelsList.setLayoutManager(flexboxLayoutManager);
        labelsList.setAdapter(adapter);
    }

    private void clearNewLabelView() {
        newLabelView.reset();
        adapter.clearSelection();
    }

    @Override
    public void onNameStateChanged(int newState) {
        // A name shows the confirm icon and an empty name the add icon; any other state leaves the
        // icon unchanged.
        switch (newState) {
            case NewLabelView.SaveLabelListener.NAME_NOT_EMPTY:
                newLabelButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check, null));
                break;
            case NewLabelView.SaveLabelListener.NAME_EMPTY:
                newLabelButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_tag_plus, null));
                break;
        }
    }

    @Override
    protected void onFragmentAttached(String uniqueId) {
        // Registers this fragment with the manager under its id so it receives the label callbacks
        // while attached.
        LabelManager.Companion.getInstance().store(this, uniqueId);
    }

    @Override
    protected void onFragmentDetached(String uniqueId) {
        LabelManager.Companion.getInstance().clearMatching(uniqueId);
    }

    public final void setOnEditItemListener(ResultCallback<LabelEntity> onEditItemListener) {
        this.onEditItemListener = onEditItemListener;
    }

    @Override
    public void onLabelCreated(String name, int color) {
        LabelManager.Companion.getInstance().saveLabel(getContext(), name, color);
    }

    @Override
    public void onLabelUpdated(Long id, String name, int color) {
        // A null id means there is nothing to update, so the call is dropped and labelsChanged
        // stays unchanged.
        if (id == null) return;
        LabelManager.Companion.getInstance().updateLabel(getContext(), id, name, color);
        labelsChanged = true;
    }

    @Override
    public void onLabelsLoaded(ArrayList<LabelEntity> labels) {
        mainHandler.post(() -> {
            // Both a null list and an empty one show the no-labels message in place of the list.
            if (labels == null || labels.isEmpty()) {
                labelsList.setNoContentMessage(getString(R.string.no_labels), R.drawable.ic_tag);
                labelsList.showNoContent();
                return;
            }
            adapter.replaceLabels(labels);
            labelsList.showContent();
        });
    }

    @Override
    public void onLabelLoaded(LabelEntity label) {
        mainHandler.post(() -> {
            // The panel is toggled before the null check, so a null label still changes the
            // panel's visibility.
            toggleNewLabelView();
            if (label == null) return;
            adapter.addLabel(label);
            labelsList.showContent();
            clearNewLabelView();
            labelsChanged = true;
        });
    }

    @Override
    public void onLabelsChanged(ArrayList<LabelEntity> labels) {
        mainHandler.post(() -> {
            // After removal an empty adapter switches the list to the no-labels message, for
            // example when the last selected labels were all removed.
            adapter.removeLabels(labels);
            if (adapter.getItemCount() == 0) {
                labelsList.setNoContentMessage(getString(R.string.no_labels), R.drawable.ic_tag);
                labelsList.showNoContent();
            }
            labelsChanged = true;
            clearNewLabelView();
        });
    }

    @Override
    public void onLabelChanged(LabelEntity label) {
        // Unlike onLabelsChanged, this path does not set labelsChanged; onLabelUpdated already set
        // it when the update was requested.
        mainHandler.post(() -> {
            toggleNewLabelView();
            adapter.updateLabel(label);
            clearNewLabelView();
        });
    }

    @Override
    public void onFinished() {
        if (onEditItemListener != null) {
            onEditItemListener.onFinished();
        }
    }

    /**
     * Removes the selected labels; the manager answers through onLabelsChanged.
     */
    public final void removeSelectedLabels() {
        ArrayList<LabelEntity> list = adapter.getSelectedLabels();
        LabelManager.Companion.getInstance().removeLabels(getContext(), list);
    }

    public final void editSelectedLabel() {
        // With nothing selected the call does nothing; otherwise the first selected label fills
        // the panel for editing.
        LabelEntity label = adapter.getFirstSelected();
        if (label == null) return;
        newLabelView.bindLabel(label);
        showNewLabelView();
    }

    @Override
    public void onResult(boolean selectionState, LabelEntity item, int position) {
        if (onEditItemListener != null) {
            // When a deselect leaves one label selected, that label is handed on, not the deselected
            // one.
            onEditItemListener.onResult(selectionState,
                    selectionState || position != 1 ? item : adapter.getFirstSelected(), position);
        }
    }

    /**
     * Returns true only when a hide was started, so the caller can tell whether the panel consumed
     * the action.
     */
    public final boolean hideNewLabelIfVisible() {
        if (newLabelView.getVisibility() == View.VISIBLE) {
            hideNewLabelView();
            return true;
        }
        return false;
    }

    public final boolean hasLabelsChanged() {
        return labelsChanged;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
