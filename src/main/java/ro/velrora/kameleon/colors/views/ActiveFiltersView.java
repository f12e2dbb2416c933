/*
 * A strip that shows a horizontally scrolling list of color labels. Each constructor inflates the
 * layout, looks up the list and attaches a LabelsAdapter, which starts out empty. Callers then
 * push labels in through setLabels, and the adapter keeps the label state.
 */
package ro.velrora.kameleon.colors.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.labels.adapter.LabelsAdapter;
import ro.velrora.kameleon.labels.views.LabelType;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;

public final class ActiveFiltersView extends ConstraintLayout {

    private RecyclerView activeLabelsList;

    private LabelsAdapter labelsAdapter;


    public ActiveFiltersView(Context context) {
        super(context);

        initViews();
    }

    public ActiveFiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ActiveFiltersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }


    /**
     * inflate must run before findViewById, because the list exists only once the layout is
     * attached to this view. setupAdapter, in turn, relies on activeLabelsList already being
     * found.
     */
    private void initViews() {
        inflate(getContext(), R.layout.active_filters_view, this);

        activeLabelsList = findViewById(R.id.active_labels_list);

        setupAdapter();
    }


    /**
     * The adapter is given null as its third argument, so this view registers no result callback
     * of its own.
     */
    private void setupAdapter() {

        // create the labels adapter
        this.labelsAdapter = new LabelsAdapter(getContext(), new ArrayList<LabelEntity>(), null, LabelType.TYPE_COLOR_LABEL);

        // create the layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);

        // set the peripherals of the recycler view
        this.activeLabelsList.setLayoutManager(layoutManager);
        this.activeLabelsList.setAdapter(this.labelsAdapter);
    }


    /**
     * Passes the list straight to the adapter, with no null or empty check here.
     */
    public void setLabels(ArrayList<LabelEntity> labels) {

        // display the labels in the adapter
        this.labelsAdapter.replaceLabels(labels);
    }
}
