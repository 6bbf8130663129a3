/*
 * Sets a new password for the phone number and verification code passed in by the caller, as
 * either a change or a reset depending on a flag. initView reads those values and attaches one
 * text watcher to both fields, which keeps the commit button enabled only while both lengths are
 * allowed. commit checks that the two entries match and then sends the modify or find request. On
 * success it shows a dialog whose tap returns RESULT_OK and closes the screen. onDestroy detaches
 * the watcher and cancels any dialog that was shown.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.ClearEditText;
import com.brimenix.mlreader.view.CustomDialog;

import retrofit2.Call;

public class PasswordSetActivity extends BaseFragmentActivity {
	@Bind(R.id.password)
	ClearEditText   password;
	//重复密码
	@Bind(R.id.repassword)
	ClearEditText   repassword;
	@Bind(R.id.commit)
	TextView        commit;
	//密码设置成功dialog
	private CustomDialog     showDialog;
	//验证码
	private String  verificationCode;
	//手机号
	private String  mobile;
    //来自密码修改
	private boolean fromModify = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_password_set;
	}

	@Override
	protected void initView() {
		super.initView();
		// The values come back in the order of the given types: mobile, verification code, then
		// the modify flag.
		Object[] datas = getDatas(String.class, String.class, Boolean.class);
		mobile = (String) datas[0];
		verificationCode = (String) datas[1];//验证码
		// Casting the Boolean to boolean unboxes it, so a null third value throws
		// NullPointerException here.
		fromModify = (boolean) datas[2];
		// Both fields share one watcher, so editing either one rechecks the lengths of both.
		password.addTextChangedListener(textWatcher);
		repassword.addTextChangedListener(textWatcher);
	}

	@OnClick(R.id.commit)
	public void commit() {
		TLog.e("mobile:" + mobile);
		if (!password.getText().toString().equals(repassword.getText().toString())) {
			//两次输入密码不一致
			Toast.showSingleToast(getResources().getString(R.string.tip_password_inconsistant));
		} else {//密码一致
			// fromModify picks the endpoint, and both endpoints get the same four arguments, with
			// spaces removed from the two password entries.
			Call<BaseEntity> call = fromModify ? Service.getApi().modifyPassword(mobile, verificationCode, password.getTextWithoutSpaces(), repassword.getTextWithoutSpaces()) : Service.getApi().findPassword(mobile, verificationCode, password.getTextWithoutSpaces(), repassword.getTextWithoutSpaces());
			addCall(call);
			call.enqueue(new CBImpl<BaseEntity>() {
				@Override
				protected void success(BaseEntity entity) {
					// The flag is passed on so the dialog's title, divider and description match
					// the flow that was used.
					initDialog(fromModify);
				}

				@Override
				protected void error(AppError appError) {
					Toast.showSingleToast(appError.getStatusMessage());
				}
			});
		}
	}

	/**
	 * 初始化dialog
     */
	private void initDialog(final boolean fromModify) {
		//密码设置成功dialog
		showDialog = new CustomDialog.Builder(PasswordSetActivity.this).create();
		View view = View.inflate(PasswordSetActivity.this, R.layout.dialog_password_successful, null);
		showDialog.setContentView(view);
		TextView set_passWord_title = (TextView) view.findViewById(R.id.set_passWord_title);
		set_passWord_title.setText(fromModify ? getResources().getString(R.string.set_password_fromModify) : getResources().getString(R.string.set_password_not_fromModify));
		View view_set_passWord_line = view.findViewById(R.id.set_passWord_line);
		view_set_passWord_line.setVisibility(fromModify ? View.VISIBLE : View.GONE);
		TextView set_passWord_desc = (TextView) view.findViewById(R.id.set_passWord_desc);
		set_passWord_desc.setText(fromModify ? getResources().getString(R.string.set_password_fromModify_desc) : getResources().getString(R.string.set_password_not_fromModify_desc));
		if (!fromModify) {
			set_passWord_desc.setBackgroundResource(R.drawable.shape_btn_orange_rectangle_);
		}
		// Tapping the description text is what reports success to the caller and closes the
		// screen.
		set_passWord_desc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		showDialog.show();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit first disables the button, and afterTextChanged turns it back on only if
			// both lengths pass, so it stays off while either field is out of range.
			commit.setEnabled(false);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			commit.setEnabled(false);
		}

		@Override
		public void afterTextChanged(Editable s) {
			//两次输入均为6~16位时才可提交
			int passwordLength = password.getTextWithoutSpaces().length();
			int repasswordLength = repassword.getTextWithoutSpaces().length();
			// Lengths are counted without spaces and both bounds are inclusive, so a length of
			// exactly PASSWORD_MIN or PASSWORD_MAX is accepted.
			if (passwordLength >= Constant.PASSWORD_MIN && passwordLength <= Constant.PASSWORD_MAX
					&& repasswordLength >= Constant.PASSWORD_MIN && repasswordLength <= Constant.PASSWORD_MAX) {
				commit.setEnabled(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the watchers stops the fields from calling back into this activity after it is
		// destroyed.
		password.removeTextChangedListener(textWatcher);
		repassword.removeTextChangedListener(textWatcher);
		// showDialog stays null unless a request succeeded, so the check avoids cancelling a
		// dialog that was never created.
		if (showDialog != null) {
			showDialog.cancel();
		}
	}
}
