/*
 * Fetches what it costs to buy a run of chapters and shows the result either as a native summary
 * with a buy button or, when the coins needed exceed the balance, as a recharge web page.
 * runBatchBuy stores the purchase parameters and chapter count. initData then asks the server for
 * pay info while the activity's loading dialog is open. showSuccessfulData shows the popup and
 * lets switchFrag pick the view. The dialog is closed on a request error, in the native branch,
 * when the page finishes loading, or when no network is found. Pressing buy sends the batch
 * purchase and, on success, hands the returned chapter to the activity so reading starts.
 */
package com.brimenix.mlreader.read.act;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.PayInfo;
import com.brimenix.mlreader.bean.PurchaseParam;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.read.tools.ReaderConstant;
import com.brimenix.mlreader.read.view.NavigationWindow;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.LoadingDialog;

import retrofit2.Call;

/**
 * Both lint warnings are suppressed because loadWebView turns on JavaScript and exposes a bridge
 * object to the loaded page.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class ReadBatchBuyPopup extends BasePopup implements View.OnClickListener {
    static final String ID = "ReadBatchBuyPopup";
    private static final String BALANCE_PAGE_URL = "http://h5.reader.example/H5/views/book/readingPageBalanceLow.html";
    private WebView webView;
    // Kept from runBatchBuy so that purchaseByBatch can reuse it later; purchaseByBatch changes
    // its chapter count and purchase type in place.
    private PurchaseParam purchaseParam;
    private LinearLayout ll_desc;
    private TextView chapterCountText;
    private TextView payMoneys;
    private TextView accountBalance;
    private Button btnBuy;
    // Zero means no batch has been requested yet, and purchaseByBatch does nothing while it stays
    // zero.
    private int chapterCount = 0;

    protected ReadBatchBuyPopup(MLReaderActivity mlReaderActivity) {
        super(mlReaderActivity);
    }

    // The stored parameters are replaced only while the panel does not exist or is hidden, so
    // calls made while it is on screen are ignored. The popup itself is not shown here;
    // showSuccessfulData shows it once the server answers.
    public void runBatchBuy(final PurchaseParam purchaseParamTemp, final int chapterCountTemp) {
        if (myWindow == null || myWindow.getVisibility() == View.GONE) {
            purchaseParam = purchaseParamTemp;
            chapterCount = chapterCountTemp;
            initData(purchaseParam, chapterCountTemp);
        }

    }

    private void initData(PurchaseParam purchaseParam, final int chapterCount) {
        TLog.e("当前的purchaseParam:" + purchaseParam.toString());
        // The dialog opened here has no single close point; each outcome path below closes it on
        // its own.
        mlReaderActivity.openDialog();
        Call<BaseEntity<PayInfo>> call = Service.getApi().payInfo(SPUtil.getUser().getMemberId(), purchaseParam.getBookId(),
                purchaseParam.getOrderId(), chapterCount);
        call.enqueue(new CBImpl<BaseEntity<PayInfo>>() {
            @Override
            protected void success(BaseEntity<PayInfo> payInfoBaseEntity) {
                showSuccessfulData(payInfoBaseEntity.getBody(), chapterCount);
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                mlReaderActivity.closeDialog();
                if (error != null) {
                    Toast.showSingleToast(error.getStatusMessage());
                }
            }
        });
    }

    private void showSuccessfulData(PayInfo payInfo, int chapterCount) {
        // The popup becomes visible before its content is chosen, so switchFrag fills in an
        // already shown panel.
        Application.showPopup(ReadBatchBuyPopup.ID);
        // A strict comparison: when the needed coins equal the balance, the native buy view is
        // used rather than the recharge page.
        if (payInfo.getNeedCurrency() > payInfo.getBalance()) {
            switchFrag(true, payInfo, chapterCount);
        } else {
            switchFrag(false, payInfo, chapterCount);
        }
    }

    private void switchFrag(boolean showWebView, PayInfo payInfo, int chapterCount) {
        // Both views are hidden first, so exactly one of them ends up visible whichever branch
        // runs.
        webView.setVisibility(View.GONE);
        ll_desc.setVisibility(View.GONE);
        if (showWebView) {
            webView.setVisibility(View.VISIBLE);
            // The cost sent to the page is always need minus already purchased currency, whatever
            // the purchased count is; the balance is truncated to a whole number.
            loadWebView(getShowChapters(payInfo, chapterCount), payInfo.getPurchasedCount(),
                    (long) (payInfo.getNeedCurrency() - payInfo.getPurchasedCurrency()), (long) payInfo.getBalance());
        } else {
            mlReaderActivity.closeDialog();
            ll_desc.setVisibility(View.VISIBLE);
            chapterCountText.setText(showPurchasedChapterInfo(payInfo, chapterCount));
            payMoneys.setText(showNeedCurrencyInfo(payInfo));
            accountBalance.setText((long) payInfo.getBalance() + "书币");
            btnBuy.setOnClickListener(this);
        }
    }

    // Uses the difference only when some chapters are already bought. For example, a need of 500
    // with 100 already spent on 2 chapters gives "400书币", and with 0 chapters bought it gives
    // "500书币".
    private String showNeedCurrencyInfo(PayInfo payInfo) {
        //还需要的钱
        return payInfo.getPurchasedCount() > 0 ? String.valueOf((long) payInfo.getNeedCurrency() - payInfo.getPurchasedCurrency()) + "书币"
                : (long) payInfo.getNeedCurrency() + "书币";
    }

    private String showPurchasedChapterInfo(PayInfo payInfo, int chapterCount) {
        return payInfo.getPurchasedCount() > 0 ?
                getShowChapters(payInfo, chapterCount) + "章" + "(已购" + payInfo.getPurchasedCount() + "章)"
                : getShowChapters(payInfo, chapterCount) + "章";
    }

    // Caps the request at the available chapters, then subtracts those already bought. For
    // example, asking for 50 with 30 available and 5 bought gives 25; asking for 10 with 30
    // available and 3 bought gives 7.
    private long getShowChapters(PayInfo payInfo, int chapterCount) {
        return chapterCount >= payInfo.getAvailableChapters() ? payInfo.getAvailableChapters() - payInfo.getPurchasedCount()
                : chapterCount - payInfo.getPurchasedCount();
    }

    private void loadWebView(long availableChapters, long purchasedCount, long needAmount, long balance) {
        // Without a network the dialog is closed at once, because onPageFinished may never close
        // it; the page load below is still attempted.
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
            mlReaderActivity.closeDialog();
        }
        // The chapter count, bought count, cost and balance travel to the page as query
        // parameters.
        webView.loadUrl(BALANCE_PAGE_URL + "?batchChapter=" + availableChapters + "&batchBought="
                + purchasedCount + "&batchCost=" + needAmount + "&balance=" + balance);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击本站网页里面的链接还是在当前的WebView里跳转，
                // 其他站点的链接交给浏览器打开
                if (isBalancePageHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        mlReaderActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        TLog.e("无法打开链接:" + url);
                    }
                }
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器去打开
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mlReaderActivity.closeDialog();
            }
        });
        // Exposes ConfirmPay to page scripts under the name WebJSBridge, so the recharge page can
        // start the activity's recharge flow with a price and a coin amount.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void ConfirmPay(double price, long bookCoinNumber) {
                mlReaderActivity.startRecharge(price, bookCoinNumber);
            }
        }, "WebJSBridge");
    }

    // A null URL, or a URL with no host, never counts as the balance page.
    private boolean isBalancePageHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(BALANCE_PAGE_URL).getHost());
    }


    @Override
    protected void createPanel(RelativeLayout parent) {
        // The panel is rebuilt when none exists or when it belongs to another activity instance,
        // so the cached view fields always point at this activity's views.
        if (myWindow == null || mlReaderActivity != myWindow.getContext()) {
            mlReaderActivity.getLayoutInflater().inflate(R.layout.panel_batch_buy, parent);
            myWindow = (NavigationWindow) parent.findViewById(R.id.buy_batch_panel);
            webView = (WebView) myWindow.findViewById(R.id.webView);
            ll_desc = (LinearLayout) myWindow.findViewById(R.id.ll_desc);
            chapterCountText = (TextView) myWindow.findViewById(R.id.popup_batch_chapters);
            payMoneys = (TextView) myWindow.findViewById(R.id.payMoneys);
            accountBalance = (TextView) myWindow.findViewById(R.id.accountBalance);
            // 批量购买
            btnBuy = (Button) myWindow.findViewById(R.id.batch_buy);
            btnBuy.setOnClickListener(this);
            // 返回
            ImageView buyBack = (ImageView) myWindow.findViewById(R.id.batch_buy_back);
            buyBack.setOnClickListener(this);
            // 关闭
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
    protected void hideActivePopup() {
        // The status bar is hidden before the base class hides the popup, on every close path
        // including a successful purchase.
        mlReaderActivity.hideStatusBar();
        super.hideActivePopup();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                hideActivePopup();
                break;
            case R.id.batch_buy_back:
                hideActivePopup();
                // Going back closes this panel and asks the activity to run the read_buy action
                // with no arguments.
                mlReaderActivity.runAction("read_buy", null, null, null);
                break;
            case R.id.batch_buy:
                purchaseByBatch();
                break;
            default:
                break;
        }
    }

    /**
     * 批量购买
     */
    private void purchaseByBatch() {
        // Both the parameters and a non-zero count must have been set by runBatchBuy; otherwise
        // the click does nothing.
        if (purchaseParam != null && chapterCount != 0) {
            purchaseParam.setChaptersCount(chapterCount);
            purchaseParam.setPurchaseType(PurchaseParam.purchaseMany);
            final LoadingDialog dialog = new LoadingDialog(mlReaderActivity);
            Call<BaseEntity<Chapter>> call = Service.getApi().purchaseByBatch(purchaseParam.getMemberId(),
                    purchaseParam.getBookId(), purchaseParam.getChapterId(), purchaseParam.getOrderId(),
                    purchaseParam.getChaptersCount(), purchaseParam.getPurchaseType(), purchaseParam.getApplication(),
                    ReaderConstant.MODEL, Constant.Api.STR_CHANNEL);
            call.enqueue(new CBImpl<BaseEntity<Chapter>>() {
                @Override
                protected void success(BaseEntity<Chapter> chapterBaseEntity) {
                    dialog.dismiss();
                    hideActivePopup();
                    mlReaderActivity.getPresenter().saveChapterContent(chapterBaseEntity.getBody());
                    mlReaderActivity.setStartRead();
                    // Unlike the single-chapter purchase, this uses the order id from the stored
                    // parameters rather than from the returned chapter.
                    mlReaderActivity.setChaptersInfo(chapterBaseEntity.getBody(),
                            purchaseParam.getOrderId(), mlReaderActivity.getSuccessfulAppError(), ReaderConstant.CHAPTER_CUR);

                }

                @Override
                protected void error(AppError error) {
                    super.error(error);
                    dialog.dismiss();
                    // Unlike initData's error handler, this one does not check the error for null
                    // before reading its message.
                    Toast.showSingleToast(error.getStatusMessage());
                }
            });
        }
    }
}
