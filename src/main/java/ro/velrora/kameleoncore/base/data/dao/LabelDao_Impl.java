/*
 * Implements LabelDao over a Room database, reading and writing the `labels` table's `id`, `name`
 * and `color` columns as LabelEntity objects. The constructor builds one reusable statement holder
 * per operation, all tied to the same database. Insert, update and delete each run their adapter
 * inside a transaction that is marked successful only after the adapter returns; the transaction
 * is always ended in a finally block, so a thrown exception leaves nothing committed. Reads take a
 * pooled query, copy each cursor row into a new LabelEntity, then close the cursor and release the
 * query even if mapping fails.
 */
package ro.velrora.kameleoncore.base.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import ro.velrora.kameleoncore.base.data.entities.LabelEntity;

@SuppressWarnings("unchecked")
public class LabelDao_Impl implements LabelDao {
    /**
     * Shared by every adapter and query below, so all of them run on one connection source and
     * take part in its transactions.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfLabelEntity;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLabelEntity;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfLabelEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public LabelDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLabelEntity = new EntityInsertionAdapter<LabelEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means inserting a label whose id already exists overwrites that row
                // instead of failing.
                return "INSERT OR REPLACE INTO `labels`(`id`,`name`,`color`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LabelEntity value) {
                // A null id is bound as SQL NULL rather than skipped, so placeholder positions
                // stay aligned with the column list.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                // Color is a primitive int, so it is never null and is bound as a long.
                stmt.bindLong(3, value.getColor());
            }
        };
        this.__deletionAdapterOfLabelEntity = new EntityDeletionOrUpdateAdapter<LabelEntity>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched only by id; because `id = NULL` is never true in SQL, a label
                // with a null id deletes nothing.
                return "DELETE FROM `labels` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LabelEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfLabelEntity = new EntityDeletionOrUpdateAdapter<LabelEntity>(__db) {
            @Override
            public String createQuery() {
                // The id is bound twice, once as the new value and once in the WHERE clause, so
                // the row keeps its key. A label with a null id matches no row, and an id with no
                // row changes nothing.
                return "UPDATE OR ABORT `labels` SET `id` = ?,`name` = ?,`color` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LabelEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getColor());
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE from labels";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE from labels where id=?";
            }
        };
    }

    @Override
    public long insert(LabelEntity label) {
        this.__db.beginTransaction();
        try {
            // Returns the row id that the insert produced, after the transaction is marked
            // successful.
            long _result = this.__insertionAdapterOfLabelEntity.insertAndReturnId(label);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<LabelEntity> getAllLabels() {
        // Orders by id descending, so rows with ids 1, 2 and 3 come back as 3, 2, 1.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from labels order by id desc", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up once before the loop; a missing column throws here
            // instead of mid-row.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            // Sized to the row count; an empty table yields an empty list, never null.
            List<LabelEntity> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                LabelEntity labelEntity = new LabelEntity();
                // The id is checked for NULL so it maps to null rather than 0. The name is read as
                // is, and setName rejects null, so a NULL name would throw.
                labelEntity.setId(_cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId)));
                labelEntity.setName(_cursor.getString(_cursorIndexOfName));
                labelEntity.setColor(_cursor.getInt(_cursorIndexOfColor));
                _result.add(labelEntity);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LabelEntity getById(long id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from labels where id=?", 1);
        _statement.bindLong(1, id);
        LabelEntity _result = null;
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            // Only the first row is read; if no row has this id the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new LabelEntity();
                _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId)));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setColor(_cursor.getInt(_cursorIndexOfColor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(LabelEntity label) {
        this.__db.beginTransaction();
        try {
            // The update adapter matches the row by the label's id and overwrites all three
            // columns.
            this.__updateAdapterOfLabelEntity.handle(label);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(LabelEntity label) {
        this.__db.beginTransaction();
        try {
            // Deletes the row whose id equals the label's id; name and color play no part in
            // matching.
            this.__deletionAdapterOfLabelEntity.handle(label);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
