/*
 * Shows the saved colors in a list, together with a filters panel, a per-color label selector and
 * a strip of active filters. The fragment stores itself in the LabelManager singleton under its
 * unique id while attached. It asks the manager to load colors or labels, and the results come
 * back through the ItemCallbacks.Listener methods, which post their view work to the main-thread
 * handler. The picker and labels screens are started for a result, and a successful return
 * triggers reloads. Panel visibility is the shared state that decides which panel closes first and
 * what gets reloaded.
 */
package ro.velrora.kameleon.colors.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import ro.velrora.kameleon.R;
import ro.velrora.kameleon.base.fragments.BaseFragment;
import ro.velrora.kameleon.base.share.AdsManager;
import ro.velrora.kameleon.base.share.AnalyticsEvents;
import ro.velrora.kameleon.base.share.OnboardingHelper;
import ro.velrora.kameleon.base.share.ShareAndRate;
import ro.velrora.kameleon.base.views.AdvancedRecyclerView;
import ro.velrora.kameleon.colorpicker.activities.CameraColorPickerActivity;
import ro.velrora.kameleon.colorpicker.activities.ImageColorPickerActivity;
import ro.velrora.kameleon.colors.adapters.ColorsAdapter;
import ro.velrora.kameleon.colors.views.ActiveFiltersView;
import ro.velrora.kameleon.colors.views.ColorLabelsSelector;
import ro.velrora.kameleon.colors.views.ColorView;
import ro.velrora.kameleon.colors.views.Filters;
import ro.velrora.kameleon.labels.activities.LabelsListActivity;
import ro.velrora.kameleoncore.base.data.MainPrefs;
import ro.velrora.kameleoncore.base.data.entities.ColorEntity;
import ro.velrora.kameleoncore.base.data.entities.LabelEntity;
import ro.velrora.kameleoncore.labels.ItemCallbacks;
import ro.velrora.kameleoncore.labels.LabelManager;

