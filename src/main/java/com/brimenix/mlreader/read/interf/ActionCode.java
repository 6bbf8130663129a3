/*
 * String keys naming reader actions: navigation, settings, downloads, login, recharge, and single
 * or batch chapter purchase.
 */
package com.brimenix.mlreader.read.interf;

public interface ActionCode {

    String SHOW_NAVIGATION = "navigate";

    String SHOW_READ_BUY = "read_buy";                        //购买章节

    String SHOW_READ_LOGIN = "read_login";

    String SHOW_READ_RECHARGE = "read_recharge";

    String SHOW_READ_BATCH_BUY = "read_batch_buy";


    String SHOW_DOWNLOAD = "download";

    String SHOW_SETTING = "setting";

}
