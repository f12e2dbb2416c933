/*
 * Binds the abstract database to three tables (colors, labels and con_label_color) at schema
 * version 1. createOpenHelper hands Room a delegate that creates or drops the tables and checks
 * their shape after a migration. On open, the delegate stores the connection and starts
 * invalidation tracking before running registered callbacks. Each of the three DAO getters builds
 * its implementation lazily, once per database object, and shares it after that. The invalidation
 * tracker watches the same three table names that the schema creates.
 */
package ro.velrora.kameleoncore.base.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import ro.velrora.kameleoncore.base.data.dao.ColorDao;
import ro.velrora.kameleoncore.base.data.dao.ColorDao_Impl;
import ro.velrora.kameleoncore.base.data.dao.ConLabelColorDao;
import ro.velrora.kameleoncore.base.data.dao.ConLabelColorDao_Impl;
import ro.velrora.kameleoncore.base.data.dao.LabelDao;
import ro.velrora.kameleoncore.base.data.dao.LabelDao_Impl;

public class KameleonDataBase_Impl extends KameleonDataBase {
    private volatile ColorDao _colorDao;
    private volatile LabelDao _labelDao;
    private volatile ConLabelColorDao _conLabelColorDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares version 1 and the identity hash passed at the end against the
        // values stored in the file. createAllTables writes the same hash into room_master_table,
        // so the two strings must stay identical for an existing file to open without a
        // schema-mismatch error.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room calls this when it rebuilds the schema from scratch instead of migrating.
                // IF EXISTS keeps it from failing when a table is absent.
                _db.execSQL("DROP TABLE IF EXISTS `colors`");
                _db.execSQL("DROP TABLE IF EXISTS `labels`");
                _db.execSQL("DROP TABLE IF EXISTS `con_label_color`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Each id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a NULL id makes
                // SQLite assign the next key. The insertion adapters rely on this for entities
                // without an id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `colors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `labels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `color` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `con_label_color` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `label_id` INTEGER NOT NULL, `color_id` INTEGER NOT NULL)");
                // room_master_table keeps the schema hash in a single row with fixed id 42; INSERT
                // OR REPLACE overwrites that row rather than adding another.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"39f8f6949dc148aed9031c8a07205f30\")");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialised and before
                // callbacks run, so both see the open connection.
                KameleonDataBase_Impl.this.mDatabase = _db;
                KameleonDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (KameleonDataBase_Impl.this.mCallbacks != null) {
                    int _size = KameleonDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        KameleonDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (KameleonDataBase_Impl.this.mCallbacks != null) {
                    int _size = KameleonDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        KameleonDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Builds the expected columns for each table and compares them with what
            // TableInfo.read finds in the file. A difference in any column's name, type, NOT NULL
            // flag or primary-key position throws, with both shapes in the message. The id columns
            // are nullable with primary-key position 1, matching the CREATE statements where id
            // has no NOT NULL.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsColors = new HashMap<String, TableInfo.Column>(2);
                _columnsColors.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                _columnsColors.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
                // No foreign keys or indices are declared, so SQLite does not check
                // con_label_color's label_id and color_id against the other tables.
                final HashSet<TableInfo.ForeignKey> _foreignKeysColors = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesColors = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoColors = new TableInfo("colors", _columnsColors, _foreignKeysColors, _indicesColors);
                final TableInfo _existingColors = TableInfo.read(_db, "colors");
                if (!_infoColors.equals(_existingColors)) {
                    throw new IllegalStateException("Migration didn't properly handle colors(ro.velrora.kameleoncore.base.data.entities.ColorEntity).\n"
                            + " Expected:\n" + _infoColors + "\n"
                            + " Found:\n" + _existingColors);
                }
                final HashMap<String, TableInfo.Column> _columnsLabels = new HashMap<String, TableInfo.Column>(3);
                _columnsLabels.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                _columnsLabels.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsLabels.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLabels = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLabels = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLabels = new TableInfo("labels", _columnsLabels, _foreignKeysLabels, _indicesLabels);
                final TableInfo _existingLabels = TableInfo.read(_db, "labels");
                if (!_infoLabels.equals(_existingLabels)) {
                    throw new IllegalStateException("Migration didn't properly handle labels(ro.velrora.kameleoncore.base.data.entities.LabelEntity).\n"
                            + " Expected:\n" + _infoLabels + "\n"
                            + " Found:\n" + _existingLabels);
                }
                final HashMap<String, TableInfo.Column> _columnsConLabelColor = new HashMap<String, TableInfo.Column>(3);
                _columnsConLabelColor.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                _columnsConLabelColor.put("label_id", new TableInfo.Column("label_id", "INTEGER", true, 0));
                _columnsConLabelColor.put("color_id", new TableInfo.Column("color_id", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysConLabelColor = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesConLabelColor = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoConLabelColor = new TableInfo("con_label_color", _columnsConLabelColor, _foreignKeysConLabelColor, _indicesConLabelColor);
                final TableInfo _existingConLabelColor = TableInfo.read(_db, "con_label_color");
                if (!_infoConLabelColor.equals(_existingConLabelColor)) {
                    throw new IllegalStateException("Migration didn't properly handle con_label_color(ro.velrora.kameleoncore.base.data.entities.ConLabelColor).\n"
                            + " Expected:\n" + _infoConLabelColor + "\n"
                            + " Found:\n" + _existingConLabelColor);
                }
            }
        }, "39f8f6949dc148aed9031c8a07205f30");
        // The file name comes from the configuration, which is "kameleon.db" when built through
        // getDatabase. Because the RoomOpenHelper is the callback, SQLite's create, upgrade and
        // open events pass through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists the tables whose writes Room reports to observers; a new table has to be added
        // here as well as in createAllTables.
        return new InvalidationTracker(this, "colors","labels","con_label_color");
    }

    @Override
    public ColorDao getColorDao() {
        // The unlocked read serves the common case. The volatile field makes a fully built DAO
        // visible to other threads, and the second check under the lock stops two threads from
        // each creating one.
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
