/*
 * Registration screen with phone number, SMS code and password fields, plus an agreement checkbox
 * that gates the register button. getVerificationCode validates the number, disables its button
 * and requests a code; on success it starts a 60-second countdown. register validates the three
 * fields and calls the register API. A response with a body triggers login with the same
 * credentials. login stores the user, returns it as RESULT_OK and closes the screen. Each request
 * is handed to addCall before it is enqueued.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.ExpandableTextUtil;
import com.brimenix.mlreader.utils.FormatCheckUtils;
import com.brimenix.mlreader.utils.PhoneUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.ClearEditText;
import com.brimenix.mlreader.view.LoadingDialog;

import retrofit2.Call;

public class RegisterActivity extends BaseFragmentActivity {


    @Bind(R.id.mobile)
    ClearEditText mobile;
    @Bind(R.id.verification_code)
    ClearEditText verificationCode;
    @Bind(R.id.password)
    ClearEditText password;
    @Bind(R.id.protocol)
    TextView protocalTip;
    @Bind(R.id.register)
    TextView btnRegister;
    @Bind(R.id.get_verification_code)
    TextView btnVerificationCode;
    @Bind(R.id.agree_protocol)
    CheckBox agreeProtocal;

    /**
     * Runs for 60000 ms and ticks every 1000 ms. Integer division turns 59400 ms left into "59s".
     * The button stays disabled until onFinish relabels it and enables it.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnVerificationCode.setText((millisUntilFinished / 1000)+"s");
            // Disabling again on every tick keeps the button off for the whole countdown, even if
            // something enabled it in between.
            setVerificationCodeEnable(false);
        }

        @Override
        public void onFinish() {
            btnVerificationCode.setText("重发验证码");
            setVerificationCodeEnable(true);
        }
    };



    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();
        // When a mobile number arrives with the screen, it is prefilled and focus jumps straight
        // to the code field.
        String mobileStr = getData(String.class);
        if(!TextUtils.isEmpty(mobileStr)) {
            mobile.setType(1);
            mobile.setText(mobileStr);
            verificationCode.requestFocus();
        }
        String protocalText = protocalTip.getText().toString();
        // Colours the text from the first "《" through the end. For "同意《注册协议》" that is the span
        // from index 2 to length 8.
        protocalTip.setText(ExpandableTextUtil.showText(protocalText,protocalText.indexOf("《"),protocalText.length(), ContextCompat.getColor(MyApplication.getContext(), R.color.cyan)));
    }

    /**
     * true enables the button with white text. false disables it and switches to the primary text
     * colour, so its look follows its state.
     */
    private void setVerificationCodeEnable(boolean flag){
        if(flag){
            btnVerificationCode.setEnabled(true);
            btnVerificationCode.setTextColor(ContextCompat.getColor(MyApplication.getContext(), R.color.white));
        }else {
            btnVerificationCode.setEnabled(false);
            btnVerificationCode.setTextColor(ContextCompat.getColor(MyApplication.getContext(), R.color.text_color_primary));
        }
    }

    @OnClick({R.id.register,R.id.get_verification_code,R.id.protocol})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.register:
                register();
                break;
            case R.id.get_verification_code:
                getVerificationCode();
                break;
            case R.id.protocol:
                Intent intent = new Intent(this,WebViewActivity.class);
                // Opens the registration agreement in WebViewActivity, passing the page address
                // and title as the "url" and "title" extras.
                intent.putExtra("url",Constant.Api.REGISTER_PROTOCOL);
                intent.putExtra("title","注册协议");
                startActivity(intent);
                break;
        }
    }

    @OnCheckedChanged({R.id.password_visible_set,R.id.agree_protocol})
    public void onCheckedChanged(CompoundButton button,boolean isChecked){
        switch (button.getId()){
            case R.id.password_visible_set:
                if(isChecked){
                    // TYPE_CLASS_TEXT is ORed in because a variation flag only takes effect
                    // together with its input class. Checked shows the password in plain text;
                    // unchecked masks it.
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.agree_protocol:

                // The register button is enabled only while the agreement box is ticked.
                if(isChecked){
                    btnRegister.setEnabled(true);
                }else {
                    btnRegister.setEnabled(false);
                }
                break;
        }
    }


    /**
     * Checks mobile, then code, then password, all with spaces stripped. The first failing field
     * gets focus and no request is sent. Any message shown comes from the check itself.
     */
    private void register(){
        if(!FormatCheckUtils.isMobile(mobile.getTextWithoutSpaces(),true)){
            mobile.requestFocus();
            return;
        }
        if(!FormatCheckUtils.isVerificationCode(verificationCode.getTextWithoutSpaces())){
            verificationCode.requestFocus();
            return;
        }
        if(!FormatCheckUtils.isPassword(password.getTextWithoutSpaces(),true)){
            password.requestFocus();
            return;
        }

        // The dialog is dismissed in both callbacks.
        final LoadingDialog dialog = new LoadingDialog(mContext,"注册中...");
        // Sends the spaced-stripped values plus the platform string "Android" and the channel
        // constant.
        Call<BaseEntity> call = Service.getApi().register(mobile.getTextWithoutSpaces(),verificationCode.getTextWithoutSpaces(),password.getTextWithoutSpaces(),"Android",Constant.Api.STR_CHANNEL);
        addCall(call);
        call.enqueue(new CBImpl<BaseEntity>() {
            @Override
            protected void success(BaseEntity userBaseEntity) {
                dialog.dismiss();
                // A response without a body only dismisses the dialog, leaving the user on this
                // screen with no message.
                if(userBaseEntity.getBody()!=null) {
                    TLog.e("Register success");
                    // The fields are read again when the callback runs, so edits made during the
                    // request would be the ones sent to login.
                    login(mobile.getTextWithoutSpaces(), password.getTextWithoutSpaces());
                }
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                dialog.dismiss();
                Toast.showSingleToast(error.getStatusMessage());
            }

        });
    }


    /**
     * The mobile parameter shadows the field of the same name. The literal "password" is passed as
     * the third argument.
     */
    private void login(final String mobile, String password){
        Call<User> call = Service.getApi().login(mobile,password,"password");
        addCall(call);
        call.enqueue(new CBImpl<User>() {
            @Override
            protected void success(User user) {
                // The mobile number, the user and the sync-remind flag are saved before the result
                // is set. The caller then receives the user through the intent from setObject and
                // a RESULT_OK code.
                SPUtil.saveMobile(mobile);
                SPUtil.saveUser(user);
                SPUtil.saveSyncRemind(true);
                setResult(Activity.RESULT_OK,setObject(user));
                finish();
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                // A failed login still closes the screen. This method sets no result in that case,
                // even though the account was already registered.
                finish();
            }
        });
    }

    /**
     * An empty number and a malformed number get separate toasts, and no request is made for
     * either. The button is disabled before enqueueing so repeat taps cannot send another request
     * while this one is pending. An error re-enables it without a countdown.
     */
    private void getVerificationCode(){
        if(TextUtils.isEmpty(mobile.getTextWithoutSpaces())){
            Toast.showSingleToast("请输入手机号");
        }else if(!PhoneUtil.isMobileExact(mobile.getTextWithoutSpaces())){
            Toast.showSingleToast("请输入正确的手机号");
        }else {
            setVerificationCodeEnable(false);
            Call<BaseEntity> call = Service.getApi().getVerificationCode(mobile.getTextWithoutSpaces(),"register");
            addCall(call);
            call.enqueue(new CBImpl<BaseEntity>() {
                @Override
                protected void success(BaseEntity baseEntity) {
                    timer.start();
                }

                @Override
                protected void error(AppError error) {
                    Toast.showSingleToast(error.getStatusMessage());
                    setVerificationCodeEnable(true);
                }
            });
        }
    }
}
