/*
 * Keeps the local bookshelf (through GreenDaoHelper) in step with the server's shelf and reading
 * records. A signed-in user is identified by member id, and anonymous use by device id. Each
 * operation writes locally first, enqueues an asynchronous Retrofit call, and sends broadcasts so
 * screens refresh. A flag passed with each call decides its callbacks: first-attempt flags save
 * failed ids through SPUtil, and the upload methods run at sign-in resend those ids with retry
 * flags whose success clears the saved record.
 */
package com.brimenix.mlreader.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.BroadcastUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TDevice;
import com.brimenix.mlreader.utils.TLog;

import java.util.List;

import retrofit2.Call;

public class BookHelper {

    /**
     * Every book is set to type 1 and beforeLogin true, which mutates the caller's Book objects,
     * before one batch insert. A null or empty list returns before any insert or broadcast.
     */
    public static void addRecommendBook(List<Book> books, Context mContext) {
        if (books == null || books.size() == 0) {
            return;
        }
        int index = 0;
        int size = books.size();
        while (index < size) {
            books.get(index).setType(1);
            books.get(index).setBeforeLogin(true);
            index++;
        }
        GreenDaoHelper.getInstance().insertBookRecommend(books);
        BroadcastUtil.send("com.brimenix.mlreader.refresh", mContext);
    }

    /**
     * Sends the combine broadcast, not the refresh broadcast used elsewhere; a null or empty list
     * does nothing.
     */
    public static void addToBookShelf(List<Book> books, User user,
                                      Context mContext) {
        if (books == null || books.size() == 0) {
            return;
        }
        GreenDaoHelper.getInstance().insertBook(user, books);
        BroadcastUtil.send("com.brimenix.mlreader.combine", mContext);
    }

    /**
     * A non-null user goes to the member-id endpoint and a null user to the device-id endpoint;
     * flag is passed through unchanged to the callbacks.
     */
    public static void addBookToServer(String isVips, String bookIds, User user, final int flag, Context context) {

        TLog.e("BookHelper add BookToServer");

        if (user != null) {
            TLog.e("BookHelper add BookToServer addLoginAddBookToServer");
            addLoginAddBookToServer(isVips, bookIds, flag, user, context);
        } else {
            TLog.e("BookHelper add BookToServer addUnLoginBookToServer");
            addUnLoginBookToServer(isVips, bookIds, flag);
        }
    }

    public static void addLoginAddBookToServer(final String isVips, final String bookIds, final int flag, final User user, final Context context) {
        Log.e("isVips", "Login:" + isVips + "," + bookIds);
        // bookIds and isVips are sent as strings exactly as given; the callers here pass one book
        // id and its isVip value.
        Call<BaseEntity> call = Service.getApi().addToBookShelfLogin(user.getMemberId(), bookIds, "Android", TDevice.getDeviceId(), isVips);

        call.enqueue(new CBImpl<BaseEntity>() {

            @Override
            protected void success(BaseEntity baseEntity) {

                TLog.e("登录后添加的书，传到服务器成功" + flag);

                // Only the two retry flags clear saved failures, and BOOK_NATIVE announces a
                // finished sync; ADD_BOOK_LOGIN and any unlisted flag need nothing on success.
                switch (flag) {
                    case Constant.ADD_BOOK_LOGIN://该接口用户登录过，添加本地成功，同步云之后的回调
                        break;
                    case Constant.ADD_BOOK_FAIL_LOGIN:
                    case Constant.ADD_BOOK_FAIL_LOGIN_UPLOAD://上传书籍失败记录
                        //登录后保存的失败记录，成功后在local清除
                        SPUtil.clearBookAddFailedAfterLogin(user);
                        break;
                    case Constant.BOOK_NATIVE:
                        //同步成功后发送广播
                        context.sendBroadcast(new Intent("com.brimenix.mlreader.refresh.sync"));
                        break;
                }
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                TLog.e("登录后添加的书，传到服务器失败" + flag);
                //flag：1该接口用户登录过，添加本地成功，同步云失败需要将本地记录上传
                if (flag == Constant.ADD_BOOK_LOGIN) {
                    SPUtil.saveBookIdsAddFailedAfterLogin(bookIds, isVips, user);
                }
            }
        });
    }

