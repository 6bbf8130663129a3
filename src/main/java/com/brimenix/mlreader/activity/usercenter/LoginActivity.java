/*
 * Signs a user in with a mobile number and password. initView fills in the saved mobile and keeps
 * the login button off until the password passes FormatCheckUtils.isPassword. login sends one
 * request at a time, guarded by the logining flag. On success it stores the user, returns
 * RESULT_OK and finishes; on error handleError either shows a toast or offers to register. The
 * register and password-reset screens can also return a User, which is passed back to this
 * screen's caller.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.BroadcastUtil;
import com.brimenix.mlreader.utils.FormatCheckUtils;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.ClearEditText;
import com.brimenix.mlreader.view.CustomDialog;

import retrofit2.Call;

public class LoginActivity extends BaseFragmentActivity {
    @Bind(R.id.password) ClearEditText password;
    @Bind(R.id.mobile) ClearEditText mobile;
    @Bind(R.id.login) TextView btnLogin;

    /**
     * Read from the "from" extra; when it is non-empty the success result carries no user data.
     */
    private String stringFrom;
    /**
     * True from sending the request until an error arrives or the user declines to register; while
     * true, login taps do nothing.
     */
    private boolean logining = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        super.initView();
        stringFrom = getIntent().getStringExtra("from");
        mobile.setType(1);
        password.setType(0);

        String mobileStr = SPUtil.getMobile();
        // With a saved mobile number filled in, focus moves straight to the password field.
        if(!TextUtils.isEmpty(mobileStr)) {
            mobile.setText(mobileStr);
            password.requestFocus();
        }

        btnLogin.setEnabled(false);

        // The button is switched off during each edit and afterTextChanged decides the final
        // state. Only the password field has this watcher, so editing the mobile number does not
        // change the button.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                btnLogin.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnLogin.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(FormatCheckUtils.isPassword(password.getTextWithoutSpaces(), false)) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        };

        password.addTextChangedListener(textWatcher);
    }

    /**
     * Passes the mobile number to the register screen; the register button passes an empty string.
     */
    public void toRegister(String mobile) {
        startActivityForResult(RegisterActivity.class, Constant.REQUEST_REGISTER, mobile);
    }

    @OnClick({R.id.register, R.id.password_forget, R.id.login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                toRegister("");
                break;
            case R.id.password_forget:
                startActivityForResult(PasswordForgetActivity.class, Constant.REQUEST_FIND_PASSWORD);
                break;
            case R.id.login:
                login();
                break;
        }
    }

    private void login() {
        if(!logining) {
            if(!NetworkUtil.isNetworkAvailable(mContext)) {
                Toast.showSingleToast("请检查网络连接");
            } else if(!FormatCheckUtils.isMobile(mobile.getTextWithoutSpaces(), true)) {
                mobile.requestFocus();
            } else {
                logining = true;
                Call<User> call = Service.getApi().login(mobile.getTextWithoutSpaces(), password.getTextWithoutSpaces(), "password");
                addCall(call);
                call.enqueue(new CBImpl<User>() {
                    @Override
                    protected void success(User user) {
                        BroadcastUtil.send(user, mContext);
                        SPUtil.saveMobile(mobile.getTextWithoutSpaces());
                        SPUtil.saveUser(user);
                        SPUtil.saveSyncRemind(true);//登录成功要重置阅读记录同步提醒
                        // With a "from" extra the caller receives RESULT_OK only; otherwise the
                        // User is attached with setObject. logining is not reset here because the
                        // screen finishes.
                        if(!TextUtils.isEmpty(stringFrom)) {
                            setResult(Activity.RESULT_OK);
                        } else {
                            setResult(Activity.RESULT_OK, setObject(user));
                        }
                        finish();
                    }

                    @Override
                    protected void error(AppError error) {
                        super.error(error);
                        if (error != null) {
                            TLog.e("login error "+ error);
                            handleError(error);
                            logining = false;
                        }
                    }
                });
            }
        }
    }

    private void handleError(AppError error) {
        if (error != null) {
            String errorMsg;
            int errorCode = error.getStatusCode();
            switch (errorCode) {
                case AppError.WRONG_PASSWORD:
                    errorMsg = "密码错误！客官您再想想？";
                    break;
                case AppError.USER_NOT_EXISTS:
                    // The empty message means no toast appears; the dialog below is shown instead.
                    errorMsg = "";
                    new CustomDialog.Builder(mContext)
                            .setMessage("客官，您还没注册！")
                            .setPositiveButton("立即注册", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens the register screen with the number typed in the
                                    // mobile field.
                                    toRegister(mobile.getTextWithoutSpaces());
                                }
                            })
                            .setNegativeButton("暂不注册", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    logining = false;
                                }
                            })
                            .show();

                    break;
                default:
                    errorMsg = error.getStatusMessage();
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.showSingleToast(errorMsg);
            }
        }
    }

    @OnCheckedChanged(R.id.password_visible_set)
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    /**
     * Only RESULT_OK results from the register or password-reset screens continue. A password
     * reset with no data, and any other request code, return early. The User read from data is
     * handed to this screen's caller, and the screen then finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constant.REQUEST_REGISTER:
                    break;
                case Constant.REQUEST_FIND_PASSWORD:
                    if (data == null) {
                        return;
                    }
                    break;
                default:
                    return;
            }
            User user = (User) getObject(data, User.class);
            setResult(Activity.RESULT_OK, setObject(user));
            finish();
        }
    }
}
