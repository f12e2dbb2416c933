package ro.velrora.kameleoncore.base.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the private prefs file kameleon_main_shared_prefs; every accessor treats a
 * null context as a no-op.
 */
public final class MainPrefs {

    public static final MainPrefs INSTANCE = new MainPrefs();

    private MainPrefs() {
    }

    /**
     * Retrieve colors number from shared prefs.
     *
     * @param context The context.
     * @return Colors number saved.
     */
    public final int getColorsSaved(Context context) {

        // A null context or missing prefs yields 0, the same as a never-saved count, so callers
        // cannot tell them apart.
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("kameleon_main_shared_prefs", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                return sharedPreferences.getInt("colors_saved", 0);
            }
        }
        return 0;
    }

    /**
     * Save colors number in shared prefs.
     *
     * @param context The context.
     * @param number  Colors number saved until now.
     */
    public final void setColorsSaved(Context context, int number) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("kameleon_main_shared_prefs", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // apply() writes asynchronously, so a reader in another process may briefly see
                // the old value.
                sharedPreferences.edit().putInt("colors_saved", number).apply();
            }
        }
    }

    /**
     * Flag that the user saw the list of colors for the first time.
     *
     * @param context The context.
     */
    public final void setColorsListFirstShown(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("kameleon_main_shared_prefs", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // Only ever sets true; nothing here resets the flag or reads it back.
                sharedPreferences.edit().putBoolean("colors_list_first_show", true).apply();
            }
        }
    }

    /**
     * Save the rating preference.
     *
     * @param context The context.
     * @param rating  Rating preference.
     */
    public final void setRateStatus(Context context, int rating) {
        if (context != null) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("kameleon_main_shared_prefs", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // The rating is stored as a raw int; its meaning is up to callers.
                sharedPreferences.edit().putInt("rate_status", rating).apply();
            }

        }
    }

    /**
     * Get the rating preference.
     *
     * @param context The context.
     */
    public final int getRateStatus(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("kameleon_main_shared_prefs", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // Returns 0 when nothing was saved or the context is null.
                return sharedPreferences.getInt("rate_status", 0);
            }
        }
        return 0;
    }
}
