/*
 * Edits the user's nickname. initView fills the field from the User passed in, onClick validates
 * the input and sends it to the server, and showSaveSuccessTip returns the saved name to the
 * caller under "name" before closing.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.ClearEditText;

import retrofit2.Call;

/**
 * 修改用户名称
 */
public class ModifyNameActivity extends BaseFragmentActivity
{
    @Bind(R.id.btn_save)
    TextView btnSave;
    @Bind(R.id.name)
    ClearEditText name;

    private User user;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_modify_name;
    }

    @Override
    protected void initView()
    {
        super.initView();
        name.setType(0);
        user = getData(User.class);
        // An empty member name shows 游客 as the starting text instead of a blank field.
        if(TextUtils.isEmpty(user.getMemberName())) {
            name.setText("游客");
        }else {
            name.setText(user.getMemberName());
        }
    }

    @OnClick(R.id.btn_save)
    public void onClick(View v)
    {
        if(!NetworkUtil.isNetworkAvailable(this)){
            Toast.showSingleToast("请检查你的网络连接");
        }else if(TextUtils.isEmpty(name.getTextWithoutSpaces())){
            Toast.showSingleToast("请输入昵称");
        }else {
            // An unchanged name skips the request but still reports success and returns the same
            // name.
            if(name.getTextWithoutSpaces().equals(user.getMemberName())){
                showSaveSuccessTip();
                return;
            }
            // The button is disabled before the request so repeated taps cannot send it twice;
            // only the error path turns it back on.
            btnSave.setEnabled(false);
            Call<BaseEntity> call = Service.getApi().modifyNickName(user.getMemberId(), name.getTextWithoutSpaces());
            call.enqueue(new CBImpl<BaseEntity>() {
                @Override
                protected void success(BaseEntity baseEntity) {
                    // 将已经设置的名字设置到设置中
                    btnSave.setEnabled(false);
                    user.setMemberName(name.getTextWithoutSpaces());
                    // The updated user is saved locally before the delayed close, so the new name
                    // lasts beyond this screen.
                    SPUtil.saveUser(user);
                    showSaveSuccessTip();
                }

                @Override
                protected void error(AppError error) {
                    super.error(error);
                    btnSave.setEnabled(true);
                    // Status 107 shows the app's tip_nickname text instead of the server's
                    // message.
                    if(error.getStatusCode() == 107) {
                        Toast.showSingleToast(getResources().getString(R.string.tip_nickname));
                    }else {
                        Toast.showSingleToast(error.getStatusMessage());
                    }
                }
            });
        }
    }

    /**
     * 提示保存成功，稍后返回新名字并关闭页面
     */
    private void showSaveSuccessTip(){
        Toast.showSingleToast("保存成功");
        // The 1000 ms delay keeps the toast visible; the name is read from the field when the
        // delay ends, not when the tip is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("name", name.getTextWithoutSpaces());
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 1000);
    }
}
