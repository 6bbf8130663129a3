/*
 * Builds one greenDAO session holding a DAO for each of Book, Chapter and ReadRecord. It clones
 * each shared DaoConfig, so the identity scope initialized on it belongs to this session only. It
 * then constructs the DAOs on those clones and registers each under its entity class. clear
 * empties all three scopes, and the getters hand out the same DAO objects for the session's
 * lifetime.
 */
package com.brimenix.mlreader.greendao.gen;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.ReadRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookDaoConfig;
    private final DaoConfig chapterDaoConfig;
    private final DaoConfig readRecordDaoConfig;

    private final BookDao bookDao;
    private final ChapterDao chapterDao;
    private final ReadRecordDao readRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's entity cache apart from other sessions. A map without an
        // entry for a DAO class makes clone throw NullPointerException.
        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterDaoConfig.initIdentityScope(type);

        readRecordDaoConfig = daoConfigMap.get(ReadRecordDao.class).clone();
        readRecordDaoConfig.initIdentityScope(type);

        // The configs must be cloned and their scopes initialized before the DAOs are built on
        // them.
        bookDao = new BookDao(bookDaoConfig, this);
        chapterDao = new ChapterDao(chapterDaoConfig, this);
        readRecordDao = new ReadRecordDao(readRecordDaoConfig, this);

        // Registration lets the session's generic methods find the right DAO from an entity's
        // class.
        registerDao(Book.class, bookDao);
        registerDao(Chapter.class, chapterDao);
        registerDao(ReadRecord.class, readRecordDao);
    }
    
    public void clear() {
        // Empties only the cached entities in each scope; rows in the database are not touched.
        bookDaoConfig.clearIdentityScope();
        chapterDaoConfig.clearIdentityScope();
        readRecordDaoConfig.clearIdentityScope();
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public ReadRecordDao getReadRecordDao() {
        return readRecordDao;
    }

}
