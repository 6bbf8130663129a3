/*
 * Wraps Context.sendBroadcast in three overloads: a bare action, an action with a "from" extra
 * naming the sender, and a login-success broadcast carrying the user as JSON. Each sends nothing
 * when the context is null, and the last also sends nothing when the user is null.
 */
package com.brimenix.mlreader.utils;

import android.content.Context;
import android.content.Intent;

import com.brimenix.mlreader.bean.User;

/**
 * 发广播
 */
public class BroadcastUtil {

    /**
     * 发广播-不区分来自哪儿
     * @param action
     * @param context
     */
    public static void send(String action, Context context){
        if (context != null){
            Intent  intent  = new Intent();
            intent.setAction(action);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 发广播-区分来自哪儿
     * @param action
     * @param flag  Activity Service Receiver
     * @param context
     */
    public static void send(String action,String flag, Context context){
        if (context != null){
            Intent  intent  = new Intent();
            intent.setAction(action);
            intent.putExtra("from",flag);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 登录成功时向非登录Activity发送通知，更新账户信息
     */
    public static void send(User user, Context context) {
        if (user != null && context != null){
            Intent intent = new Intent();
            intent.putExtra("data",GsonUtil.defaultGson().toJson(user));
            intent.setAction("com.brimenix.mlreader.login_success");
            // Limits delivery to receivers inside this app, so the serialized user under "data"
            // does not reach other packages; the first two overloads set no package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