    public static void addUnLoginBookToServer(final String isVips, final String bookIds, final int flag) {
        Log.e("isVips", "unLogin:" + isVips.toString() + "," + bookIds);
        // The device id stands in for the user when no one is signed in.
        Call<BaseEntity> call = Service.getApi().addToBookShelfUnLogin(TDevice.getDeviceId(), bookIds, "Android", isVips.toString());
        call.enqueue(new CBImpl<BaseEntity>() {

            @Override
            protected void success(BaseEntity baseEntity) {
                Log.e("isVips", "登录前添加的书，---------传到服务器成功");
                // These flags clear the before-login store, which the error callback below fills
                // only for ADD_BOOK_UNLOGIN.
                switch (flag) {
                    case Constant.ADD_BOOK_FAIL_UNLOGIN:
                    case Constant.ADD_BOOK_FAIL_UNLOGIN_UPLOAD:
                        //上传成功后清除本地保存的失败记录
                        SPUtil.clearBookAndIsVipsAddFailedBeforeLogin();
                        break;
                }
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                Log.e("isVips", "登录前添加的书，---------传到服务器失败");
                //记录加入书架失败的书籍，上传成功后清除
                //flag：0用户未登陆，添加本地成功，同步云失败需要将本地记录上传
                if (flag == Constant.ADD_BOOK_UNLOGIN) {
                    SPUtil.saveBookIdsAndIsVipsAddFailBeforeLogin(bookIds, isVips);
                }

            }
        });
    }

    /**
     * 在登录时将添加到书架失败的记录上传
     */
    public static void uploadAddFailedBookLoginToServer(User user, Context context) {
        //获取登录后加入书架失败的记录
        String bookIds = SPUtil.getBookIdsAddFailedAfterLogin(user);
        // Ids and VIP flags are stored separately per user but sent together; an empty id string
        // means nothing is pending, so no request is made.
        String isVips = SPUtil.getIsVipsAddFailedAfterLogin(user);
        TLog.e("delete from bookshelf " + bookIds);
        if (!TextUtils.isEmpty(bookIds)) {
            addLoginAddBookToServer(isVips, bookIds, Constant.ADD_BOOK_FAIL_LOGIN_UPLOAD, user, context);
        }
    }

    /**
     * 在登录时将上传失败的阅读记录添加到服务器
     */
    public static void uploadFailedReadRecordAfterLogin(User user) {
        String bookIds = SPUtil.getReadRecordAfterLogin(user);
        String isVips = SPUtil.getReadRecordIsVipsAfterLogin(user);
        if (!TextUtils.isEmpty(bookIds)) {
            // On success, UPLOAD_READRECORD clears the saved record; readRecord saves on failure
            // only for ADD_READRECORD.
            readRecord(isVips, bookIds, user, Constant.UPLOAD_READRECORD);
        }
    }

    public static void uploadDeleteFailedBookLoginToServer(User user) {
        //获取登录后从书架删除失败的记录
        String bookIds = SPUtil.getBookIdsDeleteFailedAfterLogin(user);
        String isVips = SPUtil.getIsVipsDeleteFailedAfterLogin(user);
        if (!TextUtils.isEmpty(bookIds)) {
            // In deleteBookAfterLogin, success with DELETE_BOOK_FAIL_UPLOAD clears the after-login
            // delete failures.
            deleteBookAfterLogin(isVips, bookIds, user, Constant.DELETE_BOOK_FAIL_UPLOAD);
        }
    }

    /**
     * 加到书架
     */
    public static void addBookToBookShelf(Book book, User user, String from) {
        // A null book is ignored and sends no broadcasts; from becomes the extra value of the
        // collect broadcast.
        if (book != null) {
            addToBookShelf(book, user);
            //发送加入书架广播
            BroadcastUtil.send("com.brimenix.mlreader.action_bookshelf_collect", from,
                    MyApplication.getContext());
            //刷新书架
            BroadcastUtil.send("com.brimenix.mlreader.refresh", MyApplication.getContext());

        }
    }

    private static void addToBookShelf(Book book, User user) {

        if (user != null) {
            book.setBeforeLogin(false);
            book.setUserId(user.getMemberId());
            book.setOpenTime(System.currentTimeMillis());
            TLog.e("addToBookShelf book " + book.toString());
            //已登录，添加本地，同步云
            GreenDaoHelper.getInstance().insertBook(book);
            //添加图书到服务器
            addBookToServer(String.valueOf(book.getIsVip()), "" + book.getBookId(), user, Constant.ADD_BOOK_LOGIN, MyApplication.getContext());
        } else {
            // No user id is set here; beforeLogin true marks the book as added anonymously.
            book.setBeforeLogin(true);
            book.setOpenTime(System.currentTimeMillis());
            //未登录，添加本地，同步云
            GreenDaoHelper.getInstance().insertBook(book);
            //添加图书到服务器
            addBookToServer(String.valueOf(book.getIsVip()), "" + book.getBookId(), null, Constant.ADD_BOOK_UNLOGIN, MyApplication.getContext());
        }
    }

    /**
     * 往书架加入一本书，本地没有该书时才加入
     */
    public static void addDownloadBookToBookShelf(User user, Book book) {
        // existsBook is checked for this user, so a book already on the shelf is not inserted
        // again, not uploaded and not broadcast.
        if (book != null && !GreenDaoHelper.getInstance().existsBook(book.getBookId(), user)) {
            addToBookShelf(book, user);

            //发送加入书架广播
            BroadcastUtil.send("com.brimenix.mlreader.action_bookshelf_collect", "download",
                    MyApplication.getContext());
            //刷新书架
            BroadcastUtil.send("com.brimenix.mlreader.refresh", MyApplication.getContext());
        }
    }

