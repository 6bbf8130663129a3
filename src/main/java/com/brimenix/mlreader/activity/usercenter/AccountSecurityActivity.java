/*
 * Shows the saved user's masked phone number and routes password changes, sending a logged-out
 * user to login instead. initView reads the user from SPUtil once into the user field. onClick
 * uses that field to choose between login and the password screen, and onActivityResult replaces
 * it with the user returned by login.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.utils.SPUtil;

public class AccountSecurityActivity extends BaseFragmentActivity {
    @Bind(R.id.mobile)
    TextView mobile;
    @Bind(R.id.bind_status)
    TextView bindStatus;
    private User user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initView() {
        super.initView();
        user = SPUtil.getUser();
        if (user != null) {
            // Keeps the first three and last four digits, so 12345678901 becomes 123****8901.
            mobile.setText(user.getMobile().substring(0, 3) + "****" + user.getMobile().substring(user.getMobile().length() - 4, user.getMobile().length()));
        } else {
            bindStatus.setText("未登录");
        }
    }

    @OnClick({R.id.modify_password, R.id.bind_status})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_password:
                if (user == null) {
                    startActivityForResult(LoginActivity.class, Constant.REQUEST_ACCOUNT_SECURITY);
                } else {
                    startActivity(ModifyPasswordActivity.class, user.getMobile(), true);
                }
                break;
            // When logged in, tapping the bind status does nothing.
            case R.id.bind_status:
                if (user == null) {
                    startActivityForResult(LoginActivity.class, Constant.REQUEST_ACCOUNT_SECURITY);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success, the number returned by login is shown unmasked, and RESULT_OK is passed up
        // to this screen's own caller.
        if (resultCode == RESULT_OK) {
            bindStatus.setText("已绑定");
            this.user = (User) getObject(data, User.class);
            mobile.setText(user.getMobile());
            setResult(RESULT_OK);
        }
    }
}
