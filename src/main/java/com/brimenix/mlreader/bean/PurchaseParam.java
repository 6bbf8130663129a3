/*
 * Collects the values for buying chapters: the member, book, chapter and order ids, a single or
 * batch purchase type, the number of chapters and whether auto-subscribe is on. The constructor
 * fixes the ids, and chainable setters adjust the rest. The public int constants give the codes
 * for purchaseType and isAutomaticallySubscribe.
 */
package com.brimenix.mlreader.bean;

public class PurchaseParam {

	/**
	 * 单章购买
	 * */
	public static int purchaseOne=0;

	/**
	 * 批量购买
	 * */
	public static int purchaseMany=1;

	/**
	 * 下一章开启自动订阅购买
	 * */
	public static int autoSubscribe=1;

	/**
	 * 不开启自动订阅购买
	 * */
	public static int autoSubscribeNo=0;

	private long chapterId;	//章节id
	private long memberId;	//用户id
	private long bookId;	//书籍id
	/**
	 * An int, unlike the three long ids, and set only by the constructor or setOrderId.
	 */
	private int orderId;	//下单id


	/**
	 * Has no setter, so every instance reports "Android" through getApplication and toString.
	 */
	private String application="Android";          //应用标识

	/**
	 * 购买类别
	 * 0代表单章购买
	 * 1代表批量购买
	 *
	 * */
	private int purchaseType=0;                  //是否批量购买
    /**
     * Defaults to 1, so auto-subscribe is on unless it is set to autoSubscribeNo, which is 0.
     */
    private int isAutomaticallySubscribe=1;        //是否开启自动订阅购买

	/**
	 * Stays 0 unless setChaptersCount is called, and nothing here ties it to purchaseType.
	 */
	private int chaptersCount;    //购买章节数量

	/**
	 * The parameter order is memberId, bookId, chapterId, orderId, which is not the field order.
	 * Swapping two of the long arguments still compiles, so callers must follow this order.
	 */
	public PurchaseParam(long memberId, long bookId, long chapterId, int orderId) {
		this.chapterId = chapterId;
		this.memberId = memberId;
		this.bookId = bookId;
		this.orderId = orderId;
	}

	public String getApplication() {
		return application;
	}

	public long getChapterId() {
		return chapterId;
	}

	public PurchaseParam setChapterId(long chapterId) {
		this.chapterId = chapterId;
		return this;
	}

	public long getMemberId() {
		return memberId;
	}

	public PurchaseParam setMemberId(long memberId) {
		this.memberId = memberId;
		return this;
	}

	public long getBookId() {
		return bookId;
	}

	public PurchaseParam setBookId(long bookId) {
		this.bookId = bookId;
		return this;
	}

	public int getOrderId() {
		return orderId;
	}

	public PurchaseParam setOrderId(int orderId) {
		this.orderId = orderId;
		return this;
	}

	public int getPurchaseType() {
		return purchaseType;
	}

	/**
	 * Expects purchaseOne (0) or purchaseMany (1), but any int is stored without a check. A new
	 * instance starts at 0, a single-chapter purchase.
	 */
	public PurchaseParam setPurchaseType(int purchaseType) {
		this.purchaseType = purchaseType;
		return this;
	}

	public int getIsAutomaticallySubscribe() {
		return isAutomaticallySubscribe;
	}

	/**
	 * Expects autoSubscribe (1) or autoSubscribeNo (0), and a new instance starts at 1.
	 * purchaseMany shares the value 1, so passing it here by mistake still compiles and turns
	 * auto-subscribe on.
	 */
	public PurchaseParam setIsAutomaticallySubscribe(int isAutomaticallySubscribe) {
		this.isAutomaticallySubscribe = isAutomaticallySubscribe;
		return this;
	}

	public int getChaptersCount() {
		return chaptersCount;
	}

	public PurchaseParam setChaptersCount(int chaptersCount) {
		this.chaptersCount = chaptersCount;
		return this;
	}

	@Override
	public String toString() {
		return "PurchaseParam{" +
				"chapterId=" + chapterId +
				", memberId=" + memberId +
				", bookId=" + bookId +
				", orderId=" + orderId +
				", application='" + application + '\'' +
				", purchaseType=" + purchaseType +
				", isAutomaticallySubscribe=" + isAutomaticallySubscribe +
				", chaptersCount=" + chaptersCount +
				'}';
	}
}
