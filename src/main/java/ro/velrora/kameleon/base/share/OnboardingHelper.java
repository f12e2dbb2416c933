/*
 * Builds guided tours with MaterialShowcaseView, each highlighting two views in turn, with OK
 * dismiss text in the accent color and a 300 ms delay before each step. Each of the three tours is
 * created with its own sequence id, under which the library records its progress. The save-color
 * step in the image and camera tours also carries the single-use id save_color, the same in both.
 * A null argument makes a method return without showing anything.
 */
package ro.velrora.kameleon.base.share;

import android.app.Activity;
import android.view.View;

import android.support.v4.content.res.ResourcesCompat;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import ro.velrora.kameleon.R;

public final class OnboardingHelper {

    public static final OnboardingHelper INSTANCE = new OnboardingHelper();

    private OnboardingHelper() {
    }

    public final void showColorPickOnboarding(Activity activity, View galleryView, View cameraView) {
        // All three arguments must be present; otherwise no sequence is created and nothing is
        // shown.
        if (activity == null || galleryView == null || cameraView == null) {
            return;
        }

        ShowcaseConfig config = new ShowcaseConfig();
        // Set on the shared config, so each item in the sequence waits 300 ms before appearing.
        config.setDelay(300L);

        // The id color_pickers_screens keeps this tour's progress apart from the other two tours.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "color_pickers_screens");
        sequence.setConfig(config);

        // The gallery step comes first and the camera step second, because items show in the order
        // they are added.
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(galleryView)
                .setDismissText(activity.getString(R.string.action_ok))
                .setContentText(activity.getString(R.string.on_boarding_open_image_color_pick))
                .setDismissTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null))
                .build());


        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(cameraView)
                .setDismissText(activity.getString(R.string.action_ok))
                .setContentText(activity.getString(R.string.on_boarding_open_camera_color_pick))
                .setDismissTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null))
                .build());

        // Starts the first item; the later one follows once it is dismissed.
        sequence.start();
    }

    public final void showImagePickOnboarding(Activity activity, View pickerView, View saveColorView) {
        if (activity == null || pickerView == null || saveColorView == null) {
            return;
        }

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(300L);

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "image_color_pick");
        sequence.setConfig(config);

        // Unlike the color-pick tour, these steps also close when the user touches the overlay.
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(pickerView)
                .setDismissText(activity.getString(R.string.action_ok))
                .setContentText(activity.getString(R.string.on_boarding_image_picker))
                .setDismissTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null))
                .setDismissOnTouch(true)
                .build());

        // The extra single-use id is shared with the camera tour's save step.
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(saveColorView)
                .setDismissText(activity.getString(R.string.action_ok))
                .setContentText(activity.getString(R.string.on_boarding_pin))
                .setDismissTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null))
                .setDismissOnTouch(true)
                .singleUse("save_color")
                .build());

        sequence.start();
    }

    /**
     * Same shape as the image tour, differing only in the sequence id and the first step's text.
     */
    public final void showCameraPickOnboarding(Activity activity, View pickerView, View saveColorView) {
        if (activity == null || pickerView == null || saveColorView == null) {
            return;
        }

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(300L);

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "camera_color_pick");
        sequence.setConfig(config);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(pickerView)
                .setDismissText(activity.getString(R.string.action_ok))
                .setContentText(activity.getString(R.string.on_boarding_camera_picker))
                .setDismissTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null))
                .setDismissOnTouch(true)
                .build());

        // Same save_color id as the save step in showImagePickOnboarding.
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(saveColorView)
                .setDismissText(activity.getString(R.string.action_ok))
                .setContentText(activity.getString(R.string.on_boarding_pin))
                .setDismissTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null))
                .setDismissOnTouch(true)
                .singleUse("save_color")
                .build());

        sequence.start();
    }
}
