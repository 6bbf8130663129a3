/*
 * Name and value pair whose setters return the instance, so a caller can build one as new
 * RegularListItem().setName(a).setValue(b).
 */
package com.brimenix.mlreader.bean;

public class RegularListItem {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public RegularListItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getValue() {
        return value;
    }

    public RegularListItem setValue(String value) {
        this.value = value;
        return this;
    }
}
