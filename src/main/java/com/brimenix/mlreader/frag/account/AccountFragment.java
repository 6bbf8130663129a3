/*
 * Shows the signed-in reader's avatar, name and currency balance, or guest placeholders, and opens
 * the account-related screens. initView fills the views from the locally saved user and registers
 * a broadcast receiver. onResume pulls fresh profile data from the server and saves it back.
 * Screen results and login or sign-out broadcasts all update the same user field and views. Clicks
 * go through one handler that checks the network and sends signed-out readers to login first. The
 * receiver registered in initView must be unregistered in onDestroy.
 */
package com.brimenix.mlreader.frag.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.usercenter.ConsumptionLogActivity;
import com.brimenix.mlreader.activity.usercenter.LoginActivity;
import com.brimenix.mlreader.activity.usercenter.OtherSettingActivity;
import com.brimenix.mlreader.activity.usercenter.ReChargeLogActivity;
import com.brimenix.mlreader.activity.usercenter.SubscribeActivity;
import com.brimenix.mlreader.activity.usercenter.UserInfoActivity;
import com.brimenix.mlreader.activity.usercenter.WebViewActivity;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.frag.BaseFragment;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.CircleImageView;
import com.brimenix.mlreader.view.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;

public class AccountFragment extends BaseFragment {
    @Bind(R.id.headImg)
    CircleImageView headImg;

    @Bind(R.id.name)
    TextView name;

    @Bind(R.id.balance)
    TextView balance;

    @Bind(R.id.recharge)
    TextView recharge;

    @Bind(R.id.login)
    TextView btnLogin;

    @Bind(R.id.exit)
    TextView btnExit;

    /**
     * Null means signed out. refreshUserInfo sets it, exitLogin clears it, and onClick checks it
     * to decide whether to require login.
     */
    private User user;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_account;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // The saved user picks the starting state: with one, its profile and the exit button are
        // shown; without one, guest text and the login button.
        user = SPUtil.getUser();
        if (user != null) {
            switchLoginStatus(user, true);
        } else {
            switchLoginStatus(null, false);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brimenix.mlreader.login_success");
        filter.addAction("com.brimenix.mlreader.exit_login");
        // Registered on the host activity, so it receives these actions for as long as the
        // fragment lives, until onDestroy removes it.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This local shadows the field. The callback updates this object, and refreshUserInfo then
        // stores it in the field.
        final User user=SPUtil.getUser();
        if (user != null){
            Call<BaseEntity<User>> call= Service.getApi().getUserInfo(user.getMemberId(),"Android");
            call.enqueue(new CBImpl<BaseEntity<User>>() {
                @Override
                protected void success(BaseEntity<User> userBaseEntity) {
                    // Only avatar, VIP flag, currency and name are copied onto the saved user, so
                    // its member id and any other saved data are kept before it is saved again.
                    User userInfo=userBaseEntity.getBody();
                    user.setAvatarImage(userInfo.getAvatarImage());
                    user.setIsVip(userInfo.getIsVip());
                    user.setOtherCurrency(userInfo.getOtherCurrency());
                    user.setMemberName(userInfo.getMemberName());
                    refreshUserInfo(user);
                    SPUtil.saveUser(user);
                }

                @Override
                protected void error(AppError error) {
                    super.error(error);
                }
            });
        }

    }

    /**
     * Takes no arguments; all state comes from the saved user.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK, such as a cancelled login, leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constant.RECHARGE_REQUEST:
                    // An empty or missing price shows zero. Otherwise the text is parsed as a
                    // double and printed in Java's double form, so "12" shows as "12.0书币"; text
                    // that is not a number throws NumberFormatException.
                    String price=data.getStringExtra("price");
                    if(TextUtils.isEmpty(price)){
                        balance.setText("0书币");
                    }else {
                        double priceL=Double.parseDouble(price);
                        balance.setText(priceL + "书币");
                    }
                    break;

                case Constant.REQUEST_LOGIN:
                    refreshUserStatus(data);
                    // Tells other receivers of the refresh action that the login state changed.
                    getActivity().sendBroadcast(new Intent("com.brimenix.mlreader.refresh"));
                    break;
                case Constant.REQUEST_USER_INFO:
                    // Reads from storage rather than the result intent, so it shows whatever the
                    // profile screen saved.
                    final User user=SPUtil.getUser();
                    if (user != null) {
                        refreshUserInfo(user);
                    }
                 break;
            }
        }
    }

    /**
     * Shared by the login result and the login_success broadcast. It takes the user from the
     * intent through getObject, updates the views and shows the exit button.
     */
    private void refreshUserStatus(Intent data) {
        user = (User) getObject(data, User.class);
        refreshUserInfo(user);
        switchBtnToExit(true);
    }

    private void switchLoginStatus(User user, boolean isLogin) {
        refreshUserInfo(user);
        switchBtnToExit(isLogin);
    }

