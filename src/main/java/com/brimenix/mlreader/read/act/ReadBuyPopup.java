/*
 * Shows the prompt for one paid chapter: it states the chapter price and the user's balance, and
 * offers batch options sized from the book's chapter count. runBuy fills the text, resets
 * auto-subscribe to checked and rebuilds the batch list from getBatchData. Picking a batch closes
 * this popup and asks the activity to run read_batch_buy with the stored parameters and that
 * batch's chapter number. Confirming buys the single chapter, but only when a network is
 * available. On success the returned chapter is saved and handed to the activity as the current
 * chapter.
 */
package com.brimenix.mlreader.read.act;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.PurchaseBatch;
import com.brimenix.mlreader.bean.PurchaseParam;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.read.tools.ReaderConstant;
import com.brimenix.mlreader.read.view.NavigationWindow;
import com.brimenix.mlreader.utils.ExpandableTextUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 描述：购买提醒弹窗...
 */
public class ReadBuyPopup extends BasePopup implements View.OnClickListener{
    static final String ID = "ReadBuyPopup";
    /**
     * balance and price hold text, and they are spliced into the description whose red spans are
     * found by searching for these strings.
     */
    private String balance; //账户余额
    private String price; //本章价格
    private CheckBox autoSubscribeCB; //自动订阅
    private PurchaseParam purchaseParam;
    private RecyclerView recycle_view;
    private BaseQuickAdapter<PurchaseBatch> adapter;
    private TextView tv_buy_desc;

    public ReadBuyPopup(MLReaderActivity mlReaderActivity) {
        super(mlReaderActivity);
    }

    /**
     * Null arguments leave the previous values in place, so a repeat call with nulls shows the
     * last prompt again. The whole body runs only while the panel is absent or hidden.
     */
    public void runBuy(final PurchaseParam purchaseParamTemp, final String balanceTemp, final String payAmountTemp) {
        if (myWindow == null || myWindow.getVisibility() == View.GONE) {
            if (balanceTemp != null) {
                balance = balanceTemp;
            }
            if (payAmountTemp != null) {
                price = payAmountTemp;
            }
            if (purchaseParamTemp != null) {
                purchaseParam = purchaseParamTemp;
            }
            Application.showPopup(ReadBuyPopup.ID);
            mlReaderActivity.hideStatusBar();
            // Auto-subscribe is forced back on each time the prompt is shown, so a user's earlier
            // unchecking does not carry over.
            if (!autoSubscribeCB.isChecked()) {
                autoSubscribeCB.setChecked(true);
            }
            String temp = "本章需要" + price + "书币，你有" + balance + "书币。";
            tv_buy_desc.setText(temp);
            // price is located with indexOf and balance with lastIndexOf, so equal values still
            // highlight two separate spans. With price "50" and balance "50", the first "50" at
            // index 4 and the later one are each marked red.
            tv_buy_desc.setText(ExpandableTextUtil.showText(temp, temp.indexOf(price), temp.indexOf(price) + price.length(), temp.lastIndexOf(balance), temp.lastIndexOf(balance) + balance.length(), ContextCompat.getColor(MyApplication.getContext(), R.color.red)));
            // The list is cleared before the new options are added, so options from a previous
            // book or chapter do not pile up.
            adapter.getData().clear();
            // autoSubscribeCB, tv_buy_desc and adapter are set only in createPanel, so the panel
            // must already be built when these lines run.
            List<PurchaseBatch> purchaseBatches = getBatchData(purchaseParam.getChaptersCount());
            if (purchaseBatches != null) {
                adapter.addData(purchaseBatches);
            }
        }
    }

