/*
 * Holds one chapter's data. The eleven-argument constructor sets every field except content and
 * txtUrl. Those two have getters but no setter and no constructor argument, so nothing in this
 * class ever gives them a value.
 */
package com.brimenix.mlreader.bean;

/**
 * 章节信息
 * 本地章节表（CHAPTER），content 与 txtUrl 只来自服务器，不保存数据库
 */
public class Chapter {
    /**
     * Boxed, so unlike the other numeric fields it can be null, and getChapterId may return null.
     */
    private Long chapterId;
    private long bookId;
    private int isVip;          //0免费，1收费
    private int orderId;        //章节序号，从1开始
    private long wordsCount;
    private double salePrice;   //章节价格（书币）
    private int source;         //来源：0缓存，1下载
    /**
     * All owners sit in one string; for example, "3,17" lists members 3 and 17, so checking
     * ownership means splitting on commas.
     */
    private String memberId;    //拥有本章的会员id，逗号分隔
    private boolean beforeLogin;
    private String path;        //本地txt保存路径
    private String chapterName;
    /**
     * 章节内容
     * 不保存数据库
     */
    private String content;
    /**
     * 章节下载地址
     * 不保存数据库
     */
    private String txtUrl;

    /**
     * The arguments follow the field order from chapterId to chapterName, so a caller that swaps
     * two of the same type, such as path and chapterName, compiles but stores wrong data.
     */
    public Chapter(Long chapterId, long bookId, int isVip, int orderId, long wordsCount, double salePrice,
                   int source, String memberId, boolean beforeLogin, String path, String chapterName) {
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.isVip = isVip;
        this.orderId = orderId;
        this.wordsCount = wordsCount;
        this.salePrice = salePrice;
        this.source = source;
        this.memberId = memberId;
        this.beforeLogin = beforeLogin;
        this.path = path;
        this.chapterName = chapterName;
    }

    /**
     * Leaves chapterId, memberId, path, chapterName, content and txtUrl null, the numbers zero and
     * beforeLogin false.
     */
    public Chapter() {
    }

    public Long getChapterId() {
        return chapterId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public long getWordsCount() {
        return wordsCount;
    }

    public void setWordsCount(long wordsCount) {
        this.wordsCount = wordsCount;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Uses the get prefix rather than is for this boolean, so code that looks the property up by
     * accessor name must use getBeforeLogin.
     */
    public boolean getBeforeLogin() {
        return beforeLogin;
    }

    public void setBeforeLogin(boolean beforeLogin) {
        this.beforeLogin = beforeLogin;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns null unless the field was filled by something other than this class's constructors
     * and setters.
     */
    public String getTxtUrl() {
        return txtUrl;
    }

    @Override
    public String toString() {
        // Leaves out wordsCount, content and txtUrl, so a logged chapter never prints its text.
        return "Chapter{" +
                "chapterId=" + chapterId +
                ", bookId=" + bookId +
                ", isVip=" + isVip +
                ", orderId=" + orderId +
                ", salePrice=" + salePrice +
                ", source=" + source +
                ", memberId='" + memberId + '\'' +
                ", beforeLogin=" + beforeLogin +
                ", path='" + path + '\'' +
                ", chapterName='" + chapterName + '\'' +
                '}';
    }
}
