/*
 * Holds one recharge record: the time the payment was made and its total amount. The amount is a
 * long here, unlike the double amounts in ConsumptionDetail and PayInfo. Both setters return this
 * for chaining.
 */
package com.brimenix.mlreader.bean;

import java.util.Date;

public class ReChargeInfo {
    private Date tradePaymentedAt;
    private long totalAmount;

    public Date getTradePaymentedAt() {
        return tradePaymentedAt;
    }

    public ReChargeInfo setTradePaymentedAt(Date tradePaymentedAt) {
        this.tradePaymentedAt = tradePaymentedAt;
        return this;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public ReChargeInfo setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }
}
