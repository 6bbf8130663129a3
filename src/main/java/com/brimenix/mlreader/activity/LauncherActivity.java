/*
 * Routes the first screen: a first run with network goes to SexSelectActivity, every other launch
 * goes to MainActivity, and this activity finishes in both cases.
 */
package com.brimenix.mlreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;

public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);

        boolean networkAvailable = NetworkUtil.isNetworkAvailable(this);
        boolean firstInstall = SPUtil.isFirstInstall();
        // Both values are read before setInstalled is called, so this launch routes on the state
        // from before it started.
        if (firstInstall && networkAvailable) {
            SPUtil.setInstalled();
            startActivity(new Intent(this, SexSelectActivity.class));
            finish();
        } else {
            if (firstInstall) {
                SPUtil.setInstalled();
            }
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
