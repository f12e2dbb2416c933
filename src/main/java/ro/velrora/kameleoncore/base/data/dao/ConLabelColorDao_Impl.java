/*
 * Reads and writes con_label_color, where each row pairs one label id with one color id. The
 * constructor prepares the insert and several delete statements once. deleteByColorAndLabel and
 * insert each run in their own transaction, and getByColorId maps every matching row into a
 * ConLabelColor. Nothing here checks that the referenced label or color rows exist, since the
 * table declares no foreign keys.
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

import ro.velrora.kameleoncore.base.data.entities.ConLabelColor;

public class ConLabelColorDao_Impl implements ConLabelColorDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ConLabelColor> insertionAdapter;

    private final SharedSQLiteStatement deleteAllAdapter;

    private final SharedSQLiteStatement deleteByIdAdapter;

    private final SharedSQLiteStatement deleteByLabelIdAdapter;

    private final SharedSQLiteStatement deleteByColorIdAdapter;

    private final SharedSQLiteStatement deleteByColorAndLabelAdapter;

    public ConLabelColorDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ConLabelColor>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, re-inserting an entity that carries an existing id rewrites its
                // label and color ids. A null id adds a new row, so inserting the same pair twice
                // without ids stores two rows.
                return "INSERT OR REPLACE INTO `con_label_color`(`id`,`label_id`,`color_id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConLabelColor value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                // Parameter positions follow the column list: 1 is id, 2 is label_id, 3 is
                // color_id.
                stmt.bindLong(2, value.getLabelId());
                stmt.bindLong(3, value.getColorId());
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from con_label_color";
            }
        };
        this.deleteByIdAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from con_label_color where id=?";
            }
        };
        this.deleteByLabelIdAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from con_label_color where label_id=?";
            }
        };
        this.deleteByColorIdAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from con_label_color where color_id=?";
            }
        };
        this.deleteByColorAndLabelAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from con_label_color where color_id=? AND label_id=?";
            }
        };
    }

    @Override
    public List<ConLabelColor> getByColorId(long color_id) {
        // Returns every link for one color, in no stated order; a color with no labels yields an
        // empty list.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * from con_label_color where color_id=?", 1);
        int _argIndex = 1;
        _sql.bindLong(_argIndex, color_id);
        final Cursor _cursor = database.query(_sql);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLabelId = _cursor.getColumnIndexOrThrow("label_id");
            final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("color_id");
            final List<ConLabelColor> _result = new ArrayList<ConLabelColor>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ConLabelColor _item;
                _item = new ConLabelColor();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final long _tmpLabel_id;
                // Both link columns are NOT NULL, so they are read as primitive longs with no null
                // check, unlike id.
                _tmpLabel_id = _cursor.getLong(_cursorIndexOfLabelId);
                _item.setLabelId(_tmpLabel_id);
                final long _tmpColor_id;
                _tmpColor_id = _cursor.getLong(_cursorIndexOfColorId);
                _item.setColorId(_tmpColor_id);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public void deleteByColorAndLabel(long colorId, long labelId) {
        // Binding follows the SQL text, with color_id as parameter 1 and label_id as parameter 2.
        // Swapping the arguments deletes a different pair or nothing.
        final SupportSQLiteStatement stmt = deleteByColorAndLabelAdapter.acquire();
        database.beginTransaction();
        try {
            stmt.bindLong(1, colorId);
            stmt.bindLong(2, labelId);
            // Every row for the pair is removed, duplicates included.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, otherwise the delete
            // rolls back. Either way, the statement goes back to its pool.
            database.endTransaction();
            deleteByColorAndLabelAdapter.release(stmt);
        }
    }

    @Override
    public void insert(ConLabelColor labelColor) {
        database.beginTransaction();
        try {
            // No new row id comes back, since the interface declares insert as void.
            insertionAdapter.insert(labelColor);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
