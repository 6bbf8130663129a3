/*
 * Models one book, whether from the store or on the local shelf. The fifteen-argument constructor
 * fills the fields that carry no 不保存数据库 note. The remaining listing and download fields, marked as
 * not stored, are filled afterwards through setters that return this, so they can be chained.
 * Identity rests on bookId alone through equals and hashCode, so two objects built from different
 * sources for the same bookId count as the same book. getState is worked out from fullFlag, not
 * read from a stored field.
 */
package com.brimenix.mlreader.bean;

import java.util.Date;

/**
 * 书城图书信息
 * 本地图书信息表
 */
public class Book {
    /**
     * Boxed Long, so unlike bookId it can be null, for example after the no-argument constructor.
     * equals and hashCode never read it.
     */
    private Long Id;
    /**
     * This is the only field that equals and hashCode read. Two Books with the same bookId are
     * equal even when every other field differs.
     */
    private long bookId;
    private String bookName;    //书名
    private String imgUrl;      //书籍封面存储路径
    private String path;        //本地txt保存路径
    private Date newChapterTime;        //最新一章发表时间
    /**
     * An int flag rather than a boolean, and any value is stored as given.
     */
    private int isVip;          //是否vip专享
    /**
     * 小说完结标示,0小说还未完结，其他为小说完结
     */
    private int fullFlag;
    /**
     * Set through the constructor or setType. No check limits the value.
     */
    private int type;           //图书分组类型:本地导入/下载书籍

    /**
     * Shared by two accessor pairs: getIsLogin/setIsLogin and getBeforeLogin/setBeforeLogin read
     * and write this same field.
     */
    private boolean beforeLogin;
    private long openTime;     //最近一次打开时间

    /**
     * Kept apart from imgUrl, and no method here copies one into the other.
     */
    private String Cover;
    private boolean isAutoSubscribe;        //是否自动订阅购买
    private long userId;            //用户id
    /**
     * An int rather than a boolean, taken unchanged from the constructor or setIsUpdated.
     */
    private int isUpdated;          //书籍是否有更新
    /**
     * 书籍是否已下载完成
     * 不保存数据库
     */
    private boolean isDownload;     //书籍是否已下载
    /**
     * 书籍下载进度
     * 不保存数据库
     */
    private int downloadProgress;   //下载进度
    /**
     * 书籍下载状态
     * 不保存数据库
     */
    private String downloadState;   //下载状态

    private String newChapterName;  //最新章节名
    /**
     * 图书简介
     * 不保存数据库
     */
    private String intro;
    /**
     * 图书作者
     * 不保存数据库
     */
    private String authorName;
    /**
     * 作品字数
     * 不保存数据库
     */
    private long wordsCount;
    /**
     * 图书供应商
     * 不保存数据库
     */
    private String partnerName;
    /**
     * 主分类名称
     * 不保存数据库
     */
    private String categoryName;
    /**
     * 图书售价
     * 不保存数据库
     */
    private String salePrice;
    /**
     * 图书状态：已完结/连载中
     * 不保存数据库
     */
    private String state;


    /**
     * Takes the fifteen values in this exact order, which differs from nothing else here.
     * newChapterName and all the 不保存数据库 fields are left at their defaults and must be set
     * afterwards.
     */
    public Book(Long Id, long bookId, String bookName, String imgUrl, String path, Date newChapterTime,
                int isVip, int fullFlag, int type, boolean beforeLogin, long openTime, String Cover, boolean isAutoSubscribe, long userId, int isUpdated) {
        this.Id = Id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.imgUrl = imgUrl;
        this.path = path;
        this.newChapterTime = newChapterTime;
        this.isVip = isVip;
        this.fullFlag = fullFlag;
        this.type = type;
        this.beforeLogin = beforeLogin;
        this.openTime = openTime;
        this.Cover = Cover;
        this.isAutoSubscribe = isAutoSubscribe;
        this.userId = userId;
        this.isUpdated = isUpdated;
    }

