/*
 * Maps the Book entity to the BOOK table for greenDAO. createTable and dropTable manage the table,
 * the two bindValues overloads write an entity into a statement, and the readEntity overloads and
 * readKey rebuild it from a cursor. All of them rely on one column order, offset 0 for _id through
 * 14 for IS_UPDATED, and a bound parameter's position is its column offset plus one. The key is
 * the nullable _id, and updateKeyAfterInsert fills it from the insert's row id, so a new Book gets
 * its id when inserted.
 */
package com.brimenix.mlreader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brimenix.mlreader.bean.Book;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK": the shelf, one row per book and owner (guest rows have BeforeLogin set).
 */
public class BookDao extends AbstractDao<Book, Long> {

    public static final String TABLENAME = "BOOK";

    /**
     * Properties of entity Book.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes _id the key; every other property's ordinal is
         * its column offset in the cursor.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        /**
         * Stored as epoch milliseconds in an INTEGER column; for example, a date 1.5 seconds after
         * the epoch stores 1500.
         */
        public final static Property NewChapterTime = new Property(5, java.util.Date.class, "newChapterTime", false, "NEW_CHAPTER_TIME");
        public final static Property IsVip = new Property(6, int.class, "isVip", false, "IS_VIP");
        public final static Property FullFlag = new Property(7, int.class, "fullFlag", false, "FULL_FLAG");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        /**
         * Booleans are kept as INTEGER 1 or 0.
         */
        public final static Property BeforeLogin = new Property(9, boolean.class, "beforeLogin", false, "BEFORE_LOGIN");
        public final static Property OpenTime = new Property(10, long.class, "openTime", false, "OPEN_TIME");
        /**
         * The Java property name keeps the capital C of the entity's field, while the column is
         * COVER, so queries by property name must use "Cover".
         */
        public final static Property Cover = new Property(11, String.class, "Cover", false, "COVER");
        public final static Property IsAutoSubscribe = new Property(12, boolean.class, "isAutoSubscribe", false, "IS_AUTO_SUBSCRIBE");
        public final static Property UserId = new Property(13, long.class, "userId", false, "USER_ID");
        public final static Property IsUpdated = new Property(14, int.class, "isUpdated", false, "IS_UPDATED");
    }


    public BookDao(DaoConfig config) {
        super(config);
    }

    public BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table changes nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, and strings and the date may be NULL, matching
        // what bindValues leaves unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"BOOK_NAME\" TEXT," + // 2: bookName
                "\"IMG_URL\" TEXT," + // 3: imgUrl
                "\"PATH\" TEXT," + // 4: path
                "\"NEW_CHAPTER_TIME\" INTEGER," + // 5: newChapterTime
                "\"IS_VIP\" INTEGER NOT NULL ," + // 6: isVip
                "\"FULL_FLAG\" INTEGER NOT NULL ," + // 7: fullFlag
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"BEFORE_LOGIN\" INTEGER NOT NULL ," + // 9: beforeLogin
                "\"OPEN_TIME\" INTEGER NOT NULL ," + // 10: openTime
                "\"COVER\" TEXT," + // 11: Cover
                "\"IS_AUTO_SUBSCRIBE\" INTEGER NOT NULL ," + // 12: isAutoSubscribe
                "\"USER_ID\" INTEGER NOT NULL ," + // 13: userId
                "\"IS_UPDATED\" INTEGER NOT NULL);"); // 14: isUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK\"";
        db.execSQL(sql);
    }

    /**
     * Parameter positions are column offsets plus one; for example, bookName at offset 2 binds as
     * parameter 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Book entity) {
        // The statement is reused across entities, so clearing first makes every field skipped
        // below NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next rowid to the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bookId is primitive, so it is always bound and never NULL.
        stmt.bindLong(2, entity.getBookId());
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        java.util.Date newChapterTime = entity.getNewChapterTime();
        // A null date leaves the column NULL; otherwise its getTime() milliseconds are stored.
        if (newChapterTime != null) {
            stmt.bindLong(6, newChapterTime.getTime());
        }
        stmt.bindLong(7, entity.getIsVip());
        stmt.bindLong(8, entity.getFullFlag());
        stmt.bindLong(9, entity.getType());
        // true binds 1 and false binds 0; reading turns any non-zero value back into true.
        stmt.bindLong(10, entity.getBeforeLogin() ? 1L: 0L);
        stmt.bindLong(11, entity.getOpenTime());
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(12, cover);
        }
        stmt.bindLong(13, entity.getIsAutoSubscribe() ? 1L: 0L);
        stmt.bindLong(14, entity.getUserId());
        stmt.bindLong(15, entity.getIsUpdated());
    }

    /**
     * Same binding as the DatabaseStatement overload, for a plain SQLiteStatement; any column
     * change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Book entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        java.util.Date newChapterTime = entity.getNewChapterTime();
        if (newChapterTime != null) {
            stmt.bindLong(6, newChapterTime.getTime());
        }
        stmt.bindLong(7, entity.getIsVip());
        stmt.bindLong(8, entity.getFullFlag());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getBeforeLogin() ? 1L: 0L);
        stmt.bindLong(11, entity.getOpenTime());
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(12, cover);
        }
        stmt.bindLong(13, entity.getIsAutoSubscribe() ? 1L: 0L);
        stmt.bindLong(14, entity.getUserId());
        stmt.bindLong(15, entity.getIsUpdated());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row, and _id sits at the
        // offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Book readEntity(Cursor cursor, int offset) {
        // Builds a new Book in column order: NULL text or date columns become null, and NOT NULL
        // numeric columns are read directly.
        Book entity = new Book( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // newChapterTime
            cursor.getInt(offset + 6), // isVip
            cursor.getInt(offset + 7), // fullFlag
            cursor.getInt(offset + 8), // type
            cursor.getShort(offset + 9) != 0, // beforeLogin
            cursor.getLong(offset + 10), // openTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Cover
            cursor.getShort(offset + 12) != 0, // isAutoSubscribe
            cursor.getLong(offset + 13), // userId
            cursor.getInt(offset + 14) // isUpdated
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        // Refreshes an existing Book in place with the same mapping as the constructor form, so
        // the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNewChapterTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setIsVip(cursor.getInt(offset + 6));
        entity.setFullFlag(cursor.getInt(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setBeforeLogin(cursor.getShort(offset + 9) != 0);
        entity.setOpenTime(cursor.getLong(offset + 10));
        entity.setCover(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsAutoSubscribe(cursor.getShort(offset + 12) != 0);
        entity.setUserId(cursor.getLong(offset + 13));
        entity.setIsUpdated(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Book entity, long rowId) {
        // Writes the insert's rowid back to the entity; for example, an insert that got rowid 42
        // leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Book entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Book entity) {
        // Unlike getKey, this throws NullPointerException on a null entity, and it is false for a
        // Book not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing BOOK rows.
        return true;
    }

}
