/*
 * Keeps a running total of saved colors in MainPrefs by reading the stored value and writing it
 * back plus one.
 */
package ro.velrora.kameleoncore.base.hashing;

import android.content.Context;

import ro.velrora.kameleoncore.base.data.MainPrefs;

public final class UsageCounter {

    public static final UsageCounter INSTANCE = new UsageCounter();

    private UsageCounter() { }

    public final void incrementCount(Context context) {
        int count = MainPrefs.INSTANCE.getColorsSaved(context) + 1;
        MainPrefs.INSTANCE.setColorsSaved(context, count);
    }
}
