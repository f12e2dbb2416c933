/*
 * Holds one process-wide Room database with accessors for three DAOs: colors, labels and
 * label–color links. Callers reach it through Companion.getDatabase, which on first use builds the
 * file "kameleon.db" from the application context and caches it in the static instance field.
 * Later calls return that cached object. Companion.destroyInstance closes the database and clears
 * the field. setInstance and getInstance are the shared state that both paths read and write.
 */
package ro.velrora.kameleoncore.base.data;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import ro.velrora.kameleoncore.base.data.dao.ColorDao;
import ro.velrora.kameleoncore.base.data.dao.ConLabelColorDao;
import ro.velrora.kameleoncore.base.data.dao.LabelDao;

public abstract class KameleonDataBase extends RoomDatabase {

    public static final Companion Companion = new Companion(null);

    private static KameleonDataBase instance;

    public abstract ColorDao getColorDao();

    public abstract LabelDao getLabelDao();

    public abstract ConLabelColorDao getConLabelColorDao();

    public static final void setInstance(KameleonDataBase database) {
        instance = database;
    }

    public static final KameleonDataBase getInstance() {
        return instance;
    }

    public static final class Companion {

        private Companion() {
        }

        // Synthetic constructor taking a default constructor marker
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds from the application context rather than the passed one, so the cached database
         * holds no reference to a shorter-lived context. A null context fails the Kotlin parameter
         * check before anything is built.
         */
        public final KameleonDataBase getDatabase(Context context) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");

            // The null check runs again inside the lock, so two threads arriving together build
            // one instance.
            if (KameleonDataBase.getInstance() == null) {
                synchronized (kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(KameleonDataBase.class)) {
                    if (KameleonDataBase.getInstance() == null) KameleonDataBase.setInstance(Room.databaseBuilder(
                            context.getApplicationContext(),
                            KameleonDataBase.class, "kameleon.db").build());
                }
            }

            return KameleonDataBase.getInstance();
        }

        // Closes the database if it is open and drops the cached instance
        public final void destroyInstance() {
            KameleonDataBase database = KameleonDataBase.getInstance();
            if (database != null && database.isOpen()) {
                KameleonDataBase openDatabase = KameleonDataBase.getInstance();
                if (openDatabase != null) {
                    openDatabase.close();
                }
            }

            // Clears the field even when the database was already closed, so the next getDatabase
            // call builds a fresh one.
            KameleonDataBase.setInstance(null);
        }
    }
}