    /**
     * Exactly one of the two buttons is visible: true hides login and shows exit.
     */
    private void switchBtnToExit(boolean b) {
        btnLogin.setVisibility(b ? View.GONE : View.VISIBLE);
        btnExit.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * A null user shows guest placeholders and leaves the field as it is. A non-null user is
     * stored in the field. View fields are checked for null because this can run from a network
     * callback after unbind has cleared them.
     */
    private void refreshUserInfo(User user) {
        if (user == null) {
            if (balance!=null){
                balance.setText("登录后查看");
            }
            if (name!=null){
            name.setText("游客");}
            headImg.setImageResource(R.drawable.ic_head_girl_default);
        } else {
            this.user = user;
            // An empty avatar URL leaves whatever image is already shown.
            if (!TextUtils.isEmpty(user.getAvatarImage())) {
                if (headImg != null) {
                    ImageLoader.getInstance().displayImage(user.getAvatarImage(), headImg);
                }
            }
            if (name != null) {
                name.setText(user.getMemberName());
            }
            // After the cast, zero shows the no-currency text; any other value shows the number
            // followed by 书币.
            long balanceTemp=(long) user.getOtherCurrency();
            if (balance != null) {
                balance.setText((balanceTemp==0?"暂无书币":balanceTemp+"书币"));
            }
        }
    }

    @OnClick({R.id.login, R.id.balance, R.id.headImg, R.id.recharge, R.id.name, R.id.recharge_history,
            R.id.purchase_history, R.id.subscribe, R.id.otherSetting,R.id.exit})
    public void onClick(final View v) {
        // Exit and settings stay usable offline, so a reader can still sign out or change settings
        // without a connection.
        if (!NetworkUtil.isNetworkAvailable(getContext())&&v.getId()!=R.id.exit&&v.getId()!=R.id.otherSetting) {
            Toast.showSingleToast("请检查网络连接");
            return;
        }
        switch (v.getId()) {
            // Avatar and name open the profile for a signed-in reader, whose result rereads the
            // saved user, and open login otherwise.
            case R.id.headImg:
            case R.id.name:
                if (user != null) {
                    startActivityForResult(UserInfoActivity.class, Constant.REQUEST_USER_INFO, user);
                } else {
                    startActivityForResult(LoginActivity.class, Constant.REQUEST_LOGIN);
                }
                break;
            case R.id.login:
                startActivityForResult(LoginActivity.class, Constant.REQUEST_LOGIN);
                break;
            // The balance only responds when signed out.
            case R.id.balance:
                if(user==null){
                    startActivityForResult(LoginActivity.class, Constant.REQUEST_LOGIN);
                }
                break;
            case R.id.recharge:
                if(user==null){
                    startActivityForResult(LoginActivity.class, Constant.REQUEST_LOGIN);
                    break;
                }
                // The recharge web page is opened for a result; onActivityResult reads its "price"
                // extra to update the balance.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "充值中心");
                intent.putExtra("url", "http://app.reader.example/H5/views/account/recharge.html");
                startActivityForResult(intent, Constant.RECHARGE_REQUEST);
                break;
            case R.id.recharge_history:
                if(user==null){
                    startActivityForResult(LoginActivity.class, Constant.REQUEST_LOGIN);
                    // return and break have the same effect here because nothing follows the
                    // switch.
                    return;
                }
                startActivity(ReChargeLogActivity.class);
                break;
            case R.id.purchase_history:
                if(user==null){
                    startActivityForResult(LoginActivity.class, Constant.REQUEST_LOGIN);
                    return;
                }
                startActivity(ConsumptionLogActivity.class);
                break;
            case R.id.subscribe:
                if(user==null){
                    startActivityForResult(LoginActivity.class, Constant.REQUEST_LOGIN);
                    return;
                }
                startActivity(SubscribeActivity.class);
                break;
            case R.id.otherSetting:
                 // Opened with the login request code, so an OK result from settings is handled as
                 // a login through refreshUserStatus.
                 startActivityForResult(OtherSettingActivity.class, Constant.REQUEST_LOGIN);
                break;
            case R.id.exit:
                // The button labelled 取消 does nothing; only 确认 signs out.
                new CustomDialog.Builder(getActivity())
                        .setMessage("您确认要退出当前账号？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitLogin();
                            }
                        }).show();
                break;
        }
    }

    /**
     * Clears the field and the saved user, turns off the sync reminder, resets the views to guest,
     * and broadcasts a refresh. Both the exit dialog and the exit_login broadcast call it.
     */
    private void exitLogin() {
        user = null;
        SPUtil.saveUser(user);
        SPUtil.saveSyncRemind(false);
        switchLoginStatus(null, false);
        getActivity().sendBroadcast(new Intent("com.brimenix.mlreader.refresh"));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView and runs before super.onDestroy, while
        // getActivity still returns the host.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login_success broadcast is acted on only when its "data" extra is non-empty. The
            // whole intent is then handed to refreshUserStatus.
            if (intent.getAction().equals("com.brimenix.mlreader.login_success")) {
                String userJson = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(userJson)) {
                    refreshUserStatus(intent);
                }
            } else if (intent.getAction().equals("com.brimenix.mlreader.exit_login")) {
                exitLogin();
            }
        }
    };
}