public final class ColorsListFragment extends BaseFragment implements ColorLabelsSelector.OnColorLabelsSelectorListener,
        Filters.OnFilterListener, ColorView.OnDeleteColorListener, ColorView.OnLabelHandleListener,
        ItemCallbacks.Listener {
    /**
     * Every callback that touches views posts through this main-looper handler, so view updates
     * run on the main thread whichever thread invoked the callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdvancedRecyclerView colorsList;
    private ColorsAdapter adapter;
    private FloatingActionButton cameraColorPicker;
    private FloatingActionButton imageColorPicker;
    private Filters filtersWrapper;
    private ColorLabelsSelector colorLabelsSelector;
    private ActiveFiltersView activeFiltersView;
    private LinearLayout adWrapper;
    private AdView ad;
    // view lookup cache, cleared when the view is destroyed
    private HashMap cache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_colors_list;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        adWrapper = rootView.findViewById(R.id.ad_wrapper);
        // The banner view is built in code and handed to AdsManager with its wrapper; it is
        // destroyed in onDestroyView.
        ad = new AdView(getContext());
        AdsManager.INSTANCE.loadBanner(getActivity(), adWrapper, ad);

        colorsList = rootView.findViewById(R.id.colors_list);
        // Must run after colorsList is assigned, because it attaches the adapter and layout
        // manager to that view.
        initRecyclerView();

        cameraColorPicker = rootView.findViewById(R.id.show_camera_color_picker);
        cameraColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraColorPicker();
            }
        });

        imageColorPicker = rootView.findViewById(R.id.show_image_color_picker);
        imageColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageColorPicker();
            }
        });

        filtersWrapper = rootView.findViewById(R.id.filters);
        filtersWrapper.setOnFilterListener(this);

        colorLabelsSelector = rootView.findViewById(R.id.color_labels_selector);
        colorLabelsSelector.setOnColorLabelsSelectorListener(this);

        activeFiltersView = rootView.findViewById(R.id.active_filters);

        // The colors are loaded last, after every view and listener is set, so onItemsLoaded finds
        // the adapter and both picker buttons ready.
        LabelManager.Companion.getInstance().loadColors(getContext());
    }

    @Override
    protected void onFragmentAttached(final String uniqueId) {
        // Registers this fragment with the manager under its id, pairing with clearMatching on
        // detach.
        LabelManager.Companion.getInstance().store(this, uniqueId);
    }

    @Override
    protected void onFragmentDetached(final String uniqueId) {
        LabelManager.Companion.getInstance().clearMatching(uniqueId);
    }

    @Override
    public void onActiveFiltersLoaded(final ArrayList<LabelEntity> activeFilters) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Applying filters closes the filters panel, and the strip collapses to GONE when
                // no label is active.
                hideFiltersView();
                activeFiltersView.setLabels(activeFilters);
                activeFiltersView.setVisibility(activeFilters.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void clearViewCache() {
        if(cache != null) {
            cache.clear();
        }
    }

    public void toggleFilters() {
        // Opening is indirect: openFilters only requests labels, and the panel appears later in
        // onLabelsLoaded.
        if(filtersWrapper.getVisibility() == View.VISIBLE) {
            hideFiltersView();
        } else {
            openFilters();
        }
    }

    /**
     * Returns true if at least one panel was visible. Hiding is posted and animated, so a panel
     * stays VISIBLE until its fade ends, and a second call during the fade returns true again.
     */
    public boolean hidePanels() {
        boolean wasHidden = false;
        if(filtersWrapper.getVisibility() == View.VISIBLE) {
            wasHidden = true;
            hideFiltersView();
        }
        if(colorLabelsSelector.getVisibility() == View.VISIBLE) {
            wasHidden = true;
            hideColorLabels();
        }

        return wasHidden;
    }

    public void openCameraColorPicker() {
        Intent intent = new Intent(getContext(), CameraColorPickerActivity.class);
        // Request code 4 is matched in onActivityResult to reload the colors.
        startActivityForResult(intent, 4);
    }

    public void openImageColorPicker() {
        Intent intent = new Intent(getContext(), ImageColorPickerActivity.class);
        // Request code 2 is matched in onActivityResult to reload the colors.
        startActivityForResult(intent, 2);
    }

    private void openFilters() {
        // The panel is not shown here. It appears in onLabelsLoaded once the labels arrive.
        LabelManager.Companion.getInstance().loadLabels(getContext());
    }

    private void hideFiltersView() {
        // Fades the panel to transparent and only then sets it to GONE, so visibility checks still
        // see VISIBLE during the fade.
        handler.post(new Runnable() {
            @Override
            public void run() {
                filtersWrapper.animate().alpha(0f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        filtersWrapper.setVisibility(View.GONE);
                    }
                }).start();
            }
        });
    }

    private void hideColorLabels() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The start action resets the panel to full alpha and VISIBLE, so the fade-out
                // always starts from fully shown, even if a fade-in was still running.
                colorLabelsSelector.animate().withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        colorLabelsSelector.setAlpha(1f);
                        colorLabelsSelector.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        colorLabelsSelector.setVisibility(View.GONE);
                    }
                }).alpha(0f).start();
            }
        });
    }

    private void initRecyclerView() {
        // The adapter starts empty until onItemsLoaded fills it, and this fragment is passed for
        // both listener parameters.
        adapter = new ColorsAdapter(getContext(), new ArrayList<ColorEntity>(), this, this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        colorsList.setLayoutManager(manager);
        colorsList.setAdapter(adapter);
    }

    @Override
    public void onLabelHandle(ColorEntity item) {
        LabelManager.Companion.getInstance().selectLabelsForColor(getContext(), item);
    }

    @Override
    public void onFilterApplied(ArrayList<LabelEntity> activeLabels) {
        // Applying filters only hands the chosen labels to the manager; the panel and the strip
        // are updated from its callbacks.
        LabelManager.Companion.getInstance().setLabels(getContext(), activeLabels);
    }

    @Override
    public void onOpenLabelsClicked() {
        // Opening and creating labels both lead to the same labels screen, under request code 1.
        onCreateLabelsClicked();
    }

    @Override
    public void onCreateLabelsClicked() {
        Intent intent = new Intent(getContext(), LabelsListActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onResetClicked() {
        // Reset is expressed as an empty active-label list.
        LabelManager.Companion.getInstance().setLabels(getContext(), new ArrayList<LabelEntity>());
    }

    @Override
    public void onLabelSelected(ColorEntity activeColor, LabelEntity label) {
        LabelManager.Companion.getInstance().assignLabelToColor(getContext(), activeColor, label);
    }

    @Override
    public void onItemChecked(final ColorEntity color, final LabelEntity label, final boolean checked) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.updateItemChecked(color, label, checked);
            }
        });
    }

    @Override
    public void onItemDeleted(final ColorEntity item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When the last item is removed, the list switches to the same empty state that
                // onItemsLoaded shows.
                adapter.removeItem(item);
                if(adapter.getItemCount() == 0) {
                    colorsList.setNoContentMessage(getString(R.string.no_saved_colors), R.drawable.ic_test_tube);
                    colorsList.showNoContent();
                } else {
                    colorsList.showContent();
                }
            }
        });
    }

    /**
     * Delivers the filter labels and opens the filters panel. The label selector is closed first
     * so only one panel shows at a time.
     */
    @Override
    public void onLabelsLoaded(final ArrayList<LabelEntity> labels) {
        if(colorLabelsSelector.getVisibility() == View.VISIBLE) {
            hideColorLabels();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                filtersWrapper.updateLabels(labels);
                // The start action sets VISIBLE and then alpha 0, so the panel fades in from
                // transparent instead of flashing at its last alpha.
                filtersWrapper.animate().alpha(1f).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        filtersWrapper.setVisibility(View.VISIBLE);
                        filtersWrapper.setAlpha(0f);
                    }
                }).start();
            }
        });
    }

    @Override
    public void onItemGroupLoaded(final ColorEntity activeColor, final ArrayList<LabelEntity> labels) {
        // Opening the label selector closes the filters panel first, mirroring onLabelsLoaded, so
        // at most one panel is opened at a time.
        if(filtersWrapper.getVisibility() == View.VISIBLE) {
            hideFiltersView();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                colorLabelsSelector.animate().withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        colorLabelsSelector.setAlpha(0f);
                        colorLabelsSelector.setVisibility(View.VISIBLE);
                    }
                }).alpha(1f).start();
                // The color and its labels are set in the same posted run that starts the fade-in.
                colorLabelsSelector.setColorAndLabels(activeColor, labels);
            }
        });
    }

    @Override
    public void onItemsLoaded(final ArrayList<ColorEntity> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On a null or empty result only the empty state is shown, and the adapter is left
                // with whatever items it already held.
                if(items == null || items.isEmpty()) {
                    colorsList.setNoContentMessage(getString(R.string.no_saved_colors), R.drawable.ic_test_tube);
                    colorsList.showNoContent();
                } else {
                    adapter.setItems(items);
                    colorsList.showContent();
                }
                // The onboarding helper is called after every load, on both the empty and the
                // filled branch.
                OnboardingHelper.INSTANCE.showColorPickOnboarding(getActivity(), imageColorPicker,
                        cameraColorPicker);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 4 and 2 come from the camera and image pickers and only reload the colors; code 1
        // comes from the labels screen.
        switch (requestCode) {
            case 4:
                if(resultCode == Activity.RESULT_OK) {
                    LabelManager.Companion.getInstance().loadColors(getContext());
                }
                break;
            case 2:
                if(resultCode == Activity.RESULT_OK) {
                    LabelManager.Companion.getInstance().loadColors(getContext());
                }
                break;
            case 1:
                if(resultCode == Activity.RESULT_OK) {
                    // Labels may have changed on the labels screen, so each panel that is still
                    // visible reloads its data; the filters reload re-enters onLabelsLoaded.
                    if(filtersWrapper.getVisibility() == View.VISIBLE) {
                        LabelManager.Companion.getInstance().loadLabels(getContext());
                    }
                    ColorEntity activeColor = colorLabelsSelector.getActiveColor();
                    if(colorLabelsSelector.getVisibility() == View.VISIBLE && activeColor != null) {
                        LabelManager.Companion.getInstance().selectLabelsForColor(getContext(), activeColor);
                    }
                    if(activeFiltersView.getVisibility() == View.VISIBLE) {
                        LabelManager.Companion.getInstance().refreshLabels(getContext());
                    }

                    // After the labels screen the colors are reloaded as well, whichever panels
                    // were visible.
                    LabelManager.Companion.getInstance().loadColors(getContext());
                }
                break;
        }

        // The superclass still receives every result, including request codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner created in initViews is released here, together with the view cache.
        ad.destroy();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set on every resume, and the rate dialog is offered only if ShareAndRate
        // considers it due.
        MainPrefs.INSTANCE.setColorsListFirstShown(getActivity());
        ShareAndRate.instance.showRateDialogIfDue(getActivity());
    }

    /**
     * Deletion needs confirmation: only the positive button deletes, and both the opening and the
     * confirmation are logged.
     */
    private void showDeleteConfirmation(final ColorEntity color) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.delete_color_title));
        builder.setMessage(getString(R.string.delete_color_message));
        builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete goes through deleteColor. The removal reaches the list through
                // onItemDeleted.
                LabelManager.Companion.getInstance().deleteColor(getContext(), color);
                dialog.dismiss();
                AnalyticsEvents.instance.logDeleteColor();
            }
        });
        // Cancel uses the shared listener, which only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.action_cancel), DismissClickListener.INSTANCE);

        AlertDialog dialog = builder.create();
        dialog.show();
        AnalyticsEvents.instance.logOpenDeleteColor();
    }

    @Override
    public void onDeleteColor(ColorEntity color) {
        // The delete request from a row only opens the confirmation dialog.
        showDeleteConfirmation(color);
    }


}
