/*
 * When a network becomes available, retries three kinds of pending work saved in SPUtil: books
 * added to the shelf, books deleted, and reading records. Each kind is stored as a book-id string
 * plus a matching isVip string. Each pair is read and handed to its own BookHelper call with its
 * own Constant tag, but only when the id string is non-empty. The three checks are independent, so
 * one empty list does not stop the others.
 */
package com.brimenix.mlreader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.helper.BookHelper;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;

/**
 * 网络状态变化
 * 登录前添加的小说加入书架失败
 * 登录前删除操作失败
 * 登录前阅读记录提交失败
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    /**
     * Runs for every broadcast this receiver gets, and does nothing unless NetworkUtil reports a
     * usable network.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //监听网络变化
        if (NetworkUtil.isNetworkAvailable(context)){
            //登录前添加到书架失败
            String bookIdsAddBeforeLogin  = SPUtil.getBookIds(SPUtil.bookIdsAddFailed);
            String isVipsAddBeforeLogin   = SPUtil.getIsVips(SPUtil.isVipsAddFailed);
            Log.e("isVips" , "changNetWork:"+ bookIdsAddBeforeLogin + "," + isVipsAddBeforeLogin);
            if (!TextUtils.isEmpty(bookIdsAddBeforeLogin)){
                BookHelper.addUnLoginBookToServer(isVipsAddBeforeLogin,bookIdsAddBeforeLogin, Constant.ADD_BOOK_FAIL_UNLOGIN_UPLOAD);
            }

            //登录前删除失败
            String bookIdsDeleteBeforeLogin  = SPUtil.getBookIds(SPUtil.bookIdsDeleteFailed);
            String isVipsDeleteBeforeLogin   = SPUtil.getIsVips(SPUtil.isVipsDeleteFailed);
            if (!TextUtils.isEmpty(bookIdsDeleteBeforeLogin)){
                BookHelper.deleteBookBeforeLogin(isVipsDeleteBeforeLogin,bookIdsDeleteBeforeLogin, Constant.DELETE_BOOK_FAIL_UPLOAD);
            }

            //登录前阅读记录提交失败
            final String readRecordBookIdsUnLogin = SPUtil.getBookIds(SPUtil.readRecordBookIds);
            final String recordIsVipsUnLogin      = SPUtil.getIsVips(SPUtil.readRecordIsVips);
            if (!TextUtils.isEmpty(readRecordBookIdsUnLogin)){
                // The third argument is null here, so only the id and isVip strings go to the
                // record upload.
                BookHelper.readRecord(recordIsVipsUnLogin,readRecordBookIdsUnLogin,null, Constant.UPLOAD_READRECORD);
            }
        }
    }
}
