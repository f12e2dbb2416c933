package ro.velrora.kameleoncore.base.data;

import android.arch.b.b.h;

import java.util.HashMap;
import java.util.HashSet;

import ro.velrora.kameleoncore.base.data.dao.ColorDao;
import ro.velrora.kameleoncore.base.data.dao.ColorDao_Impl;
import ro.velrora.kameleoncore.base.data.dao.ConLabelColorDao;
import ro.velrora.kameleoncore.base.data.dao.ConLabelColorDao_Impl;
import ro.velrora.kameleoncore.base.data.dao.LabelDao;
import ro.velrora.kameleoncore.base.data.dao.LabelDao_Impl;

/**
 * Room-style implementation for schema version 1 with three tables and no foreign keys or indices.
 */
public class KameleonDataBase_Impl extends KameleonDataBase {
    private volatile ColorDao _colorDao;
    private volatile LabelDao _labelDao;
    private volatile ConLabelColorDao _conLabelColorDao;

    @Override
    protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 configuration) {
        // The version number 1 passed here must match the version the validation in e() and the
        // identity hash describe.
        final h _openHelper = new h(configuration, new h.a_2(1) {
            @Override
            public void a(android.arch.b.a.b_2 _db) {
                // Drops all three tables; runs when the stored schema is replaced, so every row is
                // lost.
                _db.c("DROP TABLE IF EXISTS `colors`");
                _db.c("DROP TABLE IF EXISTS `labels`");
                _db.c("DROP TABLE IF EXISTS `con_label_color`");
            }

            @Override
            public void b(android.arch.b.a.b_2 _db) {
                // Creates the schema on a fresh file; IF NOT EXISTS keeps a rerun from failing on
                // tables already present.
                _db.c("CREATE TABLE IF NOT EXISTS `colors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` INTEGER NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS `labels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `color` INTEGER NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS `con_label_color` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `label_id` INTEGER NOT NULL, `color_id` INTEGER NOT NULL)");
                // The master table row with id 42 stores the identity hash that later opens
                // compare against the expected hash below.
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"39f8f6949dc148aed9031c8a07205f30\")");
            }

            @Override
            public void c(android.arch.b.a.b_2 _db) {
                // Keeps the open handle on the database object before the open callbacks run, so
                // callbacks can already use it.
                KameleonDataBase_Impl.this.a = _db;
                KameleonDataBase_Impl.this.a(_db);
                // The callback list may be null when none were registered, so it is checked before
                // looping.
                if (KameleonDataBase_Impl.this.c != null) {
                    int _size = KameleonDataBase_Impl.this.c.size();
                    for (int _i = 0; _i < _size; _i++) {
                        KameleonDataBase_Impl.this.c.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void d(android.arch.b.a.b_2 _db) {
                if (KameleonDataBase_Impl.this.c != null) {
                    int _size = KameleonDataBase_Impl.this.c.size();
                    for (int _i = 0; _i < _size; _i++) {
                        KameleonDataBase_Impl.this.c.get(_i).a(_db);
                    }
                }
            }

            // Compares each live table with the expected columns; any difference, even a
            // nullability change, aborts opening with both layouts in the message.
            @Override
            protected void e(android.arch.b.a.b_2 _db) {
                final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsColors = new HashMap<String, android.arch.b.b.b.a_2.a_3>(2);
                _columnsColors.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", false, 1));
                _columnsColors.put("color", new android.arch.b.b.b.a_2.a_3("color", "INTEGER", true, 0));
                final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysColors = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
                final HashSet<android.arch.b.b.b.a_2.d> _indicesColors = new HashSet<android.arch.b.b.b.a_2.d>(0);
                final android.arch.b.b.b.a_2 _infoColors = new android.arch.b.b.b.a_2("colors", _columnsColors, _foreignKeysColors, _indicesColors);
                final android.arch.b.b.b.a_2 _existingColors = android.arch.b.b.b.a_2.a(_db, "colors");
                if (!_infoColors.equals(_existingColors)) {
                    throw new IllegalStateException("Migration didn't properly handle colors(ro.velrora.kameleoncore.base.data.entities.ColorEntity).\n"
                            + " Expected:\n" + _infoColors + "\n"
                            + " Found:\n" + _existingColors);
                }
                final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsLabels = new HashMap<String, android.arch.b.b.b.a_2.a_3>(3);
                _columnsLabels.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", false, 1));
                _columnsLabels.put("name", new android.arch.b.b.b.a_2.a_3("name", "TEXT", true, 0));
                _columnsLabels.put("color", new android.arch.b.b.b.a_2.a_3("color", "INTEGER", true, 0));
                final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysLabels = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
                final HashSet<android.arch.b.b.b.a_2.d> _indicesLabels = new HashSet<android.arch.b.b.b.a_2.d>(0);
                final android.arch.b.b.b.a_2 _infoLabels = new android.arch.b.b.b.a_2("labels", _columnsLabels, _foreignKeysLabels, _indicesLabels);
                final android.arch.b.b.b.a_2 _existingLabels = android.arch.b.b.b.a_2.a(_db, "labels");
                if (!_infoLabels.equals(_existingLabels)) {
                    throw new IllegalStateException("Migration didn't properly handle labels(ro.velrora.kameleoncore.base.data.entities.LabelEntity).\n"
                            + " Expected:\n" + _infoLabels + "\n"
                            + " Found:\n" + _existingLabels);
                }
                final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsConLabelColor = new HashMap<String, android.arch.b.b.b.a_2.a_3>(3);
                _columnsConLabelColor.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", false, 1));
                _columnsConLabelColor.put("label_id", new android.arch.b.b.b.a_2.a_3("label_id", "INTEGER", true, 0));
                _columnsConLabelColor.put("color_id", new android.arch.b.b.b.a_2.a_3("color_id", "INTEGER", true, 0));
                final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysConLabelColor = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
                final HashSet<android.arch.b.b.b.a_2.d> _indicesConLabelColor = new HashSet<android.arch.b.b.b.a_2.d>(0);
                final android.arch.b.b.b.a_2 _infoConLabelColor = new android.arch.b.b.b.a_2("con_label_color", _columnsConLabelColor, _foreignKeysConLabelColor, _indicesConLabelColor);
                final android.arch.b.b.b.a_2 _existingConLabelColor = android.arch.b.b.b.a_2.a(_db, "con_label_color");
                if (!_infoConLabelColor.equals(_existingConLabelColor)) {
                    throw new IllegalStateException("Migration didn't properly handle con_label_color(ro.velrora.kameleoncore.base.data.entities.ConLabelColor).\n"
                            + " Expected:\n" + _infoConLabelColor + "\n"
                            + " Found:\n" + _existingConLabelColor);
                }
            }
        }, "39f8f6949dc148aed9031c8a07205f30", "625a7ca01b6690c7330ae090e9862c0d");
        final android.arch.b.a.c_2.b_2 _sqliteConfig = android.arch.b.a.c_2.b_2.a(configuration.b)
                .a(configuration.c)
                .a(_openHelper)
                .a();
        final android.arch.b.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.b.b.d c() {
        // Lists the tables whose changes the invalidation tracker watches; a new table must be
        // added here too.
        return new android.arch.b.b.d(this, "colors","labels","con_label_color");
    }

    @Override
    public ColorDao getColorDao() {
        // Double-checked lazy creation: the volatile field lets the unlocked read see a fully
        // built DAO, and the lock ensures only one is made.
        if (_colorDao != null) {
            return _colorDao;
        } else {
            synchronized(this) {
                if(_colorDao == null) {
                    _colorDao = new ColorDao_Impl(this);
                }
                return _colorDao;
            }
        }
    }

    @Override
    public LabelDao getLabelDao() {
        if (_labelDao != null) {
            return _labelDao;
        } else {
            synchronized(this) {
                if(_labelDao == null) {
                    _labelDao = new LabelDao_Impl(this);
                }
                return _labelDao;
            }
        }
    }

    @Override
    public ConLabelColorDao getConLabelColorDao() {
        if (_conLabelColorDao != null) {
            return _conLabelColorDao;
        } else {
            synchronized(this) {
                if(_conLabelColorDao == null) {
                    _conLabelColorDao = new ConLabelColorDao_Impl(this);
                }
                return _conLabelColorDao;
            }
        }
    }
}
