package com.brimenix.mlreader.activity.usercenter;

/**
 * 帮助中心：与 WebViewActivity 相同的网页界面，标题和地址由 intent 传入
 */
public class HelpCenterActivity extends WebViewActivity {
}
