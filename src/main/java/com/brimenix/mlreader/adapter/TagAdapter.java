/*
 * Feeds a flow layout: it holds the item list and leaves the view for each item to subclasses.
 * getCount treats a null list as empty, but getItem throws on a null list.
 */
package com.brimenix.mlreader.adapter;

import android.view.View;

import com.brimenix.mlreader.view.FlowLayout;

import java.util.List;

/**
 * TagFlowLayout 的数据与标签 View
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }
}
