/*
 * Shows the discovery web page for a channel id held in the static discoverySelectedBookChannel,
 * refreshed from SPUtil in newInstance and again in onHiddenChanged. onLoadUrl records each URL
 * the WebView loads in mCurrentShowUrl and hides the host's tab navigation on any page other than
 * the inherited findUrl. onBackPressed uses that recorded URL to decide whether back steps through
 * web history. The host activity must implement BackHandledInterface, checked in onCreate and used
 * in onStart, and must also be a MainActivity for setNavigationVisible's cast.
 */
package com.brimenix.mlreader.frag.discovery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.brimenix.mlreader.activity.MainActivity;
import com.brimenix.mlreader.frag.BaseWebView;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.interf.BackHandledInterface;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;

/**
 * 功能：发现页
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class DiscoveryFragment extends BaseWebView {

    // Static and shared by every instance; onHiddenChanged compares it with the stored preference
    // to detect a channel switch.
    public static long discoverySelectedBookChannel = 4997L;

    // Last non-empty URL passed to onLoadUrl; stays null until the first load, which makes
    // onBackPressed defer to the base class.
    private String mCurrentShowUrl;
    private BackHandledInterface mBackHandledInterface;

    public static synchronized DiscoveryFragment newInstance() {
        //初始化数据
        discoverySelectedBookChannel = SPUtil.getSelectedBookChannel();
        return new DiscoveryFragment();
    }

    /**
     * 获取需要加载的页面的 URL
     *
     * @return 包含 URL 的字符串
     */
    @Override
    public String getUrl() {
        return Constant.Api.FIND_URL + discoverySelectedBookChannel;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onCreate runs before onStart, so mBackHandledInterface is already set here.
        mBackHandledInterface.setSelectedFragment(this);
    }

    @Override
    public boolean onBackPressed() {
        boolean isConsume;
        TLog.e("onBackPressed currentShowUrl " + mCurrentShowUrl + "  findUrl " + findUrl);
        //只要不是找更多里的发现主页的webview就直接goBack

        if (mCurrentShowUrl != null && !mCurrentShowUrl.equals(findUrl) && (mCurrentShowUrl.startsWith(Constant.Api.FIND_BASEURL))
                && webView.canGoBack()) {
            // Reached only when the shown page is not findUrl, starts with the FIND_BASEURL prefix
            // and has history; for example, a page opened from the discovery page goes back to it,
            // while findUrl itself leaves back to the base class.
            webView.goBack();
            isConsume = true;
        } else {
            isConsume = super.onBackPressed();
        }
        return isConsume;
    }

    @Override
    protected void onLoadUrl(String loadUrl) {
        super.onLoadUrl(loadUrl);

        /**
         * 增加判断
         * eg:
         * 1.从发现页进入一个新页面时，只要不是发现页的url就隐藏TabNavigation
         * 2.退出回到发现页再显示TabNavigation
         */
        //没网也不显示，有网才显示发现主页的TabNavigation
        if (!TextUtils.isEmpty(loadUrl)) {
            // A null or empty URL leaves both the recorded URL and the navigation bar unchanged.
            mCurrentShowUrl = loadUrl;
            // The bar is hidden only for a URL other than findUrl while online. Offline, or on
            // findUrl itself, it is shown.
            if (!mCurrentShowUrl.equals(findUrl) && (NetworkUtil.isNetworkAvailable(getActivity()))) {
                setNavigationVisible(false);
            } else {
                setNavigationVisible(true);
            }

            mCurrentShowUrl = loadUrl;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        if (!(getActivity() instanceof BackHandledInterface)) {
            // Fails fast at creation, so onStart never meets a null mBackHandledInterface.
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    private void setNavigationVisible(boolean visible) {
        // Throws ClassCastException if the host is not a MainActivity; a detached fragment returns
        // null and is skipped.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setNavigationVisible(visible);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //加载第一个channel --> 加载第二个channel的数据 --> 加载第一个channel的数据第二次

        //无网络状态不去刷新无网络加载的数据
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(MyApplication.getContext());
        boolean isLoadUrl = false;
        if (!networkAvailable) {
            // 无网络
        } else {
            isLoadUrl = true;
        }

        //无网络的时候，不需要加载urL
        long selectedBook = SPUtil.getSelectedBookChannel();
        // Same rule as the book-city page: offline nothing reloads; online a failed load is
        // retried, or a changed channel is cached and loaded.
        if (isLoadUrl) {
            if (isLoadError) {
                //如果加载失败了 --> 直接重新加载数据
                webView.loadUrl(getUrl());
            } else if (selectedBook != discoverySelectedBookChannel) {
                discoverySelectedBookChannel = selectedBook;
                webView.loadUrl(getUrl());
            }
        }
    }
}
