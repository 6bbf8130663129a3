/*
 * Loads a book's catalog and chapter text for the reader activity, which is both the view and the
 * holder of this presenter. Before any Retrofit request, cached database rows and chapter files
 * are tried. Chapter loads first ask judgeChapter whether a local copy can be shown. They then
 * fetch the chapter, store it with saveChapterContent, and report it through setChaptersInfo
 * tagged as current, previous or next chapter.
 */
package com.brimenix.mlreader.read.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.read.act.MLReaderActivity;
import com.brimenix.mlreader.read.interf.BookReadContract;
import com.brimenix.mlreader.read.tools.ReaderConstant;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TDevice;
import com.brimenix.mlreader.utils.TLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BookReadPresenter implements BookReadContract.Presenter<BookReadContract.View> {

    private MLReaderActivity mContext;
    /**
     * Static, so a single list is shared by all presenter instances and replaced by each
     * successful catalog response.
     */
    private static List<Chapter> chapterList = new ArrayList<>();

    public BookReadPresenter(Context mContext) {
        // The context must be an MLReaderActivity or the cast throws. The presenter then registers
        // itself on that activity.
        this.mContext = (MLReaderActivity) mContext;
        ((MLReaderActivity) mContext).setBookReadPresenter(this);
    }

    @Override
    public void getBookToc(final long bookId) {
        // The loading page is shown before any branch, so every path below must switch to another
        // page or show the catalog.
        mContext.swithFrag(4); //显示目录加载中...
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            // Offline, the catalog can come only from the database, and page type 3 is shown when
            // nothing is stored.
            getChapterListFromNoNetOrError(bookId, 3);
        } else {
            TLog.e("FBReader getChapterList from network");
            Call<BaseEntity<List<Chapter>>> call = Service.getApi().bookCatalog(bookId, "Android", TDevice.getDeviceId(), Constant.Api.STR_CHANNEL);
            call.enqueue(new CBImpl<BaseEntity<List<Chapter>>>() {
                @Override
                protected void success(BaseEntity<List<Chapter>> listBaseEntity) {
                    chapterList = listBaseEntity.getBody();
                    // A null or empty body counts as no chapters. A non-empty list is shown first
                    // and then cached in the database for the current user.
                    if (chapterList != null && chapterList.size() > 0) {
                        mContext.showBookToc(chapterList);
                        GreenDaoHelper.getInstance().insertChapterList(listBaseEntity.getBody(), SPUtil.getUser());
                    } else {
                        mContext.swithFrag(1); // 没有章节可读
                    }
                }

                @Override
                protected void error(AppError error) {
                    super.error(error);
                    // Every failure tries the cached catalog. The status code only decides which
                    // page appears if the cache is empty.
                    if (error.getStatusCode() == AppError.NO_DATA) {
                        getChapterListFromNoNetOrError(bookId, 1); // 没有章节可读
                    } else {
                        getChapterListFromNoNetOrError(bookId, 2); //数据加载失败
                    }
                }
            });

        }
    }

    /**
     * Cached chapters win over pageType. When any exist they are shown along with page 0, and
     * pageType is used only for an empty cache.
     */
    private void getChapterListFromNoNetOrError(long bookId, int pageType) {
        List<Chapter> chapters = GreenDaoHelper.getInstance().queryChaptersByBookId(bookId);
        if (chapters != null && chapters.size() > 0) {
            mContext.showBookToc(chapters);
            mContext.swithFrag(0); // 加载数据
        } else {
            mContext.swithFrag(pageType);
        }
    }

    @Override
    public void getChapterRead(Chapter chapter, int orderId, boolean isShowDialog, boolean loadingPreChapter, boolean
            isFirstEnter) {
        // A null chapter is ignored with no callback, so the activity's loading page or dialog
        // stays as it was.
        if (chapter != null) {
            downloadCurrentChapterInfo(chapter, orderId, isShowDialog, loadingPreChapter, isFirstEnter);
        }
    }

    /**
     * Prefetches the chapter after currentChapter. The request is built from currentChapter's ids,
     * not nextChapter's, so currentChapter must be non-null whenever a fetch happens.
     */
    public void downLoadNextChapterContent(final Chapter currentChapter, final Chapter nextChapter) {
        if (nextChapter != null) {
            if (nextChapter.getOrderId() == 33) {
                TLog.e(currentChapter.getContent());
            }

            // With openBook false, judgeChapter reports a cached next chapter as CHAPTER_NEXT and
            // returns false. It also returns false offline, but then nothing is reported for the
            // next chapter.
            if (judgeChapter(nextChapter, nextChapter.getOrderId(), false, false)) {
                // 以当前章节为基准获取相邻章节
                Call<BaseEntity<Chapter>> call = null;

                // Signed-in readers add their member id to the request. Anonymous readers send the
                // same request without it.
                if (SPUtil.getUser() == null) {
                    call = Service.getApi().preOrNextChapter(currentChapter.getChapterId(), currentChapter
                            .getBookId(), currentChapter.getOrderId(), 1L, "Android", TDevice.getDeviceId(), ReaderConstant.MODEL, Constant.Api.STR_CHANNEL);
                } else {
                    call = Service.getApi().preOrNextChapter(currentChapter.getChapterId(), currentChapter
                            .getBookId(), currentChapter.getOrderId(), 1L, "Android", TDevice.getDeviceId(), SPUtil
                            .getUser().getMemberId(), ReaderConstant.MODEL, Constant.Api.STR_CHANNEL);
                }
                call.enqueue(new CBImpl<BaseEntity<Chapter>>() {
                    @Override
                    protected void success(BaseEntity<Chapter> chapterBaseEntity) {
                        Chapter chapterNext = chapterBaseEntity.getBody();
                        // A null body ends the callback with no report to the activity.
                        if (chapterNext != null) {
                            TLog.e("nextChapter:" + chapterNext.getBookId());
                            if (!TextUtils.isEmpty(chapterNext.getContent())) {
                                // Content is written to disk before the activity is told, so a
                                // later judgeChapter call can find the file.
                                saveChapterContent(chapterNext);
                                // For a free chapter the locally known nextChapter object and its
                                // order id are reported. For a paid one the server's copy and its
                                // order id are reported instead.
                                if (nextChapter.getIsVip() == 0) {
                                    mContext.setChaptersInfo(nextChapter, nextChapter.getOrderId(),
                                            mContext.getSuccessfulAppError(), ReaderConstant.CHAPTER_NEXT);
                                } else {
                                    mContext.setChaptersInfo(chapterNext, chapterNext.getOrderId(),
                                            mContext.getSuccessfulAppError(), ReaderConstant.CHAPTER_NEXT);
                                }

                            } else {
                                // Empty content is reported as a NO_DATA error, still tagged as
                                // the next chapter, and the object is chosen the same way as
                                // above.
                                if (nextChapter.getIsVip() == 0) {
                                    mContext.setChaptersInfo(nextChapter, nextChapter.getOrderId(),
                                            new AppError(AppError.NO_DATA, AppError.MSG_NO_DATA_DESC), ReaderConstant.CHAPTER_NEXT);
                                } else {
                                    mContext.setChaptersInfo(chapterNext, chapterNext.getOrderId(), new AppError
                                            (AppError.NO_DATA, AppError.MSG_NO_DATA_DESC), ReaderConstant.CHAPTER_NEXT);
                                }

                            }
                        }
                    }

                    @Override
                    protected void error(AppError error) {
                        super.error(error);
                        TLog.e("downLoadNextChapterContent error " + error);
                        mContext.setChaptersInfo(nextChapter, nextChapter.getOrderId(), error, ReaderConstant.CHAPTER_NEXT);
                    }
                });
            }
        }
    }

    /**
     * Loads the current or previous chapter. judgeChapter runs first with openBook true. When it
     * returns false it has already delivered a cached copy, or, for the current chapter, a
     * no-network error.
     */
    private void downloadCurrentChapterInfo(final Chapter chapter, final int orderId, final boolean showDialog, final
    boolean loadingPreChapter, final boolean isFirstEnter) {
        boolean result = judgeChapter(chapter, orderId, true, loadingPreChapter);
        if (result) {
            // The dialog opens only for a real fetch, so a cache hit never shows it.
            if (showDialog) {
                mContext.openDialog();
            }
            User user = SPUtil.getUser();
            Call<BaseEntity<Chapter>> call = null;
            if (user != null) {
                call = Service.getApi().chapter(chapter.getChapterId(), chapter.getBookId(), "Android",
                        TDevice.getDeviceId(), user.getMemberId(), ReaderConstant.MODEL);
            } else {
                call = Service.getApi().chapter(chapter.getChapterId(), chapter.getBookId(), "Android",
                        TDevice.getDeviceId(), ReaderConstant.MODEL);
            }
            call.enqueue(new CBImpl<BaseEntity<Chapter>>() {
                @Override
                protected void success(BaseEntity<Chapter> chapterBaseEntity) {
                    // For a first entry on the current chapter, page 0 replaces the loading page.
                    // Every other completion calls closeDialog whether or not one was opened. On
                    // both success and error this runs before setChaptersInfo.
                    if (!loadingPreChapter && isFirstEnter) {
                        mContext.swithFrag(0);
                    } else {
                        mContext.closeDialog();
                    }
                    // A null body ends here after the loading state has already been cleared, so
                    // the activity gets no chapter result.
                    Chapter curOrPre = chapterBaseEntity.getBody();
                    if (curOrPre != null) {
                        TLog.e("log getChapterContent success  " + curOrPre.getBookId());
                        if (!TextUtils.isEmpty(curOrPre.getContent())) {
                            saveChapterContent(curOrPre);
                            // The caller's orderId is passed on unchanged, not the server's. The
                            // server's isVip flag picks which object is reported: 0 reports the
                            // original chapter, any other value the returned one.
                            mContext.setChaptersInfo(curOrPre.getIsVip() == 0 ? chapter :
                                            curOrPre, orderId,
                                    mContext.getSuccessfulAppError(), loadingPreChapter ? ReaderConstant.CHAPTER_PRE : ReaderConstant.CHAPTER_CUR);
                        } else {
                            // Empty content becomes a NO_DATA error, with the same object choice
                            // and the same previous or current tag as the success branch.
                            mContext.setChaptersInfo(curOrPre.getIsVip() == 0 ? chapter : curOrPre, orderId, new
                                    AppError(AppError.NO_DATA, AppError.MSG_NO_DATA_DESC), !loadingPreChapter ? ReaderConstant.CHAPTER_CUR
                                    : ReaderConstant.CHAPTER_PRE);
                        }
                    }
                }

                @Override
                protected void error(AppError error) {
                    super.error(error);
                    if (!loadingPreChapter && isFirstEnter) {
                        mContext.swithFrag(0);
                    } else {
                        mContext.closeDialog();
                    }
                    TLog.e("chapter Detail:" + chapter + "：" + error.toString());
                    mContext.setChaptersInfo(chapter, orderId, error, loadingPreChapter ? ReaderConstant.CHAPTER_PRE : ReaderConstant.CHAPTER_CUR);
                }
            });
        } else if (!loadingPreChapter && isFirstEnter) {
            mContext.swithFrag(0);
        }
    }

    /**
     * Returns true only when the chapter must be fetched. It returns false after reporting a
     * cached copy itself, tagged CHAPTER_NEXT when openBook is false and otherwise CHAPTER_PRE or
     * CHAPTER_CUR. It also returns false when the device is offline.
     */
    public boolean judgeChapter(Chapter chapter, int orderId, boolean openBook, boolean loadingPreChapter) {
        if (chapter.getIsVip() == 0) { // 免费
            File chapterFile = FileUtil.getChapterFile(chapter.getBookId() + "", chapter.getOrderId());
            // A file counts as cached only if it exists and is longer than 10 bytes. Shorter files
            // fall through to the network check.
            if (chapterFile.exists() && chapterFile.length() > 10) {
                if (openBook) {
                    mContext.setChaptersInfo(chapter, orderId, mContext.getSuccessfulAppError(),
                            loadingPreChapter ? ReaderConstant.CHAPTER_PRE : ReaderConstant.CHAPTER_CUR);
                } else {
                    mContext.setChaptersInfo(chapter, orderId, mContext.getSuccessfulAppError(), ReaderConstant.CHAPTER_NEXT);
                }
                return false;
            }
        } else { // 付费
            // A paid chapter can come from cache only for a signed-in user, and only if a database
            // row exists for this book and order id.
            User user = SPUtil.getUser();
            if (user != null) {
                Chapter chapterInfo = GreenDaoHelper.getInstance().queryChapterByBookIdAndOrderId(chapter.getBookId(),
                        chapter.getOrderId());
                if (chapterInfo != null) {
                    // With a positive sale price, the row's memberId field is split on commas. For
                    // example "12,34" gives {"12","34"}, so member 34 counts as a buyer and may
                    // read the cached file.
                    if (chapterInfo.getSalePrice() > 0) {
                        String memberId = chapterInfo.getMemberId();
                        if (memberId != null && !TextUtils.isEmpty(memberId)) {
                            String[] memberArray = memberId.split(",");
                            for (String member : memberArray) {
                                if (TextUtils.equals(member, String.valueOf(user.getMemberId()))) { // 已经购买，有可能没有下载完成，book中的存的是从接口获取的
                                    File chapterFile = FileUtil.getChapterFile(chapterInfo.getBookId() + "",
                                            chapterInfo.getOrderId());
                                    if (chapterFile.exists() && chapterFile.length() > 10) {
                                        if (openBook) {
                                            mContext.setChaptersInfo(chapter, orderId, mContext
                                                            .getSuccessfulAppError(),
                                                    loadingPreChapter ? ReaderConstant.CHAPTER_PRE : ReaderConstant.CHAPTER_CUR);
                                        } else {
                                            mContext.setChaptersInfo(chapter, orderId, mContext
                                                    .getSuccessfulAppError(), ReaderConstant.CHAPTER_NEXT);
                                        }
                                        return false;
                                    }
                                }
                            }
                        }
                    } else if (user.getIsVip() == 1) {
                        // A chapter without a positive sale price is read from cache only when the
                        // user's isVip is 1. Other users fall through to the network check.
                        File chapterFile = FileUtil.getChapterFile(chapter.getBookId() + "", chapter.getOrderId());
                        if (chapterFile.exists() && chapterFile.length() > 10) {
                            if (openBook) {
                                mContext.setChaptersInfo(chapter, orderId, mContext.getSuccessfulAppError(),
                                        loadingPreChapter ? ReaderConstant.CHAPTER_PRE : ReaderConstant.CHAPTER_CUR);
                            } else {
                                mContext.setChaptersInfo(chapter, orderId, mContext.getSuccessfulAppError(), ReaderConstant.CHAPTER_NEXT);
                            }
                            return false;
                        }
                    }
                }
            }
        }
        // Reached when no cached copy applied. Offline, only the current chapter being opened
        // reports a no-network error. Previous and next chapters are skipped silently, and false
        // tells the caller not to fetch.
        boolean result = true;
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
            result = false;
            if (openBook && !loadingPreChapter) {
                mContext.setChaptersInfo(chapter, orderId, mContext.getNoNetWorkAppError(), ReaderConstant.CHAPTER_CUR);
            }
        }
        return result;
    }

    /**
     * Writes the chapter to its per-book, per-order file as the name, CRLF, then the content. An
     * existing file over 10 bytes is left untouched and counts as success. A shorter file is
     * deleted and rewritten.
     */
    public void saveChapterContent(Chapter chapter) {
        boolean result;
        File chapterFile = FileUtil.getChapterFile(chapter.getBookId() + "", chapter.getOrderId());
        if (chapterFile.exists()) {
            if (chapterFile.length() > 10) {
                result = true;
            } else {
                FileUtil.deleteFile(chapterFile.getPath());
                result = FileUtil.writeFiles(chapterFile.getPath(), chapter.getChapterName() + "\r\n" + chapter.getContent());
            }
        } else {
            result = FileUtil.writeFiles(chapterFile.getPath(), chapter.getChapterName() + "\r\n" + chapter.getContent());
        }
        // The chapter gets its path only after a successful write. Its database row is updated
        // only if GreenDaoHelper already holds the book for the current user, and a failed write
        // leaves both unchanged.
        if (result) {
            User user = SPUtil.getUser();
            chapter.setPath(chapterFile.getPath());
            if (GreenDaoHelper.getInstance().existsBook(chapter.getBookId(), user)) {
                GreenDaoHelper.getInstance().saveChapterContent(chapter, user);
            }
        }
    }
}
