/*
 * Holds a book channel's long id and name. Being Serializable, it can travel in an Intent extra or
 * a Bundle. Its setters return this for chaining.
 */
package com.brimenix.mlreader.bean;

import java.io.Serializable;

public class BookChannel implements Serializable {
    private long channelId;     //图书分区id
    private String channelName; //图书分区名称

    public long getChannelId() {
        return channelId;
    }

    public BookChannel setChannelId(long channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelName() {
        return channelName;
    }

    public BookChannel setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

}
