/*
 * Holds a signed-in member's token fields and profile data, and is Serializable so the whole
 * object can be written out and read back as a unit. Most setters return this for chaining, while
 * setIsVip returns void and cannot be chained. The static isLogin decides login state only from
 * whether SPUtil.getUser() returns a non-null user, not from any instance's fields.
 */
package com.brimenix.mlreader.bean;

import com.brimenix.mlreader.utils.SPUtil;

import java.io.Serializable;

public class User implements Serializable {

    private String access_token;
    private String refresh_token;
    private String token_type;
    /**
     * Primitive long, so an unset member id reads as 0 rather than null.
     */
    private long memberId;
    private String memberName;
    private String sex;
    /**
     * Kept as an int rather than a boolean; getIsVip returns the raw number, and callers decide
     * which values count as a member.
     */
    private int isVip; /*是否为会员*/
    private double otherCurrency; /*阅读币*/
    private String avatarImage; /*用户头像*/
    private String mobile; /*手机号*/

    public String getRefresh_token() {
        return refresh_token;
    }

    public User setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
        return this;
    }

    public int getIsVip() {
        return isVip;
    }

    /**
     * Returns void, unlike the other setters, so it ends a setter chain.
     */
    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public double getOtherCurrency() {
        return otherCurrency;
    }

    public User setOtherCurrency(double otherCurrency) {
        this.otherCurrency = otherCurrency;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public User setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public User setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
        return this;
    }

    public String getAccess_token() {
        return access_token;
    }

    public User setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public String getToken_type() {
        return token_type;
    }

    public User setToken_type(String token_type) {
        this.token_type = token_type;
        return this;
    }

    public long getMemberId() {
        return memberId;
    }

    public User setMemberId(long memberId) {
        this.memberId = memberId;
        return this;
    }

    public String getMemberName() {
        return memberName;
    }

    public User setMemberName(String memberName) {
        this.memberName = memberName;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public User setSex(String sex) {
        this.sex = sex;
        return this;
    }

    /**
     * Static and ignores this object's fields: filling in tokens on a User does not by itself
     * change the result, which depends only on whether SPUtil.getUser() gives back null.
     */
    public static boolean isLogin() {
        return SPUtil.getUser() != null;
    }

    /**
     * Prints every field in declaration order, including both access_token and refresh_token in
     * full.
     */
    @Override
    public String toString() {
        return "User{" +
                "access_token='" + access_token + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", token_type='" + token_type + '\'' +
                ", memberId=" + memberId +
                ", memberName='" + memberName + '\'' +
                ", sex='" + sex + '\'' +
                ", isVip=" + isVip +
                ", otherCurrency=" + otherCurrency +
                ", avatarImage='" + avatarImage + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
