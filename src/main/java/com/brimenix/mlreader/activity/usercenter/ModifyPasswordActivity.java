/*
 * Runs the verification-code step before a password is set, in two modes chosen by a launch flag.
 * The user requests a code for the passed-in mobile number and types it in. On Next the code is
 * checked with the server, and only on success is PasswordSetActivity opened with the number, the
 * code and the flag. A 60-second CountDownTimer locks the request button between sends, and a
 * TextWatcher keeps Next enabled only at exactly four characters. A RESULT_OK coming back is
 * passed to the caller and this screen closes.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.ClearEditText;

import retrofit2.Call;

public class ModifyPasswordActivity extends BaseFragmentActivity {
    private static final int REQUEST_CODE_MODIFY_PASSWORD = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Bind(R.id.mobile)
    TextView mobile;
    @Bind(R.id.verification_code)
    ClearEditText verificationCode;
    @Bind(R.id.next)
    TextView next;
    @Bind(R.id.layout_mobile)
    LinearLayout layoutMobile;
    @Bind(R.id.get_verification_code)
    TextView btnVerificationCode;

    private TextWatcher textWatcher;
    private String mobileStr;

    /**
     * Counts 60 s in 1 s steps. Each tick shows the whole seconds left, so 59000 ms left gives
     * "59s", and keeps the button locked. onFinish switches to the resend label and unlocks it.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            setVerificationCodeEnable(false);
            btnVerificationCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btnVerificationCode.setText("重发验证码");
            setVerificationCodeEnable(true);
        }
    };

    /**
     * Text colour follows the state: white when clickable, R.color.read_text_and_btn when locked.
     */
    private void setVerificationCodeEnable(boolean enable) {
        if (enable) {
            btnVerificationCode.setEnabled(true);
            btnVerificationCode.setTextColor(ContextCompat.getColor(MyApplication.getContext(), R.color.white));
        } else {
            btnVerificationCode.setEnabled(false);
            btnVerificationCode.setTextColor(ContextCompat.getColor(MyApplication.getContext(), R.color.read_text_and_btn));
        }
    }

    private boolean fromModify = false;

    @Override
    protected void initView() {
        super.initView();
        verificationCode.setType(0);
        btnVerificationCode.setText("获取验证码");
        // Launch data is the mobile number followed by the mode flag. fromModify is true when
        // changing a known password and is forwarded unchanged to PasswordSetActivity.
        Object[] data = getDatas(String.class, Boolean.class);
        mobileStr = (String) data[0];
        fromModify = (boolean) data[1];
        if (fromModify) {
            // Masks the middle of the number, keeping the first three and last four characters:
            // 13812345678 becomes 138****5678.
            mobile.setText(mobileStr.substring(0, 3) + "****" + mobileStr.substring(mobileStr.length() - 4, mobileStr.length()));
            setTitle("修改密码");
        } else {
            setTitle("找回密码");
            layoutMobile.setVisibility(View.GONE);
        }
        // Any edit first disables Next. afterTextChanged re-enables it only when the text is
        // exactly four characters, so three or five characters leave it disabled.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                next.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                next.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 4) {
                    next.setEnabled(true);
                }
            }
        };
        verificationCode.addTextChangedListener(textWatcher);
    }

    @OnClick({R.id.next, R.id.get_verification_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // The check uses the text with spaces removed, so a field holding only spaces
                // counts as empty and shows a prompt instead of calling the server.
                if (TextUtils.isEmpty(verificationCode.getTextWithoutSpaces())) {
                    Toast.showSingleToast("请输入验证码！");
                    break;
                }
                Call call = Service.getApi().checkVerificationCode(mobileStr, verificationCode.getTextWithoutSpaces());
                call.enqueue(new CBImpl() {
                    @Override
                    protected void success(Object o) {
                        startActivityForResult(PasswordSetActivity.class, REQUEST_CODE_MODIFY_PASSWORD,
                                mobileStr, verificationCode.getTextWithoutSpaces(), fromModify);
                    }

                    @Override
                    protected void error(AppError mError) {
                        super.error(mError);
                        Toast.showSingleToast(mError.getStatusMessage());
                    }
                });
                break;
            case R.id.get_verification_code:
                getVerificationCode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not compared: any RESULT_OK is forwarded to the caller and this screen
        // finishes, which lets PasswordForgetActivity finish as well.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void getVerificationCode() {
        // The button is locked before the request so repeated taps cannot send several. Success
        // starts the countdown, which keeps it locked, while an error unlocks it at once.
        setVerificationCodeEnable(false);
        Call<BaseEntity> call = Service.getApi().getVerificationCode(mobileStr, "login");
        addCall(call);
        call.enqueue(new CBImpl<BaseEntity>() {
            @Override
            protected void success(BaseEntity baseEntity) {
                timer.start();
            }

            @Override
            protected void error(AppError mError) {
                Toast.showSingleToast(mError.getStatusMessage());
                setVerificationCodeEnable(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching the button after the
        // activity is destroyed. The watcher is also detached from the code field.
        timer.cancel();
        verificationCode.removeTextChangedListener(textWatcher);
    }
}
