/*
 * Singleton that runs color-database work on AsyncTask's background executor and also holds a URI.
 * saveUri inserts a color after the billing limit check and counts the save, deleteUri removes
 * rows with that color value, and checkUri reports whether the color is absent. setUri runs on the
 * caller's thread and pushes the current URI to the listener held by the ValueSlot base. The
 * saving and loading flags make a new delete or save call a no-op while one is running. All other
 * listener calls happen on the background thread.
 */
package ro.velrora.kameleoncore.storage;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import ro.velrora.kameleoncore.base.data.KameleonDataBase;
import ro.velrora.kameleoncore.base.data.dao.ColorDao;
import ro.velrora.kameleoncore.base.data.entities.ColorEntity;
import ro.velrora.kameleoncore.base.hashing.BillingHelper;
import ro.velrora.kameleoncore.base.hashing.UsageCounter;
import ro.velrora.kameleoncore.base.slot.ValueSlot;

public final class UriManager extends ValueSlot<UriCallbacks.Listener> {

    public static final Companion Companion = new Companion();

    /**
     * Guards deleteUri: it is set before the delete task is queued and cleared when that task
     * ends.
     */
    private boolean saving;

    /**
     * Guards saveUri: it is set inside the task once the billing check passes, and cleared after
     * the listener call and the database release.
     */
    private boolean loading;

    /**
     * The last non-null URI passed to setUri, or null until the first one arrives.
     */
    private Uri uri;

    private static final UriManager instance = new UriManager();

    public static final class Companion {
        private Companion() {}

        public final UriManager getInstance() {
            return UriManager.getInstance();
        }
    }

    private UriManager() { }

    public void saveUri(final Context context, final int item) {
        if (!loading && context != null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public final void run() {
                    // When the cap is reached, the listener gets onFailed and nothing is written
                    // or counted.
                    if (!BillingHelper.Companion.getInstance().canAddItem(context)) {
                        if (hasValue()) {
                            UriCallbacks.Listener listener = getValue();
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    } else {
                        loading = true;
                        ColorEntity color = new ColorEntity();
                        color.setColor(item);
                        KameleonDataBase database = KameleonDataBase.Companion.getDatabase(context);
                        if (database != null) {
                            ColorDao colorDao = database.getColorDao();
                            if (colorDao != null) {
                                colorDao.insert(color);
                            }
                        }
                        UsageCounter.INSTANCE.incrementCount(context);
                        if (hasValue()) {
                            UriCallbacks.Listener listener = getValue();
                            if (listener != null) {
                                // onStarted signals a finished save and comes after both the
                                // insert and the count increment.
                                listener.onStarted();
                            }
                        }
                        KameleonDataBase.Companion.destroyInstance();
                        loading = false;
                    }
                }
            });
        }
    }

    public void setUri(Uri uri) {
        // A null argument keeps the stored URI, but the listener is still notified. For example,
        // setUri(a) then setUri(null) reports a twice, while setUri(null) as the first call
        // reports null.
        if (uri != null) {
            this.uri = uri;
        }
        if (hasValue()) {
            UriCallbacks.Listener listener = getValue();
            if (listener != null) {
                listener.onUriChanged(this.uri);
            }
        }
    }

    public void deleteUri(final Context context, final int item) {
        if (!saving && context != null) {
            saving = true;
            AsyncTask.execute(new Runnable() {
                @Override
                public final void run() {
                    KameleonDataBase database = KameleonDataBase.Companion.getDatabase(context);
                    if (database != null) {
                        ColorDao colorDao = database.getColorDao();
                        if (colorDao != null) {
                            colorDao.deleteByColor(item);
                        }
                    }
                    if (hasValue()) {
                        UriCallbacks.Listener listener = getValue();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                    // The database is released after the listener has been notified, and the flag
                    // is reset last so that a new delete can start.
                    KameleonDataBase.Companion.destroyInstance();
                    saving = false;
                }
            });
        }
    }

    public void checkUri(final Context context, final int item) {
        if (context != null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public final void run() {
                    KameleonDataBase database = KameleonDataBase.Companion.getDatabase(context);
                    ColorDao colorDao;
                    ColorEntity color = (database == null || (colorDao = database.getColorDao()) == null) ? null : colorDao.getByColor(item);
                    // A color that was never saved, or a missing database or DAO, yields
                    // onUriChecked(true).
                    boolean empty = color == null;
                    if (hasValue()) {
                        UriCallbacks.Listener listener = getValue();
                        if (listener != null) {
                            listener.onUriChecked(empty);
                        }
                    }
                }
            });
        }
    }

    public static final UriManager getInstance() {
        return instance;
    }
}
