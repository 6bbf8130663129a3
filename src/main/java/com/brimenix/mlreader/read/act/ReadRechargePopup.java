/*
 * Hosts a recharge web page in a WebView and forwards its purchase request to the reader activity.
 * runRecharge stores price and balance, then shows the popup; createPanel builds the layout once
 * per activity and calls loadWebView, which puts both values in the page URL. The WebViewClient
 * tracks the current URL, and the bridge's ConfirmPay reaches startRecharge only while that URL
 * matches the recharge page's scheme, host and port.
 */
package com.brimenix.mlreader.read.act;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.read.view.NavigationWindow;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
class ReadRechargePopup extends BasePopup {
    // Key for Application.showPopup; getId returns the same value.
    static final String ID = "ReadRechargePopup";
    private static final String RECHARGE_PAGE = "http://apph.bookstore.example/H5/views/book/readingPageBalance.html";
    private WebView webView;
    // Set on the UI thread by the WebViewClient callbacks and read by ConfirmPay on WebView's
    // bridge thread, hence volatile.
    private volatile String mCurrentUrl;
    private ProgressBar recharge_dp;
    private String mPayAmount;
    private String mBalance;

    ReadRechargePopup(MLReaderActivity mlReaderActivity) {
        super(mlReaderActivity);
    }

    // Ignored while the panel is visible; the amounts are stored before showPopup so loadWebView
    // finds them set.
    void runRecharge(String payAmountTemp, String balance) {
        if (myWindow == null || myWindow.getVisibility()
                == View.GONE) {
            mPayAmount = payAmountTemp;
            mBalance = balance;
            Application.showPopup(ID);
        }
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void createPanel(RelativeLayout root) {
        // Rebuilds only when no panel exists or the existing one belongs to an earlier activity
        // instance.
        if (myWindow == null || mlReaderActivity != myWindow.getContext()) {
            mlReaderActivity.getLayoutInflater().inflate(R.layout.panel_recharge, root);
            myWindow = (NavigationWindow) root.findViewById(R.id.buy_recharge);
            ImageView close = (ImageView) myWindow.findViewById(R.id.close);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideActivePopup();
                }
            });
            recharge_dp = (ProgressBar) myWindow.findViewById(R.id.recharge_dp);
            webView = (WebView) myWindow.findViewById(R.id.ml_reCharge);
            loadWebView();
        }
    }

    private void loadWebView() {
        // Both amounts must be decimal integers: "0120" and "500" give perPrice=120&balance=500,
        // while null or "12.5" makes parseLong throw NumberFormatException.
        webView.loadUrl(RECHARGE_PAGE + "?" +
                "perPrice=" + Long.parseLong(mPayAmount) + "&balance=" + Long.parseLong(mBalance));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link inside this WebView; returning true marks the load as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mCurrentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mCurrentUrl = url;
                recharge_dp.setVisibility(View.GONE);
            }
        });

        // Called from the recharge page's JavaScript
        webView.addJavascriptInterface(new Object() {
            // Reachable from page scripts as WebJSBridge.ConfirmPay.
            @JavascriptInterface
            public void ConfirmPay(double price, long bookCoinNumber) {
                // Drops the call while mCurrentUrl is null or on another scheme, host or port.
                if (!isRechargeOrigin(mCurrentUrl)) {
                    return;
                }
                mlReaderActivity.startRecharge(price, bookCoinNumber);
            }

        }, "WebJSBridge");
    }

    // Scheme and host compare case-insensitively, port exactly: getPort is -1 when none is
    // written, so a same-host page with ":8080" fails against an address without a port.
    private static boolean isRechargeOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri expected = Uri.parse(RECHARGE_PAGE);
        return expected.getScheme().equalsIgnoreCase(page.getScheme())
                && expected.getHost().equalsIgnoreCase(page.getHost())
                && expected.getPort() == page.getPort();
    }

    @Override
    protected void update() {

    }
}
