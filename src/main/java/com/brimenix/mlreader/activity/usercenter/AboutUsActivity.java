/*
 * Shows an about screen whose version view holds the app name, a space, then the build's version
 * name; for example, version name 2.3 gives the app name followed by " 2.3".
 */
package com.brimenix.mlreader.activity.usercenter;

import android.widget.TextView;

import com.brimenix.mlreader.BuildConfig;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutUsActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
    }
}
