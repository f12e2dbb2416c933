package ro.velrora.kameleoncore.base.data;

import android.arch.b.b.f;
import android.content.Context;

import ro.velrora.kameleoncore.base.data.dao.ColorDao;
import ro.velrora.kameleoncore.base.data.dao.ConLabelColorDao;
import ro.velrora.kameleoncore.base.data.dao.LabelDao;

/**
 * Process-wide database holder; the single instance lives in a static field shared by all callers.
 */
public abstract class KameleonDataBase extends f {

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
        public Companion(b.a.a.c_2 marker) {
            this();
        }

        public final KameleonDataBase getDatabase(Context context) {
            b.a.a.d.b(context, "context");

            // The null check runs again inside no lock, so two threads arriving together can each
            // build and set an instance; the last one set wins.
            if (KameleonDataBase.getInstance() == null) {
                synchronized (b.a.a.e.a(KameleonDataBase.class)) {
                    KameleonDataBase.setInstance((KameleonDataBase) android.arch.b.b.e.a(
                            context.getApplicationContext(),
                            KameleonDataBase.class, "kameleon.db").a());
                    b.c_2 lockResult = b.c_2.a;
                }
            }

            // Reads the field again rather than a local, so a concurrent destroyInstance can make
            // this return null.
            return KameleonDataBase.getInstance();
        }

        // Closes the database if it is open and drops the cached instance
        public final void destroyInstance() {
            KameleonDataBase database = KameleonDataBase.getInstance();
            // Only an open database is closed; the cached reference is dropped in every case, so
            // the next getDatabase builds a fresh one.
            if (database != null && database.d()) {
                KameleonDataBase openDatabase = KameleonDataBase.getInstance();
                if (openDatabase != null) {
                    openDatabase.e();
                }
            }

            KameleonDataBase.setInstance((KameleonDataBase) null);
        }
    }
}
