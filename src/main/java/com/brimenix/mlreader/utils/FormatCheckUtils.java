/*
 * Validates input for channel, login and search fields, reporting problems through
 * Toast.showSingleToast. Each checker returns true only when the input passes. isMobile and
 * isPassword show their messages only when message is true, while isVerificationCode always shows
 * them.
 */
package com.brimenix.mlreader.utils;

import android.text.TextUtils;

import com.brimenix.mlreader.global.Constant;

/**
 * 格式常用检查工具
 */
public class FormatCheckUtils {

    /**
     * 男生频道
     * @param content
     * @return
     */
    public static boolean isBoy(String content){
        // Exact match against the channel label; a null content throws NullPointerException.
        return content.equals("男生频道");
    }
    /**
     * 女生频道
     * @param content
     * @return
     */
    public static boolean isGirl(String content){
        return content.equals("女生频道");
    }
    /**
     * 检查手机是否合法
     * @param mobile
     * @param message
     * @return
     */
    public static boolean isMobile(String mobile, boolean message){
        boolean valid = false;
        if(TextUtils.isEmpty(mobile)){
            if(message){
                Toast.showSingleToast("请输入手机号！");
            }
        }else{
            // The format rule itself comes from PhoneUtil.isMobileExact; only its boolean is used.
            boolean checkForm = PhoneUtil.isMobileExact(mobile);
            if(checkForm){
                valid = true;
            }else{
                if(message){
                    Toast.showSingleToast("请填写正确的手机号！");
                }
            }
        }
        return valid;
    }

    /**
     * 检查验证码格式
     * @param code ：验证码
     * @return
     */
    public static boolean isVerificationCode(String code){
        boolean valid = false;
        if(TextUtils.isEmpty(code)){
            Toast.showSingleToast("请输入验证码！");
        }else if(code.length() < Constant.VERIFICATION_CODE_LENGTH){
            Toast.showSingleToast("请输入正确的验证码！");
        }else{
            valid = true;
        }
        return valid;
    }

    /**
     * 检查登录密码格式
     * @param password
     * @param message
     * @return
     */
    public static boolean isPassword(String password, boolean message){
        boolean valid = false;
        if(TextUtils.isEmpty(password)){
            if(message){
                Toast.showSingleToast("请输入密码！");
            }
        }else{
            // Both bounds come from Constant and are inclusive, so a length equal to PASSWORD_MIN
            // or PASSWORD_MAX is valid. The toast text below is fixed and is not built from these
            // constants.
            if(password.length() < Constant.PASSWORD_MIN || password.length() > Constant.PASSWORD_MAX){
                if(message){
                    Toast.showSingleToast("请输入6-16位数字或英文密码！");
                }
            }else{
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 搜索内容全部为空格
     * @param content
     */
    public static boolean searchContentAllBlank(String content){
        char array[] = content.toCharArray();
       int count = 0 ;
        for (Character character:array){
            // isSpaceChar counts Unicode space separators but not tabs or newlines, so " \t" gives
            // count 1 of length 2 and returns false. An empty string gives 0 >= 0 and returns
            // true.
            if (Character.isSpaceChar(character)){
                count++;
            }
        }
        return count >= content.length();
    }
}
