/*
 * Shows a web page inside the app and lets the page's script start a payment. initView wires the
 * retry view, sets up the WebView, registers the script bridge and then calls loadPage, which
 * picks the page or the retry view from the current connectivity. A script call to ConfirmPay is
 * moved onto the UI thread, where pay creates the payment helper. On success the screen returns
 * RESULT_OK with the price as text and finishes; on failure it only shows a toast and stays open.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.activity.pay.AliPay;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.Toast;

/**
 * 网页（充值中心、注册协议等）：标题和地址由 intent 的 "title"、"url" 传入。
 * 充值页通过 WebJSBridge.ConfirmPay 发起支付宝支付，成功后带 "price" 返回 RESULT_OK。
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WebViewActivity extends BaseFragmentActivity {

    private WebView webView;
    private View networkError;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webview);
        networkError = findViewById(R.id.network_error);
        networkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying while still offline leaves both views as they are and only shows the
                // toast.
                if (NetworkUtil.isNetworkAvailable(WebViewActivity.this)) {
                    loadPage();
                } else {
                    Toast.showSingleToast("请检查网络连接");
                }
            }
        });
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // With no cache, each load fetches the page from the network again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // The page's script can reach the WebJSBridge object registered below only with JavaScript
        // enabled.
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void ConfirmPay(final double price, final long bookCoinNumber) {
                // Methods marked @JavascriptInterface are called on a WebView thread, not the UI
                // thread, so the payment work, which touches the activity, is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pay(price, bookCoinNumber);
                    }
                });
            }
        }, "WebJSBridge");
        loadPage();
    }

    /**
     * Offline, the retry view shows instead of the page.
     */
    private void loadPage() {
        // Checked again on every call, so a retry after the connection returns shows the page and
        // hides the retry view.
        boolean online = NetworkUtil.isNetworkAvailable(this);
        networkError.setVisibility(online ? View.GONE : View.VISIBLE);
        webView.setVisibility(online ? View.VISIBLE : View.GONE);
        if (online) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    private void pay(final double price, long bookCoinNumber) {
        AliPay aliPay = new AliPay(this);
        aliPay.setOnAliPayStateListener(new AliPay.OnAliPayStateListener() {
            @Override
            public void paySuccessful() {
                // The price goes back as a string, not a double; for example, 6.0 comes back as
                // "6.0".
                setResult(RESULT_OK, new Intent().putExtra("price", String.valueOf(price)));
                finish();
            }

            @Override
            public void payFailure() {
                Toast.showSingleToast("支付失败");
            }
        });
        aliPay.startPay(String.valueOf(price), bookCoinNumber);
    }
}
