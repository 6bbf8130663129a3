/*
 * Maps ReadRecord entities to the READ_RECORD SQLite table through the hooks that greenDAO's
 * AbstractDao calls on insert, load and update. Each Property ordinal is the cursor offset used
 * when reading, and one less than the statement parameter index used when binding. Because of
 * this, createTable, Properties, bindValues and readEntity must all list the seven columns in the
 * same order. The nullable _id lets SQLite assign the key on insert, and updateKeyAfterInsert then
 * copies it back into the entity.
 */
package com.brimenix.mlreader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brimenix.mlreader.bean.ReadRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "READ_RECORD".
*/
public class ReadRecordDao extends AbstractDao<ReadRecord, Long> {

    public static final String TABLENAME = "READ_RECORD";

    /**
     * Properties of entity ReadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boxed Long key may be null until the row has been inserted.
         */
        public final static Property ReadRecordId = new Property(0, Long.class, "readRecordId", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, long.class, "bookId", false, "BOOK_ID");
        public final static Property OrderId = new Property(3, int.class, "orderId", false, "ORDER_ID");
        public final static Property StartPos = new Property(4, int.class, "startPos", false, "START_POS");
        public final static Property EndPos = new Property(5, int.class, "endPos", false, "END_POS");
        /**
         * SQLite has no boolean type, so beforeLogin is stored as INTEGER 1 or 0 and converted in
         * bindValues and readEntity.
         */
        public final static Property BeforeLogin = new Property(6, boolean.class, "beforeLogin", false, "BEFORE_LOGIN");
    }


    public ReadRecordDao(DaoConfig config) {
        super(config);
    }
    
    public ReadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing schema does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"READ_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: readRecordId
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 2: bookId
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 3: orderId
                "\"START_POS\" INTEGER NOT NULL ," + // 4: startPos
                "\"END_POS\" INTEGER NOT NULL ," + // 5: endPos
                "\"BEFORE_LOGIN\" INTEGER NOT NULL );"); // 6: beforeLogin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadRecord entity) {
        // Statements are reused, so bindings are cleared first. If the id is null, parameter 1
        // stays unbound, SQLite reads it as NULL, and AUTOINCREMENT picks the id. Without the
        // clear, the previous entity's id would be bound again.
        stmt.clearBindings();
 
        Long readRecordId = entity.getReadRecordId();
        if (readRecordId != null) {
            stmt.bindLong(1, readRecordId);
        }
        // Each parameter index is the ordinal plus one. For example, userId (ordinal 1) binds at
        // 2, and beforeLogin (ordinal 6) binds at 7, with true becoming 1L.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBookId());
        stmt.bindLong(4, entity.getOrderId());
        stmt.bindLong(5, entity.getStartPos());
        stmt.bindLong(6, entity.getEndPos());
        stmt.bindLong(7, entity.getBeforeLogin() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadRecord entity) {
        // Binds the same values as the DatabaseStatement overload, but for a plain Android
        // SQLiteStatement; the two overloads must change together.
        stmt.clearBindings();
 
        Long readRecordId = entity.getReadRecordId();
        if (readRecordId != null) {
            stmt.bindLong(1, readRecordId);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBookId());
        stmt.bindLong(4, entity.getOrderId());
        stmt.bindLong(5, entity.getStartPos());
        stmt.bindLong(6, entity.getEndPos());
        stmt.bindLong(7, entity.getBeforeLogin() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; a NULL _id yields null rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReadRecord readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+6 in Property order. beforeLogin is true for any
        // nonzero value, so a stored 1 reads back as true.
        ReadRecord entity = new ReadRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // readRecordId
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // bookId
            cursor.getInt(offset + 3), // orderId
            cursor.getInt(offset + 4), // startPos
            cursor.getInt(offset + 5), // endPos
            cursor.getShort(offset + 6) != 0 // beforeLogin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReadRecord entity, int offset) {
        // Refills an existing entity in place, using the same offsets and conversions as the
        // constructing overload.
        entity.setReadRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setBookId(cursor.getLong(offset + 2));
        entity.setOrderId(cursor.getInt(offset + 3));
        entity.setStartPos(cursor.getInt(offset + 4));
        entity.setEndPos(cursor.getInt(offset + 5));
        entity.setBeforeLogin(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReadRecord entity, long rowId) {
        // rowId is the id SQLite assigned; storing it makes hasKey true, so later updates and
        // deletes hit this row.
        entity.setReadRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReadRecord entity) {
        if(entity != null) {
            return entity.getReadRecordId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ReadRecord entity) {
        // Unlike getKey, this dereferences entity directly, so it must not be null.
        return entity.getReadRecordId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class issue UPDATE statements for existing records.
        return true;
    }
    
}
