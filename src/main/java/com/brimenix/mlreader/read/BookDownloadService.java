/*
 * Downloads a book's chapter text files in the background and tells the rest of the app about
 * progress through broadcasts. onStartCommand reads the download info, the book and the chapter
 * list as JSON extras and passes them to downloadBook. downloadBook adds the book to the shelf and
 * inserts the chapter rows, then fetches each chapter in turn on a pool thread. A chapter already
 * on disk is reused; any other is fetched with OkHttp, written to a file headed by its name, and
 * saved through GreenDaoHelper. Per-book strings of finished chapter ids and VIP flags grow during
 * the loop and, if not empty, are uploaded as a download record. myDownloadingURLs marks books in
 * progress so that a repeat start is ignored until the task ends.
 */
package com.brimenix.mlreader.read;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.DownloadBook;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.BookHelper;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TDevice;
import com.brimenix.mlreader.utils.TLog;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

public class BookDownloadService extends Service {

    /**
     * Book ids with a download running. The id is added in downloadBook, checked in
     * onStartCommand, and removed when the task finishes or when there are no chapters. The set is
     * synchronized because it is touched from both the main thread and the pool thread.
     */
    private Set<Long> myDownloadingURLs = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Keyed by book id; the value lists the ids of chapters finished in the current run,
     * comma-joined, e.g. "12,13,15".
     */
    private Map<Long, String> chapterIdsDownFinished = new ConcurrentHashMap<>();
    /**
     * Runs parallel to chapterIdsDownFinished: the isVip value of each finished chapter, in the
     * same order, e.g. "0,0,1".
     */
    private Map<Long, String> chapterVipsDownFinished = new ConcurrentHashMap<>();

    private OkHttpClient client = new OkHttpClient();

