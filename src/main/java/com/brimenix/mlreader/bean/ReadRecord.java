/*
 * Plain data holder for one reading record: which user read which book, the chapter, the start and
 * end positions, and a flag for records made before login. Values come in through the all-argument
 * constructor or the setters and go out through the getters. Nothing here checks that the start
 * comes before the end or that the ids are positive.
 */
package com.brimenix.mlreader.bean;

public class ReadRecord {
    /**
     * Boxed Long so it can be null; the other ids are primitives and read as 0 when unset.
     */
    private Long readRecordId;
    private long userId;                 //用户id
    private long bookId;                 //书id
    private int orderId;                 //章节id
    private int startPos;                //开始页
    private int endPos;                  //结束页
    private boolean beforeLogin;         //是否是登录前记录

    /**
     * @param beforeLogin 判断是否是登陆前
     */
    public ReadRecord(Long readRecordId, long userId, long bookId, int orderId, int startPos, int endPos, boolean beforeLogin) {
        this.readRecordId = readRecordId;
        this.userId = userId;
        this.bookId = bookId;
        this.orderId = orderId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.beforeLogin = beforeLogin;
    }

    /**
     * Leaves every field at its default: a null record id, zeros for the numbers and false for
     * beforeLogin.
     */
    public ReadRecord() {
    }

    public Long getReadRecordId() {
        return readRecordId;
    }

    public void setReadRecordId(Long readRecordId) {
        this.readRecordId = readRecordId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Uses the get prefix rather than is, although the field is a boolean.
     */
    public boolean getBeforeLogin() {
        return beforeLogin;
    }

    public void setBeforeLogin(boolean beforeLogin) {
        this.beforeLogin = beforeLogin;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
