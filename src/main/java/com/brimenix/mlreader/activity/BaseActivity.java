/*
 * Base for activities that supply a layout id. onCreate inflates that layout, tints the status bar
 * unless a subclass reports it as transparent, then binds views and calls the initView hook.
 */
package com.brimenix.mlreader.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.brimenix.mlreader.utils.StatusBarUtil;
import com.brimenix.mlreader.utils.Toast;

public abstract class BaseActivity extends BasicActivity {

    abstract protected int getLayoutId();

    /**
     * 状态栏是否透明处理
     */
   protected boolean isStatusBarTransparent() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (!isStatusBarTransparent()) {
            StatusBarUtil.setStatusBarColor(this);
        }
        // Binding must follow setContentView so that annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        Toast.cancelSingleToast();
        initView();

    }

    protected void initView() {

    }
}
