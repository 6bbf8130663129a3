/*
 * Runs the first step of password recovery. The user types a mobile number and the server is asked
 * to verify it. A verified number opens ModifyPasswordActivity in forgotten-password mode, while
 * an unregistered one brings up a dialog offering RegisterActivity. Results from either screen
 * come back through onActivityResult, which passes RESULT_OK upward, with the User when it came
 * from registration, and closes this screen.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.FormatCheckUtils;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.ClearEditText;
import com.brimenix.mlreader.view.CustomDialog;

import retrofit2.Call;

/**
 * 忘记密码
 */
public class PasswordForgetActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_forget;
    }

    @Bind(R.id.mobile)
    ClearEditText mobile;
    @Bind(R.id.get_verification_code)
    Button btnGetVerificationCode;


    @Override
    protected void initView() {
        super.initView();
        mobile.setType(1);
        btnGetVerificationCode.setEnabled(false);
        // Every edit disables the button, then afterTextChanged re-enables it at exactly 13
        // characters. That length counts the raw text, spaces included, while requests use
        // getTextWithoutSpaces.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                btnGetVerificationCode.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnGetVerificationCode.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 13) {
                    btnGetVerificationCode.setEnabled(true);
                }
            }
        });
    }

    @OnClick(R.id.get_verification_code)
    public void getVerificationCode() {
        if (TextUtils.isEmpty(mobile.getTextWithoutSpaces())) {
            Toast.showSingleToast("请输入手机号！");
        } else {
            confirmMobile();
        }
    }

    public void startModifyPasswordActivity() {
        // false selects the forgotten-password mode of ModifyPasswordActivity, which hides its
        // number row. Its RESULT_OK returns under REQUEST_CODE_FORGETPASSWORD.
        startActivityForResult(ModifyPasswordActivity.class, Constant.REQUEST_CODE_FORGETPASSWORD, mobile.getTextWithoutSpaces(), false);
    }

    private void confirmMobile() {
        Call<BaseEntity> call = Service.getApi().verifyMobile(mobile.getTextWithoutSpaces());
        call.enqueue(new CBImpl<BaseEntity>() {
            @Override
            protected void success(BaseEntity baseEntity) {
                startModifyPasswordActivity();
            }

            @Override
            protected void error(AppError mError) {
                // Errors are shown only when mError exists and the number passes
                // FormatCheckUtils.isMobile. For a number that fails that check, nothing is shown.
                if (mError != null && FormatCheckUtils.isMobile(mobile.getTextWithoutSpaces(), true)) {
                    // USER_NOT_EXISTS opens a dialog whose positive button starts RegisterActivity
                    // with the number under REQUEST_FIND_PASSWORD. Its negative button does
                    // nothing beyond closing the dialog. Other codes show the server's message.
                    if (mError.getStatusCode() == AppError.USER_NOT_EXISTS) {
                        new CustomDialog.Builder(mContext)
                                .setMessage("客官，您还没注册！")
                                .setPositiveButton("立即注册", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivityForResult(RegisterActivity.class, Constant.REQUEST_FIND_PASSWORD, mobile.getTextWithoutSpaces());
                                    }
                                })
                                .setNegativeButton("暂不注册", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else {
                        Toast.showSingleToast(mError.getStatusMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only registration returns a User, which is read from the result intent and passed on
            // through setObject. Other OK results, such as from ModifyPasswordActivity, pass
            // RESULT_OK alone. A non-OK result leaves this screen open.
            if (requestCode == Constant.REQUEST_FIND_PASSWORD) {
                User user = (User) getObject(data, User.class);
                setResult(RESULT_OK, setObject(user));
            } else
                setResult(RESULT_OK);
            finish();
        }
    }
}
