/*
 * Pairs one ConsumptionDetail with firstDue, the next billing time, kept as an unparsed String.
 * Both setters return this for chaining.
 */
package com.brimenix.mlreader.bean;

public class ConsumptionInfo {
    private ConsumptionDetail detail;
    private String firstDue;             //下次出账时间

    public String getFirstDue() {
        return firstDue;
    }

    public ConsumptionInfo setFirstDue(String first) {
        this.firstDue = first;
        return this;
    }

    public ConsumptionDetail getDetail() {
        return detail;
    }

    public ConsumptionInfo setDetail(ConsumptionDetail detail) {
        this.detail = detail;
        return this;
    }
}
