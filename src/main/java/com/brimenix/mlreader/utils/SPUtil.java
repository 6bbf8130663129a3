/*
 * Stores small app settings and the user's book lists in Android SharedPreferences, split over the
 * files "config", "book", "isVip", "user" and "channels". A book list is a comma-joined id string
 * in "book", with a parallel comma-joined string of vip flags in "isVip" under the same key text,
 * so the n-th flag belongs to the n-th id. Before login a list sits under its bare base key; after
 * login the member id is prefixed to that key, so each account keeps its own copy. The logged-in
 * User is Java-serialized into a string and kept in "user". Every write uses commit, so each call
 * blocks until the value is stored.
 */
package com.brimenix.mlreader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SPUtil {

    /**
     * Name of the preference file holding app-wide flags such as first install, the no-wifi tip,
     * the device id and the sync reminder.
     */
    private static String config = "config";
    /**
     * Base key of a book-id list; the after-login variant prefixes the member id, so member 42
     * uses "42readRecordBookIds".
     */
    public static String readRecordBookIds = "readRecordBookIds";
    public static String bookIdsAddFailed = "bookIdsAddFailed";
    public static String bookIdsDeleteFailed = "bookIdsDeleteFailed";
    /**
     * The flag keys carry the same text as their id keys, and the two lists live in different
     * files; this lets addIsVips and deleteIsVips look up the matching ids with getBookIds(key).
     */
    public static String readRecordIsVips = "readRecordBookIds";
    public static String isVipsAddFailed = "bookIdsAddFailed";
    public static String isVipsDeleteFailed = "bookIdsDeleteFailed";

    /**
     * Keys in the "book" file for the time and count written by saveRecommendBookCloseInfo.
     */
    public static String closeTimeKey = "close_time";
    public static String closeNumKey = "close_num";
    public static String deviceIdKey = "deviceId";
    public static String bookSyncRemind = "book_sync_remind";

    /**
     * Both values go into one commit, so the time and the count are always written together.
     */
    public static void saveRecommendBookCloseInfo(long time, int closeNumber) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("book", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(closeTimeKey, time);
        edit.putInt(closeNumKey, closeNumber);
        edit.commit();
    }

    /**
     * Returns 0 when no time has been saved yet.
     */
    public static long getRecommedBookCloseTime() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("book", Context.MODE_PRIVATE);
        return sp.getLong(closeTimeKey, 0);
    }

    /**
     * Returns 0 when no count has been saved yet.
     */
    public static int getRecommedBookCloseNumber() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("book", Context.MODE_PRIVATE);
        return sp.getInt(closeNumKey, 0);
    }

    public static void saveSelectedBookChannel(long id) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("channels", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("id", id);
        edit.commit();
    }

    public static long getSelectedBookChannel() {
        // Falls back to a fixed channel id when none has been saved.
        return MyApplication.getContext().getSharedPreferences("channels", Context.MODE_PRIVATE).getLong("id", 4997);
    }

    /**
     * Turns an object into a string that fits a preference value: Java serialization to bytes,
     * bytes to chars, then URL encoding; getObject undoes each step in reverse order.
     */
    private static String serialize(Object obj) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String serStr = null;
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            // ISO-8859-1 maps every byte to exactly one char, so no byte is lost on the way into a
            // String; getObject must use the same charset to get the bytes back.
            serStr = byteArrayOutputStream.toString("ISO-8859-1");
            // URL encoding turns the raw chars, control bytes included, into plain ASCII text.
            serStr = URLEncoder.encode(serStr, "UTF-8");
            objectOutputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            TLog.e("SharedPreferencesUtils IOException" + e.getCause());
        }
        // Stays null when writeObject throws, and saveUser then stores null under "user".
        return serStr;
    }

    /**
     * Reverses serialize: URL-decodes, turns the chars back into bytes with ISO-8859-1 and reads
     * one object. A null or empty string, or any failure while reading, gives null, since each
     * exception is only printed.
     */
    public static Object getObject(String str) {
        Object obj = null;
        String redStr;
        if (!TextUtils.isEmpty(str)) {
            try {
                redStr = URLDecoder.decode(str, "UTF-8");
                ByteArrayInputStream bais = new ByteArrayInputStream(
                        redStr.getBytes("ISO-8859-1"));
                ObjectInputStream objectInputStream = new ObjectInputStream(bais);
                obj = objectInputStream.readObject();
                objectInputStream.close();
                bais.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Null when no user is saved or the stored data can't be read; the cast throws
     * ClassCastException if the stored object is not a User.
     */
    public static User getUser() {
        String userStr = SPUtil.getSharedPreferencesUser();
        return (User) SPUtil.getObject(userStr);
    }

    public static void saveMobile(String mobile) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("mobile", mobile);
        edit.commit();
    }

    public static String getMobile() {
        // Empty string when no number is saved.
        return MyApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("mobile", "");
    }

    // 存入User对象
    public static void saveUser(User user) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Shares the "user" file with "mobile"; getSharedPreferencesUser reads it back with a null
        // default, which getObject turns into a null user.
        edit.putString("user", serialize(user));
        edit.commit();
    }

    public static String getSharedPreferencesUser() {
        return MyApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", null);
    }

    public static boolean isFirstInstall() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(config, Context.MODE_PRIVATE);
        // True until setInstalled has run once.
        return sp.getBoolean("first_install", true);
    }

    public static void setInstalled() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("first_install", false);
        edit.commit();
    }

    /**
     * Ids are added before flags on purpose: addIsVips compares the flag count with the id count,
     * so the id list must already hold the new id before its flag can be appended.
     */
    public static void saveBookIdsAndIsVipsAddFailBeforeLogin(String bookIds, String isVips) {
        SPUtil.addBookIds(bookIds, SPUtil.bookIdsAddFailed);
        SPUtil.addIsVips(isVips, SPUtil.isVipsAddFailed);
    }

    /**
     * Same writes as the before-login version, under keys prefixed by the member id.
     */
    public static void saveBookIdsAddFailedAfterLogin(String bookIds, String isVips, User user) {
        SPUtil.addBookIds(bookIds, user.getMemberId() + SPUtil.bookIdsAddFailed);
        SPUtil.addIsVips(isVips, user.getMemberId() + SPUtil.isVipsAddFailed);
    }

    /**
     * Takes isVips before bookIds, unlike the other save methods; saveReadRecordBookIdsLogin
     * passes its arguments in this order.
     */
    public static void saveReadRecordBookIdsAfterLogin(String isVips, String bookIds, User user) {
        SPUtil.addBookIds(bookIds, user.getMemberId() + SPUtil.readRecordBookIds);
        SPUtil.addIsVips(isVips, user.getMemberId() + SPUtil.readRecordIsVips);
    }

    public static void saveReadRecordBookIdsBeforeLogin(String bookIds, String isVips) {
        SPUtil.addBookIds(bookIds, SPUtil.readRecordBookIds);
        SPUtil.addIsVips(isVips, SPUtil.readRecordIsVips);
    }

    public static void saveBookIdsDeleteFailedBeforeLogin(String bookIds, String isVips) {
        SPUtil.addBookIds(bookIds, SPUtil.bookIdsDeleteFailed);
        SPUtil.addIsVips(isVips, SPUtil.isVipsDeleteFailed);
    }

    public static void saveBookIdsDeleteFailedAfterLogin(String bookIds, String isVips, User user) {
        SPUtil.addBookIds(bookIds, user.getMemberId() + SPUtil.bookIdsDeleteFailed);
        SPUtil.addIsVips(isVips, user.getMemberId() + SPUtil.isVipsDeleteFailed);
    }

    /**
     * Swaps the arguments into the order saveReadRecordBookIdsAfterLogin expects.
     */
    public static void saveReadRecordBookIdsLogin(String bookIds, String isVips, User user) {
        saveReadRecordBookIdsAfterLogin(isVips, bookIds, user);
    }

    /**
     * Performs the same writes as saveReadRecordBookIdsBeforeLogin.
     */
    public static void saveReadRecordBookIdsUnLogin(String bookIds, String isVips) {
        SPUtil.addBookIds(bookIds, SPUtil.readRecordBookIds);
        SPUtil.addIsVips(isVips, SPUtil.readRecordIsVips);
    }

    /**
     * Returns the set difference as a comma-joined string, or "" when nothing remains. The set
     * drops duplicates and keeps input order, so stored ids stay beside their vip flags. Example:
     * {"3","5","7"} minus {"5"} gives "3,7".
     */
    public static String filterBookIds(String[] originBookIds, String[] bookIdsFilter) {
        List<String> bookIdsNativeList = Arrays.asList(originBookIds);
        String bookIdsNativeValue;
        Set<String> set = new LinkedHashSet<String>();
        set.addAll(bookIdsNativeList);
        set.removeAll(Arrays.asList(bookIdsFilter));
        Iterator iterator = set.iterator();
        int bookSize = set.size();
        if (bookSize != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bookSize; i++) {
                sb.append(iterator.next() + ",");
            }
            bookIdsNativeValue = sb.substring(0, sb.length() - 1);
        } else {
            bookIdsNativeValue = "";
        }
        return bookIdsNativeValue;
    }

    /**
     * Removes the filter ids from the origin ids and returns {ids, flags} as two comma-joined
     * strings built in one loop, so the n-th flag is the map's value for the n-th id. Returns null
     * when no id remains. The HashSet drops duplicates but does not keep the input order.
     */
    public static String[] getBookIdsAndIsVipsArray(String[] originBookIds, String[] bookIdsFilter, Map<String, String> bookIdsAndIsVips) {
        String[] bookIdsAndIsVipsArray = new String[2];
        List<String> bookIdsNativeList = Arrays.asList(originBookIds);
        Set<String> set = new HashSet<String>();
        set.addAll(bookIdsNativeList);
        set.removeAll(Arrays.asList(bookIdsFilter));
        Iterator iterator = set.iterator();
        int bookSize = set.size();
        if (bookSize != 0) {
            StringBuilder sbBookIds = new StringBuilder();
            StringBuilder sbVips = new StringBuilder();
            for (int i = 0; i < bookSize; i++) {
                String bookId = String.valueOf(iterator.next());
                sbBookIds.append(bookId + ",");
                // An id missing from the map appends the text "null" as its flag, since string
                // concatenation turns a null value into that text.
                sbVips.append(bookIdsAndIsVips.get(bookId) + ",");
            }
            bookIdsAndIsVipsArray[0] = sbBookIds.substring(0, sbBookIds.length() - 1);
            bookIdsAndIsVipsArray[1] = sbVips.substring(0, sbVips.length() - 1);
        } else {
            bookIdsAndIsVipsArray = null;
        }
        return bookIdsAndIsVipsArray;
    }

    /**
     * Returns "" when bookId was the only entry, else the rest comma-joined. A HashSet is used, so
     * the remaining ids can come out in another order: ["3","5","7"] minus "5" gives 3 and 7 in
     * hash order.
     */
    public static String filterBookIds(String[] originBookIds, String bookId) {
        String s;
        List<String> bookIdsNativeList = Arrays.asList(originBookIds);
        // 2.1、若不存在bookId则返回"not exists"
        // 2.2、否则清除filterstr后返回
        if (bookIdsNativeList.indexOf(bookId) == -1) {
            s = "not exists";
        } else {
            Set<String> set = new HashSet<String>();
            set.addAll(bookIdsNativeList);
            set.remove(bookId);
            Iterator iterator = set.iterator();
            int bookSize = set.size();
            if (bookSize != 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < bookSize; i++) {
                    sb.append(iterator.next() + ",");
                }
                s = sb.substring(0, sb.length() - 1);
            } else {
                s = "";
            }
        }
        return s;
    }

    /**
     * Clearing writes "" rather than removing the key; the getters also default to "", so readers
     * see the same result either way.
     */
    public static void clearReadRecordBookIdsLogin(User user) {
        SPUtil.clearBookIds(user.getMemberId() + SPUtil.readRecordBookIds);
        SPUtil.clearIsVips(user.getMemberId() + SPUtil.readRecordIsVips);
    }

    public static void clearReadRecordBookIdsUnLogin() {
        SPUtil.clearBookIds(SPUtil.readRecordBookIds);
        SPUtil.clearIsVips(SPUtil.readRecordIsVips);
    }

    public static void clearBookAndIsVipsAddFailedBeforeLogin() {
        SPUtil.clearBookIds(SPUtil.bookIdsAddFailed);
        SPUtil.clearIsVips(SPUtil.isVipsAddFailed);
    }

    public static void clearBookAddFailedAfterLogin(User user) {
        SPUtil.clearBookIds(user.getMemberId() + SPUtil.bookIdsAddFailed);
        SPUtil.clearIsVips(user.getMemberId() + SPUtil.isVipsAddFailed);
    }

    public static void clearBookDeleteFailedBeforeLogin() {
        SPUtil.clearBookIds(SPUtil.bookIdsDeleteFailed);
        SPUtil.clearIsVips(SPUtil.isVipsDeleteFailed);
    }

    public static void clearBookDeleteFailedAfterLogin(User user) {
        SPUtil.clearBookIds(user.getMemberId() + SPUtil.bookIdsDeleteFailed);
        SPUtil.clearIsVips(user.getMemberId() + SPUtil.isVipsDeleteFailed);
    }

    /**
     * Writes "" under the key in the "book" file; clearIsVips does the same in "isVip", and the
     * two are always called as a pair.
     */
    private static void clearBookIds(String key) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("book", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, "");
        edit.commit();
    }

    private static void clearIsVips(String key) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("isVip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, "");
        edit.commit();
    }

    /**
     * Appends flags under key in the "isVip" file; the first value is stored as given, without the
     * count check. Example: stored ids "3,5,7" and flags "1,0" give 2 < 3, so flag x makes
     * "1,0,x"; with ids "3,5" the check 2 >= 2 returns early.
     */
    public static void addIsVips(String isVips, String key) {
        Log.e("isVips", "IsVips字符串:" + isVips);
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("isVip", Context.MODE_PRIVATE);
        String savedIsVips = sp.getString(key, "");
        String value;
        if (TextUtils.isEmpty(savedIsVips))
            value = isVips;
        else {
            // The flags stay in step with the ids stored under the same key: none is added for an
            // id that addBookIds skipped as a duplicate.
            if (savedIsVips.split(",").length >= getBookIds(key).split(",").length)
                return;
            value = savedIsVips + "," + isVips;
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Appends bookIds to the list under key in "book" unless it equals one stored id. The check
     * compares the whole argument with each stored id, so it finds a duplicate only when a single
     * id is passed: "3,5" against a stored "3" is appended. An empty stored list takes the
     * argument as is.
     */
    public static void addBookIds(String bookIds, String key) {
        Log.e("isVips", "bookIds字符串:" + bookIds);
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("book", Context.MODE_PRIVATE);
        String savedBookIds = sp.getString(key, "");
        String value;
        if (TextUtils.isEmpty(savedBookIds))
            value = bookIds;
        else {
            if (Arrays.asList(savedBookIds.split(",")).contains(bookIds))
                return;
            value = savedBookIds + "," + bookIds;
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    // 从添加失败记录中删除指定的bookIds和isVips
    public static void deleteAddFailedBookIdsAndIsVipsUnLogin(String bookIds) {
        // Flags go first: deleteIsVips picks which flags to drop by reading the stored ids, which
        // deleteBookIds then removes.
        SPUtil.deleteIsVips(bookIds, SPUtil.isVipsAddFailed);
        SPUtil.deleteBookIds(bookIds, SPUtil.bookIdsAddFailed);
    }

    // 从当前用户的添加失败记录中删除指定的bookIds和isVips
    public static void deleteAddFailedBookIdsAndIsVipsLogin(String bookIds, User user) {
        SPUtil.deleteIsVips(bookIds, user.getMemberId() + SPUtil.isVipsAddFailed);
        SPUtil.deleteBookIds(bookIds, user.getMemberId() + SPUtil.bookIdsAddFailed);
    }

    // 从阅读记录中删除指定的bookIds和isVips
    public static void deleteReadRecordBookIdsAndIsVipsUnLogin(String bookIds) {
        SPUtil.deleteIsVips(bookIds, SPUtil.readRecordIsVips);
        SPUtil.deleteBookIds(bookIds, SPUtil.readRecordBookIds);
    }

    // 从当前用户的阅读记录中删除指定的bookIds和isVips
    public static void deleteReadRecordBookIdsAndIsVipsLogin(String bookIds, User user) {
        SPUtil.deleteIsVips(bookIds, user.getMemberId() + SPUtil.readRecordIsVips);
        SPUtil.deleteBookIds(bookIds, user.getMemberId() + SPUtil.readRecordBookIds);
    }

    /**
     * Drops the flags stored beside the given ids, so it runs before the ids themselves are deleted.
     */
    public static void deleteIsVips(String bookIds, String key) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("isVip", Context.MODE_PRIVATE);
        String[] isVips = sp.getString(key, "").split(",");
        String[] savedBookIds = getBookIds(key).split(",");
        List<String> deleted = Arrays.asList(bookIds.split(","));
        String savedIsVips = "";
        // Walks flags and ids side by side and keeps each flag whose id is not being deleted,
        // stopping at the shorter list. Example: ids "3,5,7", flags "1,0,1", deleting "5" leaves
        // "1,1".
        for (int i = 0; i < isVips.length && i < savedBookIds.length; i++) {
            if (!deleted.contains(savedBookIds[i]))
                savedIsVips += (savedIsVips.isEmpty() ? "" : ",") + isVips[i];
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, savedIsVips);
        edit.commit();
    }

    /**
     * Uses the order-keeping filterBookIds, so the remaining ids stay in their stored order, the
     * same order in which deleteIsVips kept the flags.
     */
    public static void deleteBookIds(String bookIds, String key) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("book", Context.MODE_PRIVATE);
        // An empty stored value splits into one empty string, and filterBookIds then returns ""
        // again.
        String savedBookIds = sp.getString(key, "");
        savedBookIds = SPUtil.filterBookIds(savedBookIds.split(","), bookIds.split(","));
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, savedBookIds);
        edit.commit();
    }

    /**
     * These getters read the member-prefixed keys; each returns "" when nothing is stored.
     */
    public static String getIsVipsAddFailedAfterLogin(User user) {
        return SPUtil.getIsVips(user.getMemberId() + SPUtil.isVipsAddFailed);
    }

    public static String getReadRecordIsVipsAfterLogin(User user) {
        return SPUtil.getIsVips(user.getMemberId() + SPUtil.readRecordIsVips);
    }

    public static String getIsVipsDeleteFailedAfterLogin(User user) {
        return SPUtil.getIsVips(user.getMemberId() + SPUtil.isVipsDeleteFailed);
    }

    public static String getBookIdsAddFailedAfterLogin(User user) {
        return SPUtil.getBookIds(user.getMemberId() + SPUtil.bookIdsAddFailed);
    }

    public static String getReadRecordAfterLogin(User user) {
        return SPUtil.getBookIds(user.getMemberId() + SPUtil.readRecordBookIds);
    }

    public static String getBookIdsDeleteFailedAfterLogin(User user) {
        return SPUtil.getBookIds(user.getMemberId() + SPUtil.bookIdsDeleteFailed);
    }

    public static String getBookIds(String key) {
        return MyApplication.getContext().getSharedPreferences("book", Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getIsVips(String key) {
        return MyApplication.getContext().getSharedPreferences("isVip", Context.MODE_PRIVATE).getString(key, "");
    }

    // 仅在wifi下下载小说
    public static void onlyWifiDownload(boolean onlyWifi) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Writes the same key that isDownloadNeedTipWithoutWifi reads, so passing true here also
        // makes that method return true.
        edit.putBoolean(remindNoWifi, onlyWifi);
        edit.commit();
    }

    /**
     * Key shared by onlyWifiDownload and isDownloadNeedTipWithoutWifi; as a static field it is set
     * when the class loads, before any method runs, even though it is declared below its first
     * use.
     */
    public static String remindNoWifi = "tip";

    // 书籍下载时是否需要提示无wifi
    public static boolean isDownloadNeedTipWithoutWifi() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(config, Context.MODE_PRIVATE);
        // True when nothing has been saved.
        return sp.getBoolean(remindNoWifi, true);
    }

    // 保存设备的deviceId
    public static void saveDeviceId(String deviceId) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(deviceIdKey, deviceId);
        edit.commit();
    }

    // 获取设备的deviceId
    public static String getDeviceId() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(config, Context.MODE_PRIVATE);
        // Empty when none is saved; TDevice.getDeviceId fills it on first use.
        return sp.getString(deviceIdKey, "");
    }

    public static boolean needSyncRemind() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(config, Context.MODE_PRIVATE);
        // False until saveSyncRemind(true) is called.
        return sp.getBoolean(bookSyncRemind, false);
    }

    public static void saveSyncRemind(boolean needRemind) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(bookSyncRemind, needRemind);
        edit.commit();
    }
}
