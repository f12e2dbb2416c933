/*
 * Singleton that runs color-database writes and lookups on AsyncTask's background executor and
 * reports each outcome to the listener held by its ValueSlot base. unlockItem checks the billing
 * limit before inserting a color and counting the save, removeItem deletes rows by color value,
 * and checkItem reports whether a color is absent. The loading and deleting flags make a new add
 * or delete call a no-op while the previous one is still in progress. Listener methods run on the
 * background thread, not the main thread.
 */
package ro.velrora.kameleoncore.storage;

import android.content.Context;
import android.os.AsyncTask;

import ro.velrora.kameleoncore.base.data.KameleonDataBase;
import ro.velrora.kameleoncore.base.data.dao.ColorDao;
import ro.velrora.kameleoncore.base.data.entities.ColorEntity;
import ro.velrora.kameleoncore.base.hashing.BillingHelper;
import ro.velrora.kameleoncore.base.hashing.UsageCounter;
import ro.velrora.kameleoncore.base.slot.ValueSlot;

public final class DataManager extends ValueSlot<Callbacks.Listener> {

    public static final Companion Companion = new Companion();

    /**
     * Set only inside the add task after the billing check passes, and cleared after the listener
     * is told. unlockItem returns early while it is true.
     */
    private boolean loading;

    /**
     * Set on the calling thread before the delete task is queued, and cleared at the end of that
     * task.
     */
    private boolean deleting;

    private static final DataManager instance = new DataManager();

    public static final class Companion {
        private Companion() {}

        public final DataManager getInstance() {
            return DataManager.getInstance();
        }
    }

    private DataManager() {
    }

    public void unlockItem(final Context context, final int item) {
        if (!loading && context != null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public final void run() {
                    // canAddItem reads the database, so the limit check runs on the background
                    // thread rather than the caller's.
                    if (!BillingHelper.Companion.getInstance().canAddItem(context)) {
                        if (hasValue()) {
                            Callbacks.Listener listener = getValue();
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
                            Callbacks.Listener listener = getValue();
                            if (listener != null) {
                                // onStarted is the success signal for an add and is sent after
                                // both the insert and the count increment.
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

    public void removeItem(final Context context, final int item) {
        if (!deleting && context != null) {
            deleting = true;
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
                        Callbacks.Listener listener = getValue();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                    // The database instance is released only after the listener has been notified,
                    // and the flag is reset last.
                    KameleonDataBase.Companion.destroyInstance();
                    deleting = false;
                }
            });
        }
    }

    public void checkItem(final Context context, final int item) {
        if (context != null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public final void run() {
                    KameleonDataBase database = KameleonDataBase.Companion.getDatabase(context);
                    ColorDao colorDao;
                    // A null database or DAO is handled the same way as a missing row.
                    ColorEntity color = (database == null || (colorDao = database.getColorDao()) == null) ? null : colorDao.getByColor(item);
                    // True means the color is not stored. For example, a color that was never
                    // added, or was removed, gives onResult(true).
                    boolean empty = color == null;
                    if (hasValue()) {
                        Callbacks.Listener listener = getValue();
                        if (listener != null) {
                            listener.onResult(empty);
                        }
                    }
                }
            });
        }
    }

    public static final DataManager getInstance() {
        return instance;
    }
}
