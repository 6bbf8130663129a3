/*
 * Keeps reader preferences (font size, typeface path, brightness, line spacing, theme) in the
 * ReaderSpUtils key-value store and reading positions in the GreenDao database, all behind one
 * lazily created shared instance. Every getter returns a default when nothing has been saved.
 */
package com.brimenix.mlreader.read.manager;

import com.brimenix.mlreader.bean.ReadRecord;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.read.tools.ReaderSpUtils;
import com.brimenix.mlreader.utils.ScreenUtils;
import com.brimenix.mlreader.utils.TLog;

public class SettingManager {

    private static final String TYPEFACE_KEY = "typeFacePath";

    private static volatile SettingManager manager;

    /**
     * The first call creates the instance and stores it in the static field, and later calls
     * return that same object.
     */
    public static SettingManager getInstance() {
        SettingManager callback;
        if (manager != null) {
            callback = manager;
        } else {
            callback = new SettingManager();
            manager = callback;
        }
        return callback;
    }

    /**
     * Stores pixels, matching getReadFontSize, which falls back to 16dp converted to pixels.
     */
    public void saveFontSize(int fontSizePx) {
        ReaderSpUtils.getInstance().putInt("readFontSize", fontSizePx);
    }

    public int getReadFontSize() {
        return ReaderSpUtils.getInstance().getInt("readFontSize", ScreenUtils.dpToPxInt(16f));
    }

    public void setTypeFacePath(String typeFacePath) {
        ReaderSpUtils.getInstance().putString(TYPEFACE_KEY, typeFacePath);
    }

    public String getTypeFacePath() {
        return ReaderSpUtils.getInstance().getString(TYPEFACE_KEY, "");
    }

    /**
     * 获取阅读亮度，未保存时取当前屏幕亮度
     */
    public int getReadBrightness() {
        // Reads and writes share the key from getLightnessKey, so once a percent is saved it
        // replaces the screen-brightness fallback on every later read.
        return ReaderSpUtils.getInstance().getInt(getLightnessKey(), (int) ScreenUtils.getScreenBrightness(MyApplication.getContext()));
    }

    /**
     * 保存当前屏幕亮度值
     */
    public void saveReadBrightness(int percent) {
        ReaderSpUtils.getInstance().putInt(getLightnessKey(), percent);
    }

    public int getLineSpace() {
        // fontStyle selects the spacing: 0 gives 12dp, 1 gives 15dp, 2 gives 5dp, and any other
        // value keeps the 12dp set below.
        int lineSpaceStyle = ReaderSpUtils.getInstance().getInt("fontStyle", 0);

        int lineSpace = ScreenUtils.dpToPxInt(12f);

        switch (lineSpaceStyle) {
            case 0:
                lineSpace = ScreenUtils.dpToPxInt(12f);
                break;
            case 1:
                lineSpace = ScreenUtils.dpToPxInt(15f);
                break;
            case 2:
                lineSpace = ScreenUtils.dpToPxInt(5f);
                break;
        }

        return lineSpace;
    }

    private String getLightnessKey() {
        return "readLightness";
    }

    /**
     * 存储当前阅读章节的 orderId onset offset
     */
    public synchronized void saveReadProgress(long bookId, int currentChapter, int m_mbBufBeginPos, int m_mbBufEndPos) {
        // A fresh record is built on each call, and synchronized keeps concurrent saves from
        // interleaving their inserts.
        ReadRecord readRecord = new ReadRecord();
        readRecord.setBookId(bookId);
        readRecord.setOrderId(currentChapter);
        readRecord.setStartPos(m_mbBufBeginPos);
        readRecord.setEndPos(m_mbBufEndPos);

        GreenDaoHelper.getInstance().insertReadRecord(readRecord);
    }

    /**
     * @return 获取阅读位置
     */

    public int[] getReadProgress(long bookId, User user) {
        TLog.e("SettingManager getReadProgress " + String.valueOf(bookId));
        int orderId = 0;
        int startPos = 0;
        int endPos = 0;
        // Returns {orderId, startPos, endPos}. With no stored record for this book and user the
        // result is {1, 0, 0}, meaning order id 1 at offset zero.
        ReadRecord readRecord = GreenDaoHelper.getInstance().queryReadRecord(bookId, user);
        if (readRecord != null) {
            orderId = readRecord.getOrderId();
            startPos = readRecord.getStartPos();
            endPos = readRecord.getEndPos();
        } else {
            orderId = 1;
        }
        TLog.e("SettingManager getReadProgress " + orderId + "   " + startPos + "   " + endPos);
        return new int[]{orderId, startPos, endPos};
    }

    public void saveReadTheme(int theme) {
        ReaderSpUtils.getInstance().putInt("readTheme", theme);
    }

    public int getReadTheme() {
        // While the isNight flag is true this returns NIGHT whatever saveReadTheme stored.
        // Otherwise it returns the saved theme, defaulting to READ_BG_01.
        return ReaderSpUtils.getInstance().getBoolean("isNight", false) ? ThemeManager.NIGHT :
                ReaderSpUtils.getInstance().getInt("readTheme",
                        ThemeManager.READ_BG_01);
    }

}
