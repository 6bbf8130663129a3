/*
 * A popup that tells a signed-out reader the chapter price and offers a login button that opens
 * the login screen for a result, or a close button. runLogin stores the amount and shows the
 * popup, and createPanel builds the price text with the amount set at that moment.
 */
package com.brimenix.mlreader.read.act;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.usercenter.LoginActivity;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.read.view.NavigationWindow;
import com.brimenix.mlreader.utils.ExpandableTextUtil;

class ReadLoginPopup extends BasePopup implements View.OnClickListener{
    static final String ID = "ReadLoginPopup";
    private String payAmount;

    ReadLoginPopup(MLReaderActivity mlReaderActivity) {
        super(mlReaderActivity);
    }

    /**
     * Only takes effect while the panel is absent or hidden; the amount must be stored before
     * showPopup, because the panel text is built from it.
     */
    void runLogin(final String payAmount) {
        if (myWindow == null || myWindow.getVisibility() == View.GONE) {
            this.payAmount = payAmount;
            Application.showPopup(ReadLoginPopup.ID);
        }
    }

    @Override
    protected void createPanel(RelativeLayout parent) {
        // The price text is written only when the panel is inflated, so a later runLogin with
        // another amount leaves the text unchanged until the panel is rebuilt for a new activity.
        if (myWindow == null || mlReaderActivity != myWindow.getContext()) {
            mlReaderActivity.getLayoutInflater().inflate(R.layout.panel_login, parent);
            myWindow = (NavigationWindow) parent.findViewById(R.id.login_panel);
            TextView priceTip = (TextView) myWindow.findViewById(R.id.price);
            String priceDesc = "本章需要" + payAmount + "书币，登陆后订阅。";
            // The red span starts after the four leading characters "本章需要" and stops before the
            // nine trailing characters "书币，登陆后订阅。", so exactly the amount is marked. For example,
            // with amount "30" it covers indices 4 to 6.
            priceTip.setText(ExpandableTextUtil.showText(priceDesc, 4, priceDesc.length() - 9, ContextCompat.getColor(MyApplication.getContext(), R.color.red)));
            TextView btnLogin = (TextView) myWindow.findViewById(R.id.login);
            btnLogin.setOnClickListener(this);
            ImageView close = (ImageView) myWindow.findViewById(R.id.close);
            close.setOnClickListener(this);
        }
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void update() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                Intent intent = new Intent(mlReaderActivity, LoginActivity.class);
                intent.putExtra("from", "loginFromSubscribe");
                // The result comes back to the activity under the subscribe-login request code,
                // and the extra tells the login screen where the request came from.
                mlReaderActivity.startActivityForResult(intent, Constant.SUBSCRIBE_LOGIN_REQUEST);
                // falls through: the popup is closed once login has been started
            case R.id.close:
                hideActivePopup();
                break;
            default:
                break;
        }
    }
}
