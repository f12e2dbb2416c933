package ro.velrora.kameleon.colors.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.base.callbacks.ResultCallback;
import ro.velrora.kameleon.base.share.AnalyticsEvents;
import ro.velrora.kameleon.base.views.AdvancedRecyclerView;
import ro.velrora.kameleon.labels.adapter.LabelsAdapter;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;

/**
 * Panel for choosing label filters. updateLabels switches the filter button between two roles: it
 * applies the selection when labels exist, or asks to create labels when there are none.
 */
public final class Filters extends FrameLayout implements ResultCallback<LabelEntity> {

    public interface OnFilterListener {

        /**
         * Notifies that the filters need reset.
         */
        void onResetClicked();

        /**
         * Notifies of the chosen filters list.
         *
         * @param filters the list of chosen filter labels
         */
        void onFilterApplied(ArrayList<LabelEntity> filters);

        /**
         * Notifies the user wishes to create labels.
         */
        void onCreateLabelsClicked();
    }

    private AdvancedRecyclerView labelsList;
    private TextView resetButton;
    private TextView filterButton;

    private OnFilterListener onFilterListener;
    private LabelsAdapter labelsAdapter;

    // true when labels are displayed and the filter button applies the selected filters,
    // false when there are no labels and the filter button asks to create labels
    private boolean filtering;

    
    /**
     * Each constructor repeats the same steps, so keep them alike. filtering starts false, so
     * until updateLabels is called the filter button asks to create labels.
     */
    public Filters(Context context) {
        super(context);

        inflate(getContext(), R.layout.filters, this);

        labelsList = findViewById(R.id.labels_list);
        resetButton = findViewById(R.id.reset_filters);
        filterButton = findViewById(R.id.filter);

        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // notify the listener
                onFilterListener.onResetClicked();

                // Logged after the listener returns, so a listener that throws stops the event
                // from being logged.
                AnalyticsEvents.instance.logResetFilters();
            }
        });

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection is read from the adapter only at click time, and no selection
                // state is kept in this view.
                if (filtering) {
                    // notify the listener
                    onFilterListener.onFilterApplied(labelsAdapter.getSelectedLabels());

                    AnalyticsEvents.instance.logFilterColors();
                }
                else {
                    // the filter button is clicked and there are no labels, notify listener
                    onFilterListener.onCreateLabelsClicked();
                }
            }
        });

        setupAdapter();
    }  // Filters(Context)


    public Filters(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.filters, this);

        labelsList = findViewById(R.id.labels_list);
        resetButton = findViewById(R.id.reset_filters);
        filterButton = findViewById(R.id.filter);

        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // notify the listener
                onFilterListener.onResetClicked();

                AnalyticsEvents.instance.logResetFilters();
            }
        });

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (filtering) {
                    // notify the listener
                    onFilterListener.onFilterApplied(labelsAdapter.getSelectedLabels());

                    AnalyticsEvents.instance.logFilterColors();
                }
                else {
                    // the filter button is clicked and there are no labels, notify listener
                    onFilterListener.onCreateLabelsClicked();
                }
            }
        });

        setupAdapter();
    }  // Filters(Context, AttributeSet)


    public Filters(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.filters, this);

        labelsList = findViewById(R.id.labels_list);
        resetButton = findViewById(R.id.reset_filters);
        filterButton = findViewById(R.id.filter);

        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // notify the listener
                onFilterListener.onResetClicked();

                AnalyticsEvents.instance.logResetFilters();
            }
        });

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (filtering) {
                    // notify the listener
                    onFilterListener.onFilterApplied(labelsAdapter.getSelectedLabels());

                    AnalyticsEvents.instance.logFilterColors();
                }
                else {
                    // the filter button is clicked and there are no labels, notify listener
                    onFilterListener.onCreateLabelsClicked();
                }
            }
        });

        setupAdapter();
    }  // Filters(Context, AttributeSet, int)


    private void setupAdapter() {

        // create the labels adapter
        this.labelsAdapter = new LabelsAdapter(getContext(), new ArrayList<LabelEntity>(), this);

        // create the layout manager
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);

        // set the peripherals of the recycler view
        this.labelsList.setLayoutManager(layoutManager);
        this.labelsList.setAdapter(this.labelsAdapter);
    }


    public void updateLabels(ArrayList<LabelEntity> labels) {

        // Null and empty lists are handled alike. Both branches set the button text, reset
        // visibility and filtering together; changing one without the others makes the button say
        // one thing and do another.
        if (labels != null && !labels.isEmpty()) {
            // display the labels in the adapter
            this.labelsAdapter.replaceLabels(labels);

            // display the labels
            this.labelsList.showContent();

            this.filterButton.setText(getContext().getString(R.string.action_filter));
            this.resetButton.setVisibility(VISIBLE);

            filtering = true;
        }
        else {
            // display the empty list, with an explanation message
            this.labelsAdapter.replaceLabels(new ArrayList<LabelEntity>());
            this.labelsList.setNoContentMessage(getContext().getString(R.string.no_filters),
                    R.drawable.ic_label);
            this.labelsList.showNoContent();

            this.filterButton.setText(getContext().getString(R.string.action_create_labels));
            // Reset is hidden whenever the button asks to create labels.
            this.resetButton.setVisibility(GONE);

            filtering = false;
        }
    }  // updateLabels(ArrayList<LabelEntity>)


    /**
     * Picks are not forwarded one by one; the full selection is sent when the filter button is
     * clicked.
     */
    @Override
    public void onResult(boolean status, LabelEntity result, int position) {
        // nothing to do here
    }

    @Override
    public void onFinished() {
        // nothing to do here
    }

    /**
     * Must be set before any button click, as both handlers call the listener without a null
     * check.
     */
    public void setOnFilterListener(OnFilterListener listener) {
        this.onFilterListener = listener;
    }
}
