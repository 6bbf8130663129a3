/*
 * Shows the signed-in user's avatar and name, taken from the data the activity was started with. A
 * tap on the name or the head area opens the matching editor for a result. The editor is opened
 * only when there is a user and the network is up. onActivityResult applies the returned name or
 * avatar URL to both the views and the shared user object, then sets RESULT_OK so this activity's
 * caller also learns of the change. Only the avatar branch writes the user back through
 * SPUtil.saveUser.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserInfoActivity extends BaseFragmentActivity {

    /**
     * Set once in initView and changed in place by onActivityResult. It stays null when no User
     * came with the launch, and then onClick returns early.
     */
    private User user;

    @Bind(R.id.head)
    CircleImageView headImg;
    @Bind(R.id.name)
    TextView name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        super.initView();
        // If no User comes back, the null check below leaves both views as the layout defines
        // them.
        user = getData(User.class);
        if (user != null) {
            // TextUtils.isEmpty treats null and "" the same, so either one shows the default
            // drawable instead of asking the loader for an empty URL.
            if (!TextUtils.isEmpty(user.getAvatarImage()))
                ImageLoader.getInstance().displayImage(user.getAvatarImage(), headImg);
            else
                headImg.setImageResource(R.drawable.ic_head_girl_default);
            name.setText(user.getMemberName());
        }
    }

    /**
     * One handler serves both ids, and the tapped view's id picks the branch.
     */
    @OnClick({R.id.name, R.id.layout_head})
    public void onClick(View v) {
        // Started without user data, there is no one to edit.
        if (user == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.name:
                // With no network the editor is not opened, and a toast asks the user to check the
                // connection.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    Toast.showSingleToast("请检查网络连接");
                    return;
                }
                // The request code is what onActivityResult switches on to tell a name edit from
                // an avatar edit.
                startActivityForResult(ModifyNameActivity.class, Constant.REQUEST_MODIFY_NICKNAME, user);
                break;
            case R.id.layout_head:
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    Toast.showSingleToast("请检查网络连接");
                    return;
                }
                String avatarImage = user.getAvatarImage();
                TLog.e(user.getMemberName() + "的头像：" + avatarImage);
                // The same user object is passed to the avatar editor, and the returned URL is
                // applied in onActivityResult.
                startActivityForResult(ModifyHeadIconActivity.class, Constant.REQUEST_MODIFY_AVATAR, user);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancel, leaves the views and the user untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.REQUEST_MODIFY_NICKNAME:
                    // The new nickname comes back in the "name" extra and is stored on the user
                    // before it is shown.
                    user.setMemberName(data.getStringExtra("name"));
                    name.setText(user.getMemberName());
                    setResult(RESULT_OK);
                    break;

                case Constant.REQUEST_MODIFY_AVATAR:
                    // The URL in the "avatar" extra is shown right away, then stored on the user,
                    // which SPUtil.saveUser then writes.
                    ImageLoader.getInstance().displayImage(data.getStringExtra("avatar"), headImg);
                    user.setAvatarImage(data.getStringExtra("avatar"));
                    SPUtil.saveUser(user);
                    setResult(RESULT_OK);
                    break;
            }
        }
    }

}
