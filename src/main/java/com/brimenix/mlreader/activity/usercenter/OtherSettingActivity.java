/*
 * Settings screen that shows and saves the Wi-Fi download preference, shows the cache size and
 * clears the cache on request. It also opens account security, help, about and the app-store page.
 * The binder above supplies the views, initView fills them from SPUtil and DataCleanManager, and
 * both handlers act on user input.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.utils.DataCleanManager;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.Toast;

public class OtherSettingActivity extends BaseFragmentActivity {

    @Bind(R.id.checkbox)
    CheckBox wifiDownload;
    @Bind(R.id.cache_size)
    TextView cacheSize;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        // The box shows the value read by isDownloadNeedTipWithoutWifi, while changes are written
        // back through onlyWifiDownload.
        wifiDownload.setChecked(SPUtil.isDownloadNeedTipWithoutWifi());
        cacheSize.setText(DataCleanManager.getTotalCacheSize(MyApplication.getContext()));
    }

    @OnCheckedChanged(R.id.checkbox)
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SPUtil.onlyWifiDownload(isChecked);
    }

    @OnClick({R.id.account_security, R.id.clear_cache, R.id.help, R.id.about, R.id.grade})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_security:
                startActivity(AccountSecurityActivity.class);
                break;
            case R.id.clear_cache:
                // The clear is skipped when the size text is already "0K". After clearing, the
                // size is measured again so the label shows what remains.
                if (!DataCleanManager.getTotalCacheSize(MyApplication.getContext()).equals("0K")) {
                    DataCleanManager.clearAllCache(MyApplication.getContext());
                    cacheSize.setText(DataCleanManager.getTotalCacheSize(MyApplication.getContext()));
                }
                break;
            case R.id.help:
                Intent intentHelp = new Intent(this, HelpCenterActivity.class);
                intentHelp.putExtra("title", "帮助中心");
                intentHelp.putExtra("url", Constant.Api.HELP);
                startActivity(intentHelp);
                break;
            case R.id.about:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.grade:
                // A market: URI carrying this app's package name asks an installed store app to
                // open its listing. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.showSingleToast("没有找到应用市场");
                }
                break;
        }
    }
}
