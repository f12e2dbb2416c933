package ro.velrora.kameleoncore.base.data.dao;

import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import ro.velrora.kameleoncore.base.data.entities.ConLabelColor;

/**
 * Join-table access; each write runs in its own transaction and rows reference ids with no foreign
 * key enforcement.
 */
public class ConLabelColorDao_Impl implements ConLabelColorDao {
    private final android.arch.b.b.f database;

    private final android.arch.b.b.c_2<ConLabelColor> insertionAdapter;

    private final j deleteAllAdapter;

    private final j deleteByIdAdapter;

    private final j deleteByLabelIdAdapter;

    private final j deleteByColorIdAdapter;

    private final j deleteByColorAndLabelAdapter;

    public ConLabelColorDao_Impl(android.arch.b.b.f database) {
        this.database = database;
        this.insertionAdapter = new android.arch.b.b.c_2<ConLabelColor>(database) {
            @Override
            public String a() {
                // OR REPLACE lets an entity with an existing id overwrite its row; a null id lets
                // SQLite assign one.
                return "INSERT OR REPLACE INTO `con_label_color`(`id`,`label_id`,`color_id`) VALUES (?,?,?)";
            }

            @Override
            public void a(android.arch.b.a.f stmt, ConLabelColor value) {
                if (value.getId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getId());
                }
                stmt.a(2, value.getLabelId());
                stmt.a(3, value.getColorId());
            }
        };
        this.deleteAllAdapter = new j(database) {
            @Override
            public String a() {
                return "DELETE from con_label_color";
            }
        };
        this.deleteByIdAdapter = new j(database) {
            @Override
            public String a() {
                return "DELETE from con_label_color where id=?";
            }
        };
        this.deleteByLabelIdAdapter = new j(database) {
            @Override
            public String a() {
                return "DELETE from con_label_color where label_id=?";
            }
        };
        this.deleteByColorIdAdapter = new j(database) {
            @Override
            public String a() {
                return "DELETE from con_label_color where color_id=?";
            }
        };
        this.deleteByColorAndLabelAdapter = new j(database) {
            @Override
            public String a() {
                // Bind order follows this text: color first, then label.
                return "DELETE from con_label_color where color_id=? AND label_id=?";
            }
        };
    }

    @Override
    public List<ConLabelColor> getByColorId(long color_id) {
        // Returns every link for one color, in no set order; none gives an empty list.
        final i _sql = i.a("SELECT * from con_label_color where color_id=?", 1);
        int _argIndex = 1;
        _sql.a(_argIndex, color_id);
        final Cursor _cursor = database.a(_sql);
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
            _sql.b();
        }
    }

    @Override
    public void deleteByColorAndLabel(long colorId, long labelId) {
        final android.arch.b.a.f stmt = deleteByColorAndLabelAdapter.c();
        database.g();
        try {
            // Argument 1 is the color id and 2 the label id, matching the WHERE clause order.
            stmt.a(1, colorId);
            stmt.a(2, labelId);
            stmt.a();
            database.i();
        } finally {
            // Ends the transaction, rolling back unless marked successful, then releases the
            // statement for reuse.
            database.h();
            deleteByColorAndLabelAdapter.a(stmt);
        }
    }

    @Override
    public void insert(ConLabelColor labelColor) {
        database.g();
        try {
            insertionAdapter.a(labelColor);
            database.i();
        } finally {
            database.h();
        }
    }
}
