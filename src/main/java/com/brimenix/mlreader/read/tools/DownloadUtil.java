/*
 * Starts a background download of a book: once the book and network checks pass, it converts the
 * book, its download record and its chapter list to JSON with the shared Gson instance and sends
 * all three to BookDownloadService in one Intent.
 */
package com.brimenix.mlreader.read.tools;

import android.content.Context;
import android.content.Intent;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.DownloadBook;
import com.brimenix.mlreader.read.BookDownloadService;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.Toast;

import java.util.List;

/**
 * 下载工具类
 */

public class DownloadUtil {
    /**
     * 下载书本
     *
     */
    public static void doDownloadBook(Book book, DownloadBook downloadBook, List<Chapter> chapterList, Context context) {
        //1.校验传参
        if (book == null) {
            return;
        }
        //2.校验网络连接
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // With no network the user only sees a toast, and no service is started.
            Toast.showSingleToast("请检查网络连接");
            return;
        }
        //3.请求后台服务，下载书本
        Intent intent = new Intent(context, BookDownloadService.class);
        // Only book is null-checked, so downloadBook and chapterList can arrive as serialized
        // nulls; the service reads the extras by these same keys.
        intent.putExtra(ReaderConstant.Name.BOOK, GsonUtil.defaultGson().toJson(book));
        intent.putExtra("downloadBookInfo", GsonUtil.defaultGson().toJson(downloadBook));
        intent.putExtra("chapterList", GsonUtil.defaultGson().toJson(chapterList));
        context.startService(intent);
    }
}
