/*
 * Maps Chapter entities to the CHAPTER SQLite table for greenDAO. Eleven columns are fixed in one
 * order, and Properties, createTable, bindValues and readEntity all follow it. Writes bind fields
 * at 1-based statement positions (ordinal plus one), and reads take them from the cursor at offset
 * plus ordinal. chapterId, stored in _id, is the key. A null id lets SQLite assign one, and
 * updateKeyAfterInsert copies it back onto the entity. Reordering or adding a field means changing
 * all of these together, plus the Chapter constructor's argument order.
 */
package com.brimenix.mlreader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brimenix.mlreader.bean.Chapter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAPTER".
 */
public class ChapterDao extends AbstractDao<Chapter, Long> {

    /**
     * Table name without quotes; the SQL below quotes it.
     */
    public static final String TABLENAME = "CHAPTER";

    /**
     * Properties of entity Chapter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * First argument is the ordinal that the bind and read code use; only chapterId is the
         * primary key, and it maps to the _id column.
         */
        public final static Property ChapterId = new Property(0, Long.class, "chapterId", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property IsVip = new Property(2, int.class, "isVip", false, "IS_VIP");
        public final static Property OrderId = new Property(3, int.class, "orderId", false, "ORDER_ID");
        public final static Property WordsCount = new Property(4, long.class, "wordsCount", false, "WORDS_COUNT");
        public final static Property SalePrice = new Property(5, double.class, "salePrice", false, "SALE_PRICE");
        public final static Property Source = new Property(6, int.class, "source", false, "SOURCE");
        public final static Property MemberId = new Property(7, String.class, "memberId", false, "MEMBER_ID");
        public final static Property BeforeLogin = new Property(8, boolean.class, "beforeLogin", false, "BEFORE_LOGIN");
        public final static Property Path = new Property(9, String.class, "path", false, "PATH");
        public final static Property ChapterName = new Property(10, String.class, "chapterName", false, "CHAPTER_NAME");
    }


    /**
     * Used without a session; DaoSession uses the two-argument form.
     */
    public ChapterDao(DaoConfig config) {
        super(config);
    }
    
    public ChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating an existing table raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite rowid, so a null id gets a new one on
        // insert. Only _id and the three TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: chapterId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"IS_VIP\" INTEGER NOT NULL ," + // 2: isVip
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 3: orderId
                "\"WORDS_COUNT\" INTEGER NOT NULL ," + // 4: wordsCount
                "\"SALE_PRICE\" REAL NOT NULL ," + // 5: salePrice
                "\"SOURCE\" INTEGER NOT NULL ," + // 6: source
                "\"MEMBER_ID\" TEXT," + // 7: memberId
                "\"BEFORE_LOGIN\" INTEGER NOT NULL ," + // 8: beforeLogin
                "\"PATH\" TEXT," + // 9: path
                "\"CHAPTER_NAME\" TEXT);"); // 10: chapterName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chapter entity) {
        // Clears bindings left from the previous entity, so a null field stays unbound and is
        // written as NULL.
        stmt.clearBindings();
 
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            // A null chapterId stays unbound, and SQLite assigns the next rowid.
            stmt.bindLong(1, chapterId);
        }
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getIsVip());
        stmt.bindLong(4, entity.getOrderId());
        stmt.bindLong(5, entity.getWordsCount());
        stmt.bindDouble(6, entity.getSalePrice());
        stmt.bindLong(7, entity.getSource());
 
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(8, memberId);
        }
        // The boolean is stored as 1 or 0, matching the getShort check in readEntity.
        stmt.bindLong(9, entity.getBeforeLogin() ? 1L: 0L);
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(11, chapterName);
        }
    }

    /**
     * Same binding as above, but for the platform SQLiteStatement instead of greenDAO's Database
     * wrapper; keep the two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Chapter entity) {
        stmt.clearBindings();
 
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(1, chapterId);
        }
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getIsVip());
        stmt.bindLong(4, entity.getOrderId());
        stmt.bindLong(5, entity.getWordsCount());
        stmt.bindDouble(6, entity.getSalePrice());
        stmt.bindLong(7, entity.getSource());
 
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(8, memberId);
        }
        stmt.bindLong(9, entity.getBeforeLogin() ? 1L: 0L);
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(11, chapterName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice of the row, where offset
        // marks the slice start.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Chapter readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; each nullable column is checked with isNull first,
        // because getLong would turn NULL into 0.
        Chapter entity = new Chapter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // chapterId
            cursor.getLong(offset + 1), // bookId
            cursor.getInt(offset + 2), // isVip
            cursor.getInt(offset + 3), // orderId
            cursor.getLong(offset + 4), // wordsCount
            cursor.getDouble(offset + 5), // salePrice
            cursor.getInt(offset + 6), // source
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // memberId
            cursor.getShort(offset + 8) != 0, // beforeLogin
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // path
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // chapterName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Chapter entity, int offset) {
        entity.setChapterId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setIsVip(cursor.getInt(offset + 2));
        entity.setOrderId(cursor.getInt(offset + 3));
        entity.setWordsCount(cursor.getLong(offset + 4));
        entity.setSalePrice(cursor.getDouble(offset + 5));
        entity.setSource(cursor.getInt(offset + 6));
        entity.setMemberId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads as true.
        entity.setBeforeLogin(cursor.getShort(offset + 8) != 0);
        entity.setPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChapterName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Chapter entity, long rowId) {
        // After an insert with no id, SQLite returns a rowid such as 42, which becomes the
        // entity's chapterId and the returned key.
        entity.setChapterId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Chapter entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getChapterId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Chapter entity) {
        // False means the entity has not been inserted yet or was built without an id.
        return entity.getChapterId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run UPDATE statements for Chapter rows.
        return true;
    }
    
}
