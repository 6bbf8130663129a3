/*
 * Keeps the local greenDAO tables of books, chapters and reading records in step for two modes:
 * guest rows carry beforeLogin=true, and logged-in rows carry beforeLogin=false plus the user's
 * member id. Most public methods take a User and branch on null, choosing the guest query or the
 * member query. Deleting a book cascades to its read record, its chapters and their files on
 * storage, and clears the matching ids kept through SPUtil. A chapter row can be shared by both
 * modes: its beforeLogin flag and a comma-joined memberId list record who holds it, and deletion
 * detaches one holder before removing the row.
 */
package com.brimenix.mlreader.helper;

import android.text.TextUtils;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.ReadRecord;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.greendao.GreenDaoManager;
import com.brimenix.mlreader.greendao.gen.BookDao;
import com.brimenix.mlreader.greendao.gen.ChapterDao;
import com.brimenix.mlreader.greendao.gen.ReadRecordDao;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoHelper {

    /**
     * Created lazily on the first getInstance call and reused afterwards, so every caller shares
     * the same three DAOs.
     */
    private static GreenDaoHelper helper;
    private BookDao bookDao;
    private ChapterDao chapterDao;
    private ReadRecordDao readRecordDao;

    /**
     * All three DAOs come from the one session held by GreenDaoManager, so their writes go to the
     * same database.
     */
    private GreenDaoHelper() {
        bookDao = GreenDaoManager.getInstance().getSession().getBookDao();
        chapterDao = GreenDaoManager.getInstance().getSession().getChapterDao();
        readRecordDao = GreenDaoManager.getInstance().getSession().getReadRecordDao();
    }

    public static GreenDaoHelper getInstance() {
        if (helper == null) {
            helper = new GreenDaoHelper();
        }
        return helper;
    }

    /**
     * Upserts the server bookshelf. Guests match each book to the guest row with the same bookId.
     * Members first drop local member books missing from the server list, then stamp each book
     * with the member id and match it to that member's row.
     */
    public void insertBook(User user, List<Book> books) {
        int size = books.size();
        if (user == null) {
            for (int i = 0; i < size; i++) {
                Book book = queryBookBeforeLogin(books.get(i).getBookId());
                saveBook(books.get(i), book, true);
            }
        } else {
            deleteRedundantBooks(user, books);
            for (int i = 0; i < size; i++) {
                Book book = queryBookAfterLogin(books.get(i).getBookId(), user);
                books.get(i).setUserId(user.getMemberId());
                saveBook(books.get(i), book, false);
            }
        }
    }

    /**
     * 登录后修改数据库书籍（删除多余的书籍）
     *
     * @param user          user
     * @param serverBooks list
     */
    public void deleteRedundantBooks(User user, List<Book> serverBooks) {
        // The query is unordered, which is enough here because only membership is checked.
        List<Book> dataBaseBooks = queryAllBookAfterLoginWithNoOrder(user);
        if (dataBaseBooks == null || dataBaseBooks.size() == 0)
            return;
        int dbBookSize = dataBaseBooks.size();
        // A null server list means every local member book is removed. The ids are joined as
        // "12,34," and the trailing comma is cut to "12,34". This cut cannot fail because the
        // early return guarantees at least one book.
        if (serverBooks == null) {
            String bookIds = "";
            for (int i = 0; i < dbBookSize; i++) {
                bookIds += dataBaseBooks.get(i).getBookId() + ",";
                deleteDataBaseBook(dataBaseBooks.get(i), user);
            }
            SPUtil.deleteAddFailedBookIdsAndIsVipsLogin(bookIds.substring(0, bookIds.length() - 1), user);
        } else {
            for (int i = 0; i < dbBookSize; i++) {
                // List.contains compares with Book.equals, so whether a local book counts as kept
                // depends on how that class defines equality.
                if (!serverBooks.contains(dataBaseBooks.get(i))) {
                    deleteDataBaseBook(dataBaseBooks.get(i), user);
                }
            }
        }
    }

    /**
     * An existing row keeps its primary key, type and openTime, so the update takes the server
     * fields but preserves the recommend type and the last-opened time. With no existing row, the
     * server object is inserted as a new row.
     */
    private void saveBook(Book serverBook, Book databaseBook, boolean beforeLogin) {
        serverBook.setBeforeLogin(beforeLogin);
        if (databaseBook != null) {
            serverBook.setId(databaseBook.getId());
            serverBook.setType(databaseBook.getType());
            serverBook.setOpenTime(databaseBook.getOpenTime());
            bookDao.update(serverBook);
        } else {
            bookDao.insert(serverBook);
        }
    }

    /**
     * 每次都保存最新推荐的书籍 （只保存登录之前的）
     */
    public void insertBookRecommend(List<Book> books) {
        int size = books.size();
        for (int i = 0; i < size; i++) {
            if (!existsBook(books.get(i).getBookId(), null)) {
                bookDao.insert(books.get(i));
            }
        }
    }

    public void insertBook(Book book) {
        bookDao.insert(book);
    }

    public List<Book> queryAllBookAfterLogin(User user) {
        QueryBuilder queryBuilder = bookDao.queryBuilder();
        // Returns this member's books, most recently opened first.
        queryBuilder.where(queryBuilder.and(BookDao.Properties.BeforeLogin.eq(false), BookDao.Properties.UserId.eq(user.getMemberId())));
        queryBuilder.orderDesc(BookDao.Properties.OpenTime);
        return queryBuilder.build().list();
    }

    public List<Book> queryAllBookAfterLoginWithNoOrder(User user) {
        QueryBuilder queryBuilder = bookDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(BookDao.Properties.BeforeLogin.eq(false), BookDao.Properties.UserId.eq(user.getMemberId())));
        return queryBuilder.build().list();
    }

    public List<Book> queryAllBookBeforeLogin() {
        return bookDao.queryBuilder()
                .where(BookDao.Properties.BeforeLogin.eq(true))
                .orderDesc(BookDao.Properties.OpenTime)
                .build()
                .list();
    }

    /**
     * greenDAO's unique() returns null when no row matches and throws when more than one matches,
     * so at most one guest row per bookId is expected.
     */
    public Book queryBookBeforeLogin(long bookId) {
        QueryBuilder queryBuilder = bookDao.queryBuilder();
        return (Book) queryBuilder.where(queryBuilder.and(BookDao.Properties.BookId.eq(bookId),
                        BookDao.Properties.BeforeLogin.eq(true)))
                .build()
                .unique();
    }

    /**
     * Returns null rather than an empty map when there are no guest books. Keys are bookIds and
     * values are isVip flags, both as strings.
     */
    public Map<String, String> queryBookIdsBeforeLogin() {
        QueryBuilder queryBuilder = bookDao.queryBuilder();
        List<Book> books = queryBuilder.where(BookDao.Properties.BeforeLogin.eq(true))
                .build()
                .list();
        Map<String, String> bookIdsAndIsVips = null;
        if (books != null && books.size() != 0) {
            int bookSize = books.size();
            bookIdsAndIsVips = new HashMap<>();
            for (int i = 0; i < bookSize; i++) {
                Book book = books.get(i);
                bookIdsAndIsVips.put(String.valueOf(book.getBookId()), String.valueOf(book.getIsVip()));
            }
        }
        return bookIdsAndIsVips;
    }

    public Book queryBookAfterLogin(long bookId, User user) {
        QueryBuilder queryBuilder = bookDao.queryBuilder();
        return (Book) queryBuilder.where(queryBuilder.and(BookDao.Properties.BookId.eq(bookId),
                BookDao.Properties.BeforeLogin.eq(false), BookDao.Properties.UserId.eq(user.getMemberId())))
                .build()
                .unique();
    }

    /**
     * Clears the SPUtil entry even when no database row exists, and always returns true.
     */
    public boolean deleteBookByBookId(Book book, User user) {
        Book dataBaseBook;
        if (user == null) {
            dataBaseBook = queryBookBeforeLogin(book.getBookId());
            SPUtil.deleteAddFailedBookIdsAndIsVipsUnLogin(book.getBookId() + "");
        } else {
            dataBaseBook = queryBookAfterLogin(book.getBookId(), user);
            SPUtil.deleteAddFailedBookIdsAndIsVipsLogin(book.getBookId() + "", user);
        }
        if (dataBaseBook != null) {
            deleteDataBaseBook(dataBaseBook, user);
        }
        return true;
    }

    /**
     * The read record and chapters are found by bookId, and only then is the book row removed by
     * its primary key id.
     */
    public void deleteDataBaseBook(Book dataBaseBook, User user) {
        deleteReadRecord(dataBaseBook.getBookId(), user);
        deleteChaptersByBookId(dataBaseBook.getBookId(), user);
        bookDao.deleteByKey(dataBaseBook.getId());

    }

    /**
     * The SPUtil read-record ids are cleared whether or not a database record was found.
     */
    public void deleteReadRecord(long bookId, User user) {
        if (user == null) {
            ReadRecord readRecord = queryReadRecordBeforeLogin(bookId);
            if (readRecord != null)
                readRecordDao.deleteByKey(readRecord.getReadRecordId());
            SPUtil.deleteReadRecordBookIdsAndIsVipsUnLogin(bookId + "");
        } else {
            ReadRecord readRecordLogin = queryReadRecordAfterLogin(bookId, user);
            if (readRecordLogin != null)
                readRecordDao.deleteByKey(readRecordLogin.getReadRecordId());
            SPUtil.deleteReadRecordBookIdsAndIsVipsLogin(bookId + "", user);
        }
    }

    private List<Chapter> queryChapterListBeforeLogin(long bookId) {
        QueryBuilder queryBuilder = chapterDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(ChapterDao.Properties.BookId.eq(bookId),
                ChapterDao.Properties.BeforeLogin.eq(true)));
        return queryBuilder.list();
    }

    /**
     * The SQL notEq("") keeps only rows whose memberId is a non-empty string. A NULL memberId
     * fails the comparison in SQL, so those rows are left out too.
     */
    private List<Chapter> queryChapterMemberIdNotNull(long bookId) {
        QueryBuilder queryBuilder = chapterDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(ChapterDao.Properties.BookId.eq(bookId),
                ChapterDao.Properties.MemberId.notEq("")));
        return queryBuilder.list();
    }

    /**
     * The guest branch releases the guest hold on each chapter of the book. The member branch
     * releases this member's hold. A row and its file are deleted only when no other holder
     * remains in the cases handled.
     */
    public void deleteChaptersByBookId(long bookId, User user) {
        if (user == null) {
            List<Chapter> chapters = queryChapterListBeforeLogin(bookId);
            if (chapters == null || chapters.size() == 0)
                return;
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                Chapter chapter = chapters.get(i);
                // A member still holds this chapter, so the row and file stay and only the guest
                // flag is dropped.
                if ((chapter.getMemberId() != null && !chapter.getMemberId().equals(""))) {
                    chapter.setBeforeLogin(false);
                    chapterDao.update(chapter);
                } else {
                    chapterDao.deleteByKey(chapters.get(i).getChapterId());
                    deleteSdCardChapterContent(chapter);
                }
            }
        } else {
            List<Chapter> chapters = queryChapterMemberIdNotNull(bookId);
            if (chapters == null || chapters.size() == 0)
                return;
            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                // Matches only when this member is the sole holder. For example, memberId "9" with
                // user 9 matches, but "7,9" does not.
                if (chapter.getMemberId() != null && chapter.getMemberId().equals(user.getMemberId() + "")) {
                    // No guest holds the chapter either, so the row and its file go.
                    if (!chapter.getBeforeLogin()) {
                        chapterDao.deleteByKey(chapters.get(i).getChapterId());
                        deleteSdCardChapterContent(chapter);
                    } else {
                        //只需在数据库将 memberId 设为空字符串即可，sd 卡不用删除
                        chapter.setMemberId("");
                        chapterDao.update(chapter);
                    }
                } else if (chapter.getMemberId().contains(",")) {
                    String[] memberIds = chapter.getMemberId().split(",");
                    String memberIdsAfterFilter = SPUtil.filterBookIds(memberIds, user.getMemberId() + "");
                    if (!memberIdsAfterFilter.equals("not exists")) {
                        chapter.setMemberId(memberIdsAfterFilter);
                        chapterDao.update(chapter);
                    }
                }
            }
        }
    }

    /**
     * The file path is rebuilt from bookId and orderId, and the file is deleted only if it is
     * present.
     */
    private void deleteSdCardChapterContent(Chapter chapter) {
        String path = FileUtil.getBookPath(chapter.getBookId() + "", chapter.getOrderId());
        if (FileUtil.isFileExist(path)) {
            FileUtil.deleteFile(path);
        }
    }

    /**
     * Finds the row by chapterId but returns it only when its path is non-empty. A null argument
     * returns null.
     */
    public Chapter queryChapterByPath(Chapter chapter) {
        if (chapter == null)
            return null;
        QueryBuilder queryBuilder = chapterDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(ChapterDao.Properties.ChapterId.eq(chapter.getChapterId()),
                ChapterDao.Properties.Path.notEq("")));
        return (Chapter) queryBuilder.unique();
    }

    /**
     * Counts rows with this bookId and chapterId, across both modes.
     */
    public boolean existsChapter(Chapter chapter) {
        QueryBuilder queryBuilder = chapterDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(ChapterDao.Properties.BookId.eq(chapter.getBookId()),
                ChapterDao.Properties.ChapterId.eq(chapter.getChapterId())));
        return queryBuilder.buildCount().count() > 0;
    }

    /**
     * Expects at most one chapter per bookId and orderId pair, as unique() throws on duplicates.
     */
    public Chapter queryChapterByBookIdAndOrderId(long bookId, long orderId) {
        QueryBuilder queryBuilder = chapterDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(ChapterDao.Properties.BookId.eq(bookId),
                ChapterDao.Properties.OrderId.eq(orderId)));
        return (Chapter) queryBuilder.unique();
    }

    /**
     * 数据库中是否存在该书数据，根据userId,如果user为 null 则根据 beforeLogin
     *
     * @param bookId bookId
     * @param user   user
     * @return 数据库中是否存在该书
     */
    public boolean existsBook(long bookId, User user) {
        // A null user selects the guest check. Otherwise the book must belong to this member with
        // beforeLogin=false.
        return user == null ? existsBookBeforeLogin(bookId) : existsBookAfterLogin(bookId, user);
    }

    /**
     * 登录后书库中是否存在该书
     *
     * @param bookId bookId
     * @param user   user
     * @return boolean
     */
    public boolean existsBookAfterLogin(long bookId, User user) {
        QueryBuilder queryBuilder = bookDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(BookDao.Properties.UserId.eq(user.getMemberId()),
                BookDao.Properties.BookId.eq(bookId),
                BookDao.Properties.BeforeLogin.eq(false)));
        return queryBuilder.buildCount().count() > 0;
    }

    /**
     * 登录前数据库中是否存在该书
     *
     * @param bookId bookId
     * @return boolean
     */
    public boolean existsBookBeforeLogin(long bookId) {
        QueryBuilder queryBuilder = bookDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(BookDao.Properties.BookId.eq(bookId),
                BookDao.Properties.BeforeLogin.eq(true)));
        return queryBuilder.buildCount().count() > 0;
    }

    /**
     * Logs at error level. Ownership is overwritten so the row belongs to one mode only: a guest
     * gets beforeLogin true and an empty memberId, and a member gets beforeLogin false and just
     * their own id. insertOrReplace replaces any row with the same primary key.
     */
    public void insertChapterContent(Chapter chapter, User user) {
        TLog.e("insert chapter content");
        chapter.setBeforeLogin(user == null);
        chapter.setMemberId(user == null ? "" : user.getMemberId() + "");
        chapterDao.insertOrReplace(chapter);
    }

    /**
     * 只需要更新 beforeLogin 或 memberId 字段
     *
     * @param bookId  bookId
     * @param orderId orderId
     * @param user    user
     */
    public void updateChapterContent(long bookId, long orderId, User user) {
        // Only adjusts ownership on an existing row. When no row exists, nothing is inserted.
        Chapter dbChapter = queryChapterByBookIdAndOrderId(bookId, orderId);
        if (dbChapter != null) {   // 数据库中已存在只需要更改 beforeLogin 或 memberId
            if (user == null) {
                // The write is skipped when the guest flag is already set.
                if (!dbChapter.getBeforeLogin()) {
                    dbChapter.setBeforeLogin(true);
                    chapterDao.update(dbChapter);
                }
            } else {
                // The whole memberId string is compared, so "7,9" with user 9 still reaches
                // getMemberId. That returns "7,9" unchanged, and the row is updated anyway.
                if (dbChapter.getMemberId() == null || !dbChapter.getMemberId().equals(user.getMemberId() + "")) {
                    dbChapter.setMemberId(getMemberId(user, dbChapter));
                    chapterDao.update(dbChapter);
                }
            }
        }
    }

    /**
     * Chooses the merge or insert path by whether a row already exists for this bookId and
     * orderId.
     */
    public void saveChapterContent(Chapter serverChapter, User user) {
        Chapter dbChapter = queryChapterByBookIdAndOrderId(serverChapter.getBookId(), serverChapter.getOrderId());
        if (dbChapter != null) {
            updateChapter(dbChapter, serverChapter, user);
        } else {
            insertChapterContent(serverChapter, user);
        }
    }

    private void updateChapter(Chapter dbChapter, Chapter serverChapter, User user) {
        // The empty branch skips the write when the row already belongs to the current mode, has
        // the same source and has a stored path. In any other case, ownership is added and server
        // data is merged.
        if ((user == null && dbChapter.getBeforeLogin()
                && dbChapter.getSource() == serverChapter.getSource()
                && dbChapter.getPath() != null && !dbChapter.getPath().equals(""))
                ||
                (user != null
                        && dbChapter.getMemberId() != null
                        && dbChapter.getMemberId().equals(user.getMemberId() + "")
                        && dbChapter.getSource() == serverChapter.getSource()
                        && dbChapter.getPath() != null && !dbChapter.getPath().equals(""))) {

        } else {
            //未登录则标记为 beforeLogin
            if (user == null) {
                dbChapter.setBeforeLogin(true);
            } else {    //登录后会员才更新
                dbChapter.setMemberId(getMemberId(user, dbChapter));
            }
            // An existing local path is never replaced. The server path fills it in only when the
            // local one is empty.
            if (dbChapter.getPath() == null || dbChapter.getPath().equals("")) {
                dbChapter.setPath(serverChapter.getPath());
            }
            dbChapter.setSource(serverChapter.getSource());
            dbChapter.setSalePrice(serverChapter.getSalePrice());
            chapterDao.update(dbChapter);
        }
    }

    /**
     * Appends the user to the holder list without duplicates. For example, "" with user 9 gives
     * "9", "7" gives "7,9", and "7,9" stays "7,9". A null user gives "".
     */
    private String getMemberId(User user, Chapter dbChapter) {
        String memberId = "";
        if (user != null) {
            if (TextUtils.isEmpty(dbChapter.getMemberId())) {
                memberId = user.getMemberId() + "";
            } else {
                String[] memberIds = dbChapter.getMemberId().split(",");
                List<String> memberIdList = Arrays.asList(memberIds);
                if (memberIdList.indexOf(user.getMemberId() + "") == -1) {    //不包含
                    memberId = dbChapter.getMemberId() + "," + user.getMemberId();
                } else {
                    memberId = dbChapter.getMemberId();
                }
            }
        }
        return memberId;
    }

    /**
     * 保存章节列表
     *
     * @param chapterList chapterList
     */
    public void insertChapterList(List<Chapter> chapterList, User user) {
        // All chapters are treated as belonging to the first chapter's book, and nothing is stored
        // unless that book exists in the current mode.
        if (chapterList == null || chapterList.isEmpty())
            return;
        boolean existsBook = existsBook(chapterList.get(0).getBookId(), user);
        if (existsBook) {
            long chapterListSize = chapterList.size();
            long size = queryChapterSize(chapterList.get(0).getBookId());
            // Equal counts skip the per-chapter checks. For example, 120 server chapters and 100
            // local rows lead to checking all 120 and inserting the 20 missing. New rows get the
            // mode's beforeLogin flag, but their memberId is not set here.
            if (size != chapterListSize) {
                boolean beforeLogin = user == null;
                for (int i = 0; i < chapterListSize; i++) {
                    if (!existsChapter(chapterList.get(i))) {
                        chapterList.get(i).setBeforeLogin(beforeLogin);
                        chapterDao.insert(chapterList.get(i));
                    }
                }
            }
        }
    }

    private long queryChapterSize(long bookId) {
        // Counts every row of the book, guest and member alike.
        return chapterDao.queryBuilder().where(ChapterDao.Properties.BookId.eq(bookId)).count();
    }

    /**
     * Chapters are returned in reading order by ascending orderId.
     */
    public List<Chapter> queryChaptersByBookId(long bookId) {
        return chapterDao.queryBuilder()
                .where(ChapterDao.Properties.BookId.eq(bookId))
                .orderAsc(ChapterDao.Properties.OrderId)
                .list();
    }

    /**
     * The current user is read from SPUtil rather than passed in, so the record follows whoever is
     * logged in at call time.
     */
    public void insertReadRecord(ReadRecord readRecord) {
        User user = SPUtil.getUser();
        if (user == null) {
            ReadRecord databaseReadRecord = queryReadRecordBeforeLogin(readRecord.getBookId());
            saveReadRecord(readRecord, databaseReadRecord, true);
        } else {
            ReadRecord databaseReadRecord = queryReadRecordAfterLogin(readRecord.getBookId(), user);
            readRecord.setUserId(user.getMemberId());
            saveReadRecord(readRecord, databaseReadRecord, false);
        }
    }

    /**
     * A new record is inserted with the mode flag. An existing one only has its position fields
     * orderId, startPos and endPos copied over, and the passed object itself is not written.
     */
    private void saveReadRecord(ReadRecord readRecord, ReadRecord databaseReadRecord, boolean beforeLogin) {
        if (databaseReadRecord == null) {
            readRecord.setBeforeLogin(beforeLogin);
            readRecordDao.insert(readRecord);
        } else {
            databaseReadRecord.setOrderId(readRecord.getOrderId());
            databaseReadRecord.setStartPos(readRecord.getStartPos());
            databaseReadRecord.setEndPos(readRecord.getEndPos());
            readRecordDao.update(databaseReadRecord);
        }
    }

    public ReadRecord queryReadRecordBeforeLogin(long bookId) {
        QueryBuilder queryBuilder = readRecordDao.queryBuilder();
        return (ReadRecord) queryBuilder.where(queryBuilder.and(ReadRecordDao.Properties.BookId.eq(bookId),
                ReadRecordDao.Properties.BeforeLogin.eq(true)))
                .unique();
    }

    public ReadRecord queryReadRecordAfterLogin(long bookId, User user) {
        QueryBuilder queryBuilder = readRecordDao.queryBuilder();
        return (ReadRecord) queryBuilder.where( queryBuilder.and(ReadRecordDao.Properties.BookId.eq(bookId),
                        ReadRecordDao.Properties.BeforeLogin.eq(false),
                        ReadRecordDao.Properties.UserId.eq(user.getMemberId())))
                .unique();
    }

    /**
     * A member with no record of their own falls back to the guest record for the same book.
     */
    public ReadRecord queryReadRecord(long bookId, User user) {
        ReadRecord readRecord = null;
        if (user == null) {
            readRecord = queryReadRecordBeforeLogin(bookId);
        } else {
            readRecord = queryReadRecordAfterLogin(bookId, user);
            if (readRecord == null)
                readRecord = queryReadRecordBeforeLogin(bookId);
        }
        return readRecord;
    }

    /**
     * Turns a type-1 book into type 0. The member query filters on userId, bookId and type only,
     * not on beforeLogin.
     */
    public void updateRecommendBook(long bookId, User user) {
        QueryBuilder qb = bookDao.queryBuilder();
        Book book = null;
        if (user != null) {
            book = (Book) qb.where(qb.and(BookDao.Properties.UserId.eq(user.getMemberId()),
                    BookDao.Properties.BookId.eq(bookId), BookDao.Properties.Type.eq(1))).unique();
        } else {
            book = (Book) qb.where(qb.and(BookDao.Properties.BookId.eq(bookId),
                    BookDao.Properties.BeforeLogin.eq(true), BookDao.Properties.Type.eq(1))).unique();
        }
        if (book != null) {
            book.setType(0);
            bookDao.update(book);
        }
    }

    /**
     * Picks the book row for the current mode; a null result is ignored by the private overload.
     */
    public void updateBookOpenTimeAndUpdateStatus(long bookId, User user) {
        Book book = null;
        if (user != null) {
            book = queryBookAfterLogin(bookId, user);
        } else {
            book = queryBookBeforeLogin(bookId);
        }
        updateBookOpenTimeAndUpdateStatus(book);
    }

    /**
     * Clears the updated marker and sets openTime to now, which moves the book to the top of the
     * shelf queries ordered by OpenTime.
     */
    private void updateBookOpenTimeAndUpdateStatus(Book book) {
        if (book != null) {
            book.setIsUpdated(0);
            book.setOpenTime(System.currentTimeMillis());
            bookDao.update(book);
        }
    }
}
