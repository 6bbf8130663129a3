/*
 * Builds chapter file paths under ReaderConstant.BASE_PATH and checks, deletes and writes those
 * files. Every write goes through open, which creates any missing parent directories first. Write
 * failures are logged through TLog and returned as false rather than thrown.
 */
package com.brimenix.mlreader.utils;

import com.brimenix.mlreader.read.tools.ReaderConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 章节文件：ReaderConstant.BASE_PATH/书籍id/章节序号.txt
 */
public class FileUtil {

    public static String getBookPath(String bookId, int orderId) {
        // Example: bookId "abc" and orderId 12 give BASE_PATH + "abc/12.txt" where the separator
        // is a slash.
        return ReaderConstant.BASE_PATH + bookId + File.separator + orderId + ".txt";
    }

    /**
     * 与 getBookPath 同一个文件，目录不存在时先创建
     */
    public static File getChapterFile(String bookId, int orderId) {
        File file = new File(getBookPath(bookId, orderId));
        file.getParentFile().mkdirs();
        return file;
    }

    public static boolean isFileExist(String path) {
        // False for null, a missing path or a directory.
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * 覆盖写入文本
     */
    public static boolean writeFiles(String path, String text) {
        try {
            OutputStream out = open(path, false);
            // Always encoded as UTF-8, whatever the platform's default charset.
            out.write(text.getBytes("UTF-8"));
            out.close();
            return true;
        } catch (IOException e) {
            TLog.e("writeFiles " + e.getMessage());
            return false;
        }
    }

    public static boolean writeFile(String path, InputStream in) {
        return writeFile(path, in, false);
    }

    /**
     * Copies in 8 KB chunks until read returns -1; append false truncates the file first, true
     * adds to its end. Both streams are closed on success.
     */
    public static boolean writeFile(String path, InputStream in, boolean append) {
        try {
            OutputStream out = open(path, append);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            TLog.e("writeFile " + e.getMessage());
            return false;
        }
    }

    private static OutputStream open(String path, boolean append) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return new FileOutputStream(file, append);
    }
}
