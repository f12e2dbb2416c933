/*
 * Runs the colors queries against the shared Room database. Each read acquires a pooled query,
 * maps cursor rows into ColorEntity objects, then closes the cursor and releases the query in
 * finally. Writes reuse statements prepared in the constructor and run each in its own
 * transaction, which commits only if setTransactionSuccessful was reached.
 */
package ro.velrora.kameleoncore.base.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import ro.velrora.kameleoncore.base.data.entities.ColorEntity;

public class ColorDao_Impl implements ColorDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ColorEntity> insertionAdapter;

    private final SharedSQLiteStatement deleteAllAdapter;

    private final SharedSQLiteStatement deleteByColorAdapter;

    public ColorDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ColorEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an entity whose id already exists overwrite that row. A null id
                // is bound as NULL, so the AUTOINCREMENT key assigns a fresh one.
                return "INSERT OR REPLACE INTO `colors`(`id`,`color`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ColorEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                // The int color is bound as a long, so -65536 is stored as -65536 and getInt reads
                // it back unchanged.
                stmt.bindLong(2, value.getColor());
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from colors";
            }
        };
        this.deleteByColorAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from colors where color=?";
            }
        };
    }

    @Override
    public List<ColorEntity> getAllColors() {
        // Rows come newest first by id; for example, ids 1, 2 and 3 are returned as 3, 2, 1. An
        // empty table gives an empty list rather than null.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * from colors order by id desc", 0);
        final Cursor _cursor = database.query(_sql);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final List<ColorEntity> _result = new ArrayList<ColorEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ColorEntity _item;
                _item = new ColorEntity();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item.setColor(_tmpColor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public void deleteByColor(int color) {
        // The prepared statement is shared. acquire hands it out and release in finally returns
        // it, so an exception during execution still frees it.
        final SupportSQLiteStatement stmt = deleteByColorAdapter.acquire();
        database.beginTransaction();
        try {
            stmt.bindLong(1, color);
            // Removes every row holding that color value, so duplicates stored under different ids
            // all go at once. No match deletes nothing and raises no error.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByColorAdapter.release(stmt);
        }
    }

    @Override
    public void insert(ColorEntity colorEntity) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(colorEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ColorEntity getByColor(int color) {
        // Only the first matching row is mapped. With several rows sharing a color, which one
        // comes back depends on SQLite's scan order, since no ORDER BY is given. No match returns
        // null.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * from colors where color=?", 1);
        int _argIndex = 1;
        _sql.bindLong(_argIndex, color);
        final Cursor _cursor = database.query(_sql);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final ColorEntity _result;
            if(_cursor.moveToFirst()) {
                _result = new ColorEntity();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _result.setColor(_tmpColor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }
}