    /**
     * 从书架删除图书
     */

    public static void deleteFromBookShelf(Book book, User user, Context mContext) {

        // book must be non-null; it is deleted locally before the server request, and DELETE_BOOK
        // makes a server failure save its id for a retry.
        GreenDaoHelper.getInstance().deleteBookByBookId(book, user);
        deleteBookFromServer(String.valueOf(book.getIsVip()), "" + book.getBookId(), user, Constant.DELETE_BOOK);
        BroadcastUtil.send("com.brimenix.mlreader.action_bookshelf_collect_cancel", mContext);
        //刷新书架
        BroadcastUtil.send("com.brimenix.mlreader.refresh", MyApplication.getContext());
    }

    /**
     * Splits on sign-in state the same way as addBookToServer.
     */
    public static void deleteBookFromServer(String isVips, String bookIds, User user, int flag) {

        if (user != null) {
            deleteBookAfterLogin(isVips, bookIds, user, flag);
        } else {
            deleteBookBeforeLogin(isVips, bookIds, flag);
        }
    }


    /**
     * 登录前删除加入书架的图书
     */
    public static void deleteBookBeforeLogin(final String isVips, final String bookIds, final int flag) {
        Call<BaseEntity> call = Service.getApi().deleteFromBookShelfUnLogin(TDevice.getDeviceId(), bookIds);
        call.enqueue(new CBImpl<BaseEntity>() {
            @Override
            protected void success(BaseEntity baseEntity) {

                //flag：8 成功后清除之前的记录本地
                TLog.e("BookDetail deleteBooks unlogin success" + baseEntity.getStatusMessage());
                // Only the retry flag clears the before-login delete failures.
                if (flag == Constant.DELETE_BOOK_FAIL_UPLOAD) {
                    SPUtil.clearBookDeleteFailedBeforeLogin();
                }
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                TLog.e("BookDetail deleteBooks error" + error);
                // Failed ids are saved only for DELETE_BOOK, so other flags leave the existing
                // record unchanged.
                if (flag == Constant.DELETE_BOOK) {
                    SPUtil.saveBookIdsDeleteFailedBeforeLogin(bookIds, isVips);
                }
            }
        });
    }

    public static void deleteBookAfterLogin(final String isVips, final String bookIds, final User user, final int flag) {
        // user must be non-null, because its member id identifies the shelf.
        Call<BaseEntity> call = Service.getApi().deleteFromBookShelfLogin(user.getMemberId(), bookIds);
        call.enqueue(new CBImpl<BaseEntity>() {
            @Override
            protected void success(BaseEntity baseEntity) {

                TLog.e("deleteBooks after login success" + baseEntity.getStatusMessage());

                //flag：当flag为8时上传的删除为登录后删除失败的记录
                if (flag == Constant.DELETE_BOOK_FAIL_UPLOAD) {
                    SPUtil.clearBookDeleteFailedAfterLogin(user);
                }
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                TLog.e("after login deleteBooks error" + error);
                if (flag == Constant.DELETE_BOOK) {
                    SPUtil.saveBookIdsDeleteFailedAfterLogin(bookIds, isVips, user);
                }
            }
        });
    }

    public static void readRecord(final String isVips, final String bookIds, final User user, final int flag) {

        // Each branch keeps its own failure store, so anonymous and per-user reading records stay
        // separate.
        if (user != null) {
            Call<BaseEntity> readRecordCall = Service.getApi().readRecordLogin(user.getMemberId(), bookIds);

            readRecordCall.enqueue(new CBImpl<BaseEntity>() {
                @Override
                protected void success(BaseEntity baseEntity) {

                    //flag：10 成功后清除本地阅读记录
                    if (flag == Constant.UPLOAD_READRECORD) {
                        SPUtil.clearReadRecordBookIdsLogin(user);
                    }
                }

                @Override
                protected void error(AppError error) {
                    super.error(error);
                    //阅读记录上传失败
                    if (flag == Constant.ADD_READRECORD) {
                        SPUtil.saveReadRecordBookIdsAfterLogin(isVips, bookIds, user);
                    }
                }
            });

        } else {
            Call<BaseEntity> readRecordCall = Service.getApi().readRecordUnLogin(TDevice.getDeviceId(), bookIds);

            readRecordCall.enqueue(new CBImpl<BaseEntity>() {
                @Override
                protected void success(BaseEntity baseEntity) {

                    //flag：10 成功后清除本地阅读记录
                    if (flag == Constant.UPLOAD_READRECORD) {
                        SPUtil.clearReadRecordBookIdsUnLogin();
                    }
                }

                @Override
                protected void error(AppError error) {
                    super.error(error);
                    //阅读记录上传失败
                    if (flag == Constant.ADD_READRECORD) {
                        SPUtil.saveReadRecordBookIdsUnLogin(bookIds, isVips);
                    }
                }
            });
        }

    }

}
