/*
 * Maps one of four tag strings to a newly created Fragment, built by that fragment's newInstance
 * method on every call.
 */
package com.brimenix.mlreader.utils;

import android.support.v4.app.Fragment;

import com.brimenix.mlreader.frag.account.AccountFragment;
import com.brimenix.mlreader.frag.bookcity.BookCityFragment;
import com.brimenix.mlreader.frag.bookshelf.BookShelfFragment;
import com.brimenix.mlreader.frag.discovery.DiscoveryFragment;

/**
 * 通过Tag获取对应的Fragment
 */
public class FragmentFactory {

    /**
     * 通过Tag获取对应的Fragment
     * @param tag
     * @return
     */
    public static Fragment getInstanceByTag(String tag) {
        Fragment instance = null ;
        // A tag outside the four cases leaves instance null, and null is returned; a null tag
        // makes the string switch throw NullPointerException.
        switch (tag) {
            case "bookshelf":  //书架
                instance = BookShelfFragment.newInstance();
                break;
            case "bookcity":   //书城
                instance = BookCityFragment.newInstance();
                break;
            case "discovery":  //发现
                instance = DiscoveryFragment.newInstance();
                break;
            case "account":    //我
                instance = AccountFragment.newInstance();
                break;
        }
        return instance;
    }

}