    @Override
    protected void createPanel(RelativeLayout parent) {
        // Inflated once per activity instance; the description built here uses whatever price and
        // balance are stored at that moment.
        if (myWindow == null || mlReaderActivity != myWindow.getContext()) {
            mlReaderActivity.getLayoutInflater().inflate(R.layout.panel_buy, parent);
            myWindow = (NavigationWindow) parent.findViewById(R.id.buy_panel);
            ImageView iv_close = (ImageView) myWindow.findViewById(R.id.close);
            iv_close.setOnClickListener(this);
            tv_buy_desc = (TextView) myWindow.findViewById(R.id.buy_desc);
            String temp = "本章需要" + price + "书币，你有" + balance + "书币。";
            tv_buy_desc.setText(temp);
            tv_buy_desc.setText(ExpandableTextUtil.showText(temp, temp.indexOf(price), temp.indexOf(price) + price.length(), temp.lastIndexOf(balance), temp.lastIndexOf(balance) + balance.length(), ContextCompat.getColor(MyApplication.getContext(), R.color.red)));
            Button bt_confirm_buy = (Button) myWindow.findViewById(R.id.bt_confirm_buy);
            bt_confirm_buy.setOnClickListener(this);
            autoSubscribeCB = (CheckBox) myWindow.findViewById(R.id.checkbox);
            recycle_view = (RecyclerView) myWindow.findViewById(R.id.recycle_view);
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        // Two columns, so the up to four batch options lay out as a 2×2 grid.
        recycle_view.setLayoutManager(new GridLayoutManager(myWindow.getContext(), 2));
        adapter = new BaseQuickAdapter<PurchaseBatch>(R.layout.item_panel_buy, null) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, PurchaseBatch purchaseBatch) {
                baseViewHolder.setText(R.id.content, purchaseBatch.getChapterNumDesc());
                // Registering the child click through the adapter's own listener type routes taps
                // on the label to the item-child callback set below.
                baseViewHolder.setOnClickListener(R.id.content, new OnItemChildClickListener());
            }
        };
        recycle_view.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                hideActivePopup();
                // The position from the click looks up the batch, and its chapter number is passed
                // on together with the shared purchase parameters.
                mlReaderActivity.runAction("read_batch_buy", purchaseParam, ((PurchaseBatch) adapter.getItem(i)).getChapterNum());
            }
        });
    }

    /**
     * Options grow with the total: 100 or more gives 10, 50, 100 and all; 50–99 gives 10, 50 and
     * all; 10–49 gives 10 and all; 2–9 gives only all. A total of 1 or less yields an empty list.
     * For example, 60 gives "后10章", "后50章" and "所有章节" with 60.
     */
    private List<PurchaseBatch> getBatchData(int totalCount) { //10, 50, 100, 所有章节
        List<PurchaseBatch> purchaseBatchList = new ArrayList<>();
        PurchaseBatch purchaseBatch = null;
        if (totalCount >= 100) {
            purchaseBatch = new PurchaseBatch("后10章", 10);
            purchaseBatchList.add(purchaseBatch);
            purchaseBatch = new PurchaseBatch("后50章", 50);
            purchaseBatchList.add(purchaseBatch);
            purchaseBatch = new PurchaseBatch("后100章", 100);
            purchaseBatchList.add(purchaseBatch);
            purchaseBatch = new PurchaseBatch("所有章节", totalCount);
            purchaseBatchList.add(purchaseBatch);
        } else if (totalCount >= 50) {
            purchaseBatch = new PurchaseBatch("后10章", 10);
            purchaseBatchList.add(purchaseBatch);
            purchaseBatch = new PurchaseBatch("后50章", 50);
            purchaseBatchList.add(purchaseBatch);
            purchaseBatch = new PurchaseBatch("所有章节", totalCount);
            purchaseBatchList.add(purchaseBatch);
        } else if (totalCount >= 10) {
            purchaseBatch = new PurchaseBatch("后10章", 10);
            purchaseBatchList.add(purchaseBatch);
            purchaseBatch = new PurchaseBatch("所有章节", totalCount);
            purchaseBatchList.add(purchaseBatch);
        } else if (totalCount > 1) {
            purchaseBatch = new PurchaseBatch("所有章节", totalCount);
            purchaseBatchList.add(purchaseBatch);
        }
        return purchaseBatchList;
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
        mlReaderActivity.hideStatusBar();
        super.hideActivePopup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                hideActivePopup();
                break;
            case R.id.bt_confirm_buy:
                // The network is checked here rather than in purchase, so purchase can be entered
                // only with connectivity present.
                if (NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                    purchase();
                } else {
                    Toast.showSingleToast("请检查网络连接");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 单章购买
     */
    private void purchase() {
        final LoadingDialog dialog = new LoadingDialog(mlReaderActivity);
        // The shared parameter object is rewritten for a one-chapter buy, which overwrites any
        // count or type left from a batch purchase.
        purchaseParam.setChaptersCount(1);
        purchaseParam.setIsAutomaticallySubscribe(autoSubscribeCB.isChecked() ? PurchaseParam.autoSubscribe : PurchaseParam.autoSubscribeNo);
        purchaseParam.setPurchaseType(PurchaseParam.purchaseOne);
        TLog.e("purchase params " + purchaseParam.toString());
        Call<BaseEntity<Chapter>> call = Service.getApi().purchaseOne(purchaseParam.getMemberId(),
                purchaseParam.getBookId(), purchaseParam.getChapterId(), purchaseParam.getOrderId(),
                purchaseParam.getChaptersCount(), purchaseParam.getPurchaseType(), purchaseParam.getIsAutomaticallySubscribe(),
                purchaseParam.getApplication(), ReaderConstant.MODEL, Constant.Api.STR_CHANNEL);
        call.enqueue(new CBImpl<BaseEntity<Chapter>>() {
            @Override
            protected void success(BaseEntity<Chapter> baseEntity) {
                dialog.dismiss();
                hideActivePopup();
                mlReaderActivity.getPresenter().saveChapterContent(baseEntity.getBody());
                mlReaderActivity.setStartRead();
                // The order id comes from the returned chapter, not from the stored parameters.
                mlReaderActivity.setChaptersInfo(baseEntity.getBody(), baseEntity.getBody().getOrderId(),
                        mlReaderActivity.getSuccessfulAppError(), ReaderConstant.CHAPTER_CUR);
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                dialog.dismiss();
                Toast.showSingleToast(error.getStatusMessage());
            }
        });
    }

}