    public BookDownloadService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null when the system restarts the service after the default sticky
        // return from super.onStartCommand.
        if (intent != null) {
            String downloadBookInfo = intent.getStringExtra("downloadBookInfo");
            String bookInfo = intent.getStringExtra("book");
            String chapters = intent.getStringExtra("chapterList");
            // All three extras are required; if any one is missing, the start does nothing.
            if (TextUtils.isEmpty(downloadBookInfo) || TextUtils.isEmpty(bookInfo) || TextUtils.isEmpty(chapters))
                return super.onStartCommand(intent, flags, startId);
            DownloadBook downloadBook = GsonUtil.defaultGson().fromJson(downloadBookInfo, DownloadBook.class);
            Book book = GsonUtil.defaultGson().fromJson(bookInfo, Book.class);
            List<Chapter> chapterList = GsonUtil.defaultGson().fromJson(chapters, new TypeToken<List<Chapter>>() {
            }.getType());
            // Skips the start when parsing gave nothing, the chapter list is empty, or this book
            // is already downloading.
            if (downloadBook == null || book == null || chapterList == null || chapterList.size() == 0 || myDownloadingURLs.contains(book.getBookId())) {
                return super.onStartCommand(intent, flags, startId);
            }
            downloadBook(book, downloadBook, chapterList);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Marks the book busy before any other work. The full chapterList is inserted into the
     * database, but only the chapters in downloadBook.getChapterArr() are fetched.
     */
    public void downloadBook(final Book book, final DownloadBook downloadBook, final List<Chapter> chapterList) {
        myDownloadingURLs.add(downloadBook.getBookId());

        final User user = SPUtil.getUser();
        BookHelper.addDownloadBookToBookShelf(user, book);
        GreenDaoHelper.getInstance().insertChapterList(chapterList, user);

        downloadChapterByChapter(downloadBook, user);
    }

    private void downloadChapterByChapter(final DownloadBook book, final User user) {
        // With no chapters to fetch, the busy mark is cleared at once and no finish broadcast is
        // sent.
        if (book.getChapterArr() == null || book.getChapterArr().size() == 0) {
            myDownloadingURLs.remove(book.getBookId());
            return;
        }

        // Uses THREAD_POOL_EXECUTOR so that downloads of different books can run side by side
        // instead of queuing on the serial default executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                int size = book.getChapterArr().size();
                // A book downloaded again starts a new record.
                chapterIdsDownFinished.remove(book.getBookId());
                chapterVipsDownFinished.remove(book.getBookId());
                // Chapters are fetched one after another on this thread. Progress is the
                // whole-number percent of chapters handled so far: with size 3, the steps are 33,
                // 66 and 100.
                for (int i = 0; i < size; i++) {
                    // The book id is copied onto each chapter because downloadChapterContent
                    // builds the file path and the record keys from chapter.getBookId().
                    book.getChapterArr().get(i).setBookId(book.getBookId());
                    BookDownloadService.this.downloadChapterContent(book.getChapterArr().get(i), user, (i + 1) * 100 / size);
                }
                // The record is uploaded only if at least one chapter finished in this run.
                if (!TextUtils.isEmpty(chapterIdsDownFinished.get(book.getBookId())))
                    updateBookDownloadRecord(book);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after the loop. It clears the busy mark and broadcasts
                // progress 100 however many chapters succeeded.
                myDownloadingURLs.remove(book.getBookId());
                Intent intent = new Intent("com.brimenix.mlreader.download_finish");
                intent.putExtra("progress", 100);
                intent.putExtra("bookId", book.getBookId());
                sendBroadcast(intent);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Sends the book id, the device id and both comma strings, choosing the logged-in API (which
     * adds the member id) when a user is saved. The outcome is only logged.
     */
    private void updateBookDownloadRecord(DownloadBook book) {
        final User user = SPUtil.getUser();

        TLog.e("updateBookDownloadRecord " + chapterIdsDownFinished.get(book.getBookId()));

        Call<BaseEntity> call;
        if (user == null) {
            call = com.brimenix.mlreader.http.Service.getApi().downloadRecordUnLogin(book.getBookId(), TDevice.getDeviceId(), chapterIdsDownFinished.get(book.getBookId()), chapterVipsDownFinished.get(book.getBookId()));
        } else {
            call = com.brimenix.mlreader.http.Service.getApi().downloadRecordLogin(book.getBookId(), user.getMemberId(), TDevice.getDeviceId(), chapterIdsDownFinished.get(book.getBookId()), chapterVipsDownFinished.get(book.getBookId()));
        }
        call.enqueue(new CBImpl<BaseEntity>() {
            @Override
            protected void success(BaseEntity baseEntity) {
                TLog.e("上传下载成功的章节信息成功");
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                TLog.e("上传下载成功的章节信息失败" + error);
            }
        });
    }

    /**
     * A chapter with no text URL is skipped outright: it is neither recorded as finished nor given
     * a progress broadcast.
     */
    private void downloadChapterContent(final Chapter chapter, User user, int progress) {
        if (TextUtils.isEmpty(chapter.getTxtUrl()))
            return;

        String path = FileUtil.getBookPath(chapter.getBookId() + "", chapter.getOrderId());
        // A file already on disk counts as finished, and its row is updated (update=true) rather
        // than inserted.
        if (FileUtil.isFileExist(path)) {
            saveDownloadFinishChapter(chapter);
            chapter.setPath(path);
            saveChapterContentToDatabase(chapter, user, true);
        } else {
            // Without a network, an error broadcast is sent, yet the request below still runs; its
            // IOException is caught and the chapter is left out.
            if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                Intent intent = new Intent("com.brimenix.mlreader.download_error");
                sendBroadcast(intent);
            }
            Request request = new Request.Builder().url(chapter.getTxtUrl()).build();
            try {
                // execute() blocks, which is allowed here only because this runs on the
                // AsyncTask's pool thread.
                Response response = client.newCall(request).execute();
                TLog.e("BookDownloadService " + response.body().contentLength());
                // contentLength() is -1 when the length is unknown, so only an explicit 0 is
                // rejected. A progress broadcast is sent only after the chapter is saved.
                if (response.isSuccessful() && response.body().contentLength() != 0) {
                    saveChapter(chapter, user, response.body().byteStream());
                    Intent intent = new Intent("com.brimenix.mlreader.downloading");
                    intent.putExtra("progress", progress);
                    intent.putExtra("bookId", chapter.getBookId());
                    sendBroadcast(intent);
                }
                // Closing releases the connection. If execute() throws, there is no response to
                // close.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the chapter's id and VIP flag to the book's strings, or starts each string when it
     * is empty; e.g. "12" plus chapter 13 gives "12,13".
     */
    private void saveDownloadFinishChapter(Chapter chapter) {
        String str;
        if (TextUtils.isEmpty(chapterIdsDownFinished.get(chapter.getBookId())))
            str = "" + chapter.getChapterId();
        else
            str = chapterIdsDownFinished.get(chapter.getBookId()) + "," + chapter.getChapterId();
        chapterIdsDownFinished.put(chapter.getBookId(), str);

        String vipStr;
        if (TextUtils.isEmpty(chapterVipsDownFinished.get(chapter.getBookId())))
            vipStr = "" + chapter.getIsVip();
        else
            vipStr = chapterVipsDownFinished.get(chapter.getBookId()) + "," + chapter.getIsVip();
        chapterVipsDownFinished.put(chapter.getBookId(), vipStr);
    }

    /**
     * Writes the chapter name line to the file, then the body stream. Only when both writes
     * succeed is the path set and the chapter recorded as finished; the database insert happens
     * either way.
     */
    private void saveChapter(final Chapter chapter, User user, InputStream is) {
        String path = FileUtil.getBookPath(chapter.getBookId() + "", chapter.getOrderId());
        boolean isNameWrite = FileUtil.writeFiles(path, chapter.getChapterName() + "\r\n");
        boolean isFileWrite = FileUtil.writeFile(path, is, true);
        if (isNameWrite && isFileWrite) {
            chapter.setPath(path);
            saveDownloadFinishChapter(chapter);
        }
        saveChapterContentToDatabase(chapter, user, false);
    }

    /**
     * Marks the chapter with source 1, then updates the existing row for chapters found on disk or
     * inserts a new one for fresh downloads.
     */
    private void saveChapterContentToDatabase(final Chapter chapter, User user, boolean update) {
        chapter.setSource(1);
        if (update)
            GreenDaoHelper.getInstance().saveChapterContent(chapter, user);
        else
            GreenDaoHelper.getInstance().insertChapterContent(chapter, user);
    }
}
