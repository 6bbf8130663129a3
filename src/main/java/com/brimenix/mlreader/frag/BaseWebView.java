/*
 * Base fragment that shows the subclass's getUrl page in a WebView, or a network error view in its
 * place when no network is found. initView checks connectivity and configures the WebView in
 * either case, but loads the page only when online; tapping the error view retries the load. On
 * each page start it saves the channel for two page prefixes through SPUtil, passes the URL part
 * before the first '=' to onLoadUrl, and switches between page and error view by connectivity.
 * Page script can call back into the fragment through a JavaScript object named WebJSBridge.
 */
package com.brimenix.mlreader.frag;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BookDetailActivity;
import com.brimenix.mlreader.activity.SearchActivity;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.Toast;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public abstract class BaseWebView extends BaseFragment {

    @Bind(R.id.webview)
    protected WebView webView;
    @Bind(R.id.network_error)
    TextView networkError;
    // 去掉末尾的 '='，用于和页面地址按 '=' 拆分后的前半段比较
    protected String findUrl = Constant.Api.FIND_URL
            .substring(0, Constant.Api.FIND_URL.length() - 1);
    // Drops the last character of BOOK_SELECT_URL in the same way as findUrl; an empty constant
    // would make substring throw.
    private String selectUrl = Constant.Api.BOOK_SELECT_URL
            .substring(0, Constant.Api.BOOK_SELECT_URL.length() - 1);

    public abstract String getUrl();

    // Set true when initView or onPageStarted finds no network and false when they find one;
    // netWorkError leaves it unchanged.
    public boolean isLoadError = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            setWebViewVisible(false);
            isLoadError = true;
        } else {
            isLoadError = false;
        }
        // Runs even when offline, so the client, settings and bridge are already in place when
        // netWorkError later calls loadWebView.
        initWebView();
        if (!isLoadError) {
            loadWebView();
        }
    }

    // Always toggles the two views in opposite directions: true shows the WebView and hides the
    // error text, and false does the reverse.
    private void setWebViewVisible(boolean isVisible) {
        networkError.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        webView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    private void loadWebView() {
        setWebViewVisible(true);
        webView.loadUrl(getUrl());
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // For ".../find.html?channel=12&a=b" this gives [".../find.html?channel", "12&a", "b"].
                // A URL without '=' keeps the whole URL in split[0], which matches neither prefix.
                String[] split = url.split("=");
                // The length check guards split[1]; splitting that on '&' then takes the channel,
                // 12 in the example above. A non-numeric value makes Long.parseLong throw inside
                // this callback.
                if ((split[0].equals(findUrl) || split[0].equals(selectUrl)) && split.length > 1) {
                    SPUtil.saveSelectedBookChannel(Long.parseLong(split[1].split("&")[0]));
                }
                // Runs on every page start, with the URL up to its first '=', or the whole URL
                // when it has none.
                onLoadUrl(split[0]);
                // Uses the application context rather than getContext(), so the check still has a
                // context even if the fragment has been detached.
                if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                    setWebViewVisible(false);
                    isLoadError = true;
                } else {
                    setWebViewVisible(true);
                    isLoadError = false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Pages are never served from the cache; each load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Methods marked @JavascriptInterface can be called from page script as
        // WebJSBridge.openBookIntroduce(id) and WebJSBridge.openSearch(). WebView calls them on
        // its own background thread, not the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void openBookIntroduce(long bookId) {
                // getActivity() is null once the fragment is detached, so both the detached case
                // and the offline case end in the toast.
                if (getActivity() != null && NetworkUtil.isNetworkAvailable(getActivity())) {
                    startActivity(BookDetailActivity.class, bookId);
                } else {
                    Toast.showSingleToast("请检查网络连接");
                }
            }

            @JavascriptInterface
            public void openSearch() {
                // Unlike openBookIntroduce, this checks neither the network nor whether an
                // activity is attached.
                startActivity(SearchActivity.class);
            }
        }, "WebJSBridge");
    }

    // Empty hook for subclasses; it receives only the part of the URL before the first '='.
    protected void onLoadUrl(String url) {

    }

    @OnClick(R.id.network_error)
    public void netWorkError() {
        // A tap loads the page only when the network is back; otherwise the error view stays and a
        // toast is shown.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadWebView();
        } else {
            Toast.showSingleToast("请检查网络连接");
        }
    }

}
