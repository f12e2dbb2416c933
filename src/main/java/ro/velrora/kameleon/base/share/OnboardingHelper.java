package ro.velrora.kameleon.base.share;

import android.app.Activity;
import android.view.View;

import c.a.a.a.j;

import ro.velrora.kameleon.R;

/**
 * Builds one-off onboarding tours that highlight two views in turn, each step with an OK button
 * and a text.
 */
public final class OnboardingHelper {

    public static final OnboardingHelper INSTANCE = new OnboardingHelper();

    private OnboardingHelper() {
    }

    public final void showColorPickOnboarding(Activity activity, View galleryView, View cameraView) {
        // Any missing argument skips the tour silently rather than showing only part of it.
        if (activity == null || galleryView == null || cameraView == null) {
            return;
        }

        j config = new j();
        // The same 300-millisecond config is used by all three tours.
        config.a(300L);

        // The sequence id decides whether the tour was already shown; each tour uses its own id so
        // one finished tour does not hide another.
        c.a.a.a.f sequence = new c.a.a.a.f(activity, "color_pickers_screens");
        sequence.a(config);

        sequence.a(new c.a.a.a.g.a_2(activity)
                .a(galleryView)
                .a((CharSequence) activity.getString(R.string.action_ok))
                .b((CharSequence) activity.getString(R.string.on_boarding_open_image_color_pick))
                .a(android.support.v4.a.a.f.b(activity.getResources(), R.color.colorAccent, null))
                .a());


        sequence.a(new c.a.a.a.g.a_2(activity)
                .a(cameraView)
                .a((CharSequence) activity.getString(R.string.action_ok))
                .b((CharSequence) activity.getString(R.string.on_boarding_open_camera_color_pick))
                .a(android.support.v4.a.a.f.b(activity.getResources(), R.color.colorAccent, null))
                .a());

        // Starts the tour; steps appear in the order they were added.
        sequence.b();
    }

    public final void showImagePickOnboarding(Activity activity, View pickerView, View saveColorView) {
        if (activity == null || pickerView == null || saveColorView == null) {
            return;
        }

        j config = new j();
        config.a(300L);

        // Shares no id with the other tours, so this tour is tracked on its own.
        c.a.a.a.f sequence = new c.a.a.a.f(activity, "image_color_pick");
        sequence.a(config);

        sequence.a(new c.a.a.a.g.a_2(activity)
                .a(pickerView)
                .a((CharSequence) activity.getString(R.string.action_ok))
                .b((CharSequence) activity.getString(R.string.on_boarding_image_picker))
                .a(android.support.v4.a.a.f.b(activity.getResources(), R.color.colorAccent, null))
                .a(true)
                .a());

        sequence.a(new c.a.a.a.g.a_2(activity)
                .a(saveColorView)
                .a((CharSequence) activity.getString(R.string.action_ok))
                .b((CharSequence) activity.getString(R.string.on_boarding_pin))
                .a(android.support.v4.a.a.f.b(activity.getResources(), R.color.colorAccent, null))
                .a(true)
                .a("save_color")
                .a());

        sequence.b();
    }

    public final void showCameraPickOnboarding(Activity activity, View pickerView, View saveColorView) {
        if (activity == null || pickerView == null || saveColorView == null) {
            return;
        }

        j config = new j();
        config.a(300L);

        // Same two steps as the image tour, with a different id and picker text.
        c.a.a.a.f sequence = new c.a.a.a.f(activity, "camera_color_pick");
        sequence.a(config);

        sequence.a(new c.a.a.a.g.a_2(activity)
                .a(pickerView)
                .a((CharSequence) activity.getString(R.string.action_ok))
                .b((CharSequence) activity.getString(R.string.on_boarding_camera_picker))
                .a(android.support.v4.a.a.f.b(activity.getResources(), R.color.colorAccent, null))
                .a(true)
                .a());

        sequence.a(new c.a.a.a.g.a_2(activity)
                .a(saveColorView)
                .a((CharSequence) activity.getString(R.string.action_ok))
                .b((CharSequence) activity.getString(R.string.on_boarding_pin))
                .a(android.support.v4.a.a.f.b(activity.getResources(), R.color.colorAccent, null))
                .a(true)
                .a("save_color")
                .a());

        sequence.b();
    }
}
