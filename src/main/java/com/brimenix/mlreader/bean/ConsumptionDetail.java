/*
 * Records one purchase: the book's id and name, the purchase type code, the amount spent and the
 * time of purchase. Each setter returns this so a record can be filled in one chain.
 */
package com.brimenix.mlreader.bean;

import java.util.Date;

public class ConsumptionDetail {
    private long bookId;        //图书id
    private String bookName;    //图书名
    /**
     * Kept as the raw int code, and nothing here maps it to a name or checks its range.
     */
    private int purchaseType;   //购买类型
    private double amount;      //消费金额
    /**
     * The setter stores the Date it is given and the getter returns that same object.
     */
    private Date purchasedAt;    //消费时间

    public long getBookId() {
        return bookId;
    }

    public ConsumptionDetail setBookId(long bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getBookName() {
        return bookName;
    }

    public ConsumptionDetail setBookName(String bookName) {
        this.bookName = bookName;
        return this;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public ConsumptionDetail setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
        return this;
    }

    public double getAmount() {
        return amount;
    }

    public ConsumptionDetail setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public Date getPurchasedAt() {
        return purchasedAt;
    }

    public ConsumptionDetail setPurchasedAt(Date purchasedAt) {
        this.purchasedAt = purchasedAt;
        return this;
    }
}
