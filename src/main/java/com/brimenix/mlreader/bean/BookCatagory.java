/*
 * Holds one book category: its int id, its name and the id of the channel it sits in. The channel
 * id is kept as a String here, while BookChannel keeps it as a long. Each setter returns this so
 * calls can be chained.
 */
package com.brimenix.mlreader.bean;

public class BookCatagory {
    private int categoryId;     //图书分类id
    private String categoryName;    //图书分类名称
    private String channelId;   //图书分区id

    public int getCategoryId() {
        return categoryId;
    }

    public BookCatagory setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public BookCatagory setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public BookCatagory setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

}
