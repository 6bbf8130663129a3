/*
 * Carries the figures for buying chapters: the chapters that can be bought, the total cost, the
 * account balance, and the count and cost of chapters already bought. Every setter returns this
 * for chaining.
 */
package com.brimenix.mlreader.bean;

public class PayInfo {
    private int availableChapters;   //可购买章节数
    private double needCurrency; //共需费用
    /**
     * Exposed as getBalance and setBalance rather than under its field name.
     */
    private double hasCurrency;  //账户余额
    private int purchasedCount;  //已购章节数
    private double purchasedCurrency; //已购费用

    public int getAvailableChapters() {
        return availableChapters;
    }

    public PayInfo setAvailableChapters(int availableChapters) {
        this.availableChapters = availableChapters;
        return this;
    }

    public double getNeedCurrency() {
        return needCurrency;
    }

    /**
     * The needAmount parameter is stored into needCurrency and read back by getNeedCurrency.
     */
    public PayInfo setNeedCurrency(double needAmount) {
        this.needCurrency = needAmount;
        return this;
    }

    public double getBalance() {
        return hasCurrency;
    }

    public PayInfo setBalance(double balance) {
        this.hasCurrency = balance;
        return this;
    }

    public int getPurchasedCount() {
        return purchasedCount;
    }

    public PayInfo setPurchasedCount(int purchasedCount) {
        this.purchasedCount = purchasedCount;
        return this;
    }

    public double getPurchasedCurrency() {
        return purchasedCurrency;
    }

    /**
     * The purchasedAmount parameter is stored into purchasedCurrency.
     */
    public PayInfo setPurchasedCurrency(double purchasedAmount) {
        this.purchasedCurrency = purchasedAmount;
        return this;
    }
}
