/*
 * Finds the folder for reading files and guesses a text file's encoding from at most its first 64
 * KB.
 */
package com.brimenix.mlreader.read.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * 阅读文件工具
 */
public class FileUtils {

    /**
     * 阅读文件的根目录：应用的外部文件目录，没有时用内部文件目录
     */
    public static String createRootPath(Context context) {
        // Returns null when external storage is not available, so the internal files folder is
        // used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getPath();
    }

    /**
     * 判断文件编码：能按 UTF-8 解码即 UTF-8，否则 GBK
     */
    public static String getCharset(String path) {
        byte[] head = new byte[64 * 1024];
        int len = 0;
        try {
            InputStream in = new FileInputStream(path);
            int n;
            // A read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends; for example, a 10 KB file leaves len at 10240.
            while (len < head.length && (n = in.read(head, len, head.length - len)) > 0) {
                len += n;
            }
            in.close();
        } catch (IOException e) {
            // A missing or unreadable file is reported as UTF-8.
            return "UTF-8";
        }
        // When only the start of a longer file was read, a character cut at its end is not an error.
        CoderResult result = Charset.forName("UTF-8").newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(head, 0, len), CharBuffer.allocate(len), len < head.length);
        // Any malformed or unmappable UTF-8 sequence gives GBK, and an empty file decodes without
        // error and counts as UTF-8.
        return result.isError() ? "GBK" : "UTF-8";
    }
}
