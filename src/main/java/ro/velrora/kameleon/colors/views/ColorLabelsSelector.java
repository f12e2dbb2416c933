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
import ro.velrora.kameleon.base.views.AdvancedRecyclerView;
import ro.velrora.kameleon.labels.adapter.LabelsAdapter;
import ro.velrora.kameleoncore.base.data.entities.ColorEntity;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;

/**
 * Lists the labels that can be attached to one color. A pick is reported together with the color
 * last passed to setColorAndLabels.
 */
public final class ColorLabelsSelector extends FrameLayout implements ResultCallback<LabelEntity> {

    public interface OnColorLabelsSelectorListener {

        /**
         * Notifies that the user has pressed the "open labels" button.
         */
        void onOpenLabelsClicked();

        /**
         * Notifies that the user has selected a label from the list.
         *
         * @param colorEntity     the active color
         * @param labelEntity     the selected label
         */
        void onLabelSelected(ColorEntity colorEntity, LabelEntity labelEntity);
    }

    private AdvancedRecyclerView labelsList;
    private TextView openLabels;

    private LabelsAdapter labelsAdapter;
    private OnColorLabelsSelectorListener onColorLabelsSelectorListener;

    /**
     * Null until setColorAndLabels is first called. onResult passes it on unchanged.
     */
    private ColorEntity activeColor;


    /**
     * All three constructors repeat the same inflate, lookup, click and adapter steps, so a change
     * to one must be made in each.
     */
    public ColorLabelsSelector(Context context) {
        super(context);

        inflate(getContext(), R.layout.color_labels_selector, this);

        labelsList = findViewById(R.id.labels_list);
        openLabels = findViewById(R.id.open_labels);

        // The listener is called without a check, so setOnColorLabelsSelectorListener must run
        // before the user can press the button.
        openLabels.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // notify the listener of the click
                onColorLabelsSelectorListener.onOpenLabelsClicked();
            }
        });

        setupAdapter();
    }  // ColorLabelsSelector(Context)


    public ColorLabelsSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.color_labels_selector, this);

        labelsList = findViewById(R.id.labels_list);
        openLabels = findViewById(R.id.open_labels);

        openLabels.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // notify the listener of the click
                onColorLabelsSelectorListener.onOpenLabelsClicked();
            }
        });

        setupAdapter();
    }  // ColorLabelsSelector(Context, AttributeSet)


    public ColorLabelsSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.color_labels_selector, this);

        labelsList = findViewById(R.id.labels_list);
        openLabels = findViewById(R.id.open_labels);

        openLabels.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // notify the listener of the click
                onColorLabelsSelectorListener.onOpenLabelsClicked();
            }
        });

        setupAdapter();
    }  // ColorLabelsSelector(Context, AttributeSet, int)


    /**
     * The adapter reports picks back to this view through onResult.
     */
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
    }  // setupAdapter()


    public void setColorAndLabels(ColorEntity colorEntity, ArrayList<LabelEntity> labels) {

        this.activeColor = colorEntity;

        // Null and empty are handled alike. The adapter is still emptied so labels from a
        // previously shown color do not linger under the no-content message.
        if (labels != null && !labels.isEmpty()) {

            // display the labels in the adapter
            this.labelsAdapter.replaceLabels(labels);

            // display the labels
            this.labelsList.showContent();
        }
        else {
            // display the empty list, with an explanation message
            this.labelsAdapter.replaceLabels(new ArrayList<LabelEntity>());
            this.labelsList.setNoContentMessage(getContext().getString(R.string.no_labels_in_selection),
                    R.drawable.ic_label);
            this.labelsList.showNoContent();
        }
    }  // setColorAndLabels(ColorEntity, ArrayList<LabelEntity>)


    /**
     * Status and position are ignored. The color sent is the one from the latest setColorAndLabels
     * call, so the color and its labels must be set together there.
     */
    @Override
    public void onResult(boolean status, LabelEntity result, int position) {

        // notify the listener that the user has selected an option
        this.onColorLabelsSelectorListener.onLabelSelected(this.activeColor, result);
    }

    @Override
    public void onFinished() {
        // nothing to do here
    }


    public ColorEntity getActiveColor() {
        return activeColor;
    }

    public void setOnColorLabelsSelectorListener(OnColorLabelsSelectorListener listener) {
        this.onColorLabelsSelectorListener = listener;
    }
}