    /**
     * Leaves Id and every String null, the numbers 0 and the booleans false, so getState reports
     * 连载中 until fullFlag is set.
     */
    public Book() {
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsUpdated() {
        return isUpdated;
    }

    public void setIsUpdated(int isUpdated) {
        this.isUpdated = isUpdated;
    }

    public Date getNewChapterTime() {
        return newChapterTime;
    }

    public void setNewChapterTime(Date newChapterTime) {
        this.newChapterTime = newChapterTime;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    /**
     * Worked out on each call from fullFlag, not read from the state field. fullFlag 0 gives 连载中,
     * and 1, 2 or -1 all give 已完结.
     */
    public String getState() {
        return fullFlag == 0 ? "连载中" : "已完结";
    }


    public String getIntro() {
        return intro;
    }

    /**
     * Like the other store and download setters, it returns this so calls can chain, e.g. new
     * Book().setIntro(i).setAuthorName(a). Setters such as setBookName return void and end a
     * chain.
     */
    public Book setIntro(String intro) {
        this.intro = intro;
        return this;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public Book setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
        return this;
    }

    public String getDownloadState() {
        return downloadState;
    }

    public Book setDownloadState(String downloadState) {
        this.downloadState = downloadState;
        return this;
    }

    public boolean isDownload() {
        return isDownload;
    }

    /**
     * The field is named isDownload, so this setter and the isDownload() getter both reach it.
     */
    public Book setDownload(boolean download) {
        isDownload = download;
        return this;
    }

    public Book setAuthorName(String authorName) {
        this.authorName = authorName;
        return this;
    }

    public long getWordsCount() {
        return wordsCount;
    }

    public Book setWordsCount(long wordsCount) {
        this.wordsCount = wordsCount;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Book setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public Book setPartnerName(String partnerName) {
        this.partnerName = partnerName;
        return this;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public Book setSalePrice(String salePrice) {
        this.salePrice = salePrice;
        return this;
    }

    public String getNewChapterName() {
        return newChapterName;
    }

    public Book setNewChapterName(String newChapterName) {
        this.newChapterName = newChapterName;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns beforeLogin, the same value as getBeforeLogin.
     */
    public boolean getIsLogin() {
        return beforeLogin;
    }

    /**
     * Writes beforeLogin, so it has the same effect as setBeforeLogin.
     */
    public void setIsLogin(boolean isLogin) {
        this.beforeLogin = isLogin;
    }

    public boolean getBeforeLogin() {
        return beforeLogin;
    }

    public void setBeforeLogin(boolean beforeLogin) {
        this.beforeLogin = beforeLogin;
    }

    public long getOpenTime() {
        return openTime;
    }

    public Book setOpenTime(long openTime) {
        this.openTime = openTime;
        return this;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String Cover) {
        this.Cover = Cover;
    }

    /**
     * May return null, so unboxing it straight into a long throws a NullPointerException when Id
     * was never set.
     */
    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public boolean getIsAutoSubscribe() {
        return isAutoSubscribe;
    }

    public void setIsAutoSubscribe(boolean isAutoSubscribe) {
        this.isAutoSubscribe = isAutoSubscribe;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Only bookId is compared. A null or a non-Book gives false, since instanceof is false for
     * null. The same bookId held for two different userIds still counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Book)) {
            return false;
        }
        Book book = (Book) obj;
        return this.bookId == book.bookId;
    }

    /**
     * The cast keeps only the low 32 bits of bookId. For example, bookIds 1 and 4294967297 (2^32 +
     * 1) both hash to 1 yet are unequal, which the hash contract allows, and equal books always
     * share a hash.
     */
    @Override
    public int hashCode() {
        return (int) this.bookId;
    }

    /**
     * Prints the raw state field, not the value getState() works out from fullFlag.
     */
    @Override
    public String toString() {
        return "Book{" +
                "Id=" + Id +
                ", bookId=" + bookId +
                ", bookName='" + bookName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", path='" + path + '\'' +
                ", newChapterTime=" + newChapterTime +
                ", isVip=" + isVip +
                ", fullFlag=" + fullFlag +
                ", type=" + type +
                ", beforeLogin=" + beforeLogin +
                ", openTime=" + openTime +
                ", Cover='" + Cover + '\'' +
                ", isAutoSubscribe=" + isAutoSubscribe +
                ", userId=" + userId +
                ", isUpdated=" + isUpdated +
                ", isDownload=" + isDownload +
                ", downloadProgress=" + downloadProgress +
                ", downloadState='" + downloadState + '\'' +
                ", newChapterName='" + newChapterName + '\'' +
                ", intro='" + intro + '\'' +
                ", authorName='" + authorName + '\'' +
                ", wordsCount=" + wordsCount +
                ", partnerName='" + partnerName + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
