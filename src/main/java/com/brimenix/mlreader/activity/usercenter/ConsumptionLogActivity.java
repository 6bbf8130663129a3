/*
 * Shows the signed-in member's purchases one month at a time in a paged list, with two arrows that
 * step the month back or forward. initView starts at the system month, builds the adapter and its
 * load-more listener, then calls getData, which opens load-more and requests page 1. Each
 * load-more request moves pageIndex up and calls loadMore, until mCurrentCount reaches the
 * server's total in mTotalCount. Failures from either request go to handleError, which writes a
 * tip into the adapter's empty view and resets the arrows. The arrows' enabled flags also act as
 * state: convert and onClick turn them on and off, and onClick only reloads while the tapped arrow
 * is enabled.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.ConsumptionDetail;
import com.brimenix.mlreader.bean.ConsumptionInfo;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.DateUtil;
import com.brimenix.mlreader.utils.ExpandableTextUtil;
import com.brimenix.mlreader.utils.MonthUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.LoadingDialog;
import com.brimenix.mlreader.view.RecycleViewDivider;

import java.util.List;

import retrofit2.Call;

public class ConsumptionLogActivity extends BaseFragmentActivity {
    @Bind(R.id.date)
    TextView date;
    @Bind(R.id.previousChapter)
    ImageView previous;
    @Bind(R.id.next)
    ImageView next;
    @Bind(R.id.recycle_view)
    RecyclerView mRecyclerView;
    /**
     * Holds the rows of the month being shown; onClick clears its backing list before each reload.
     */
    private BaseQuickAdapter<ConsumptionInfo> mAdapter;
    private int color;
    /**
     * Set by convert when a row's first-due value matches the shown month; onClick compares it to
     * lock the previous arrow.
     */
    private String firstBuyDate = "";//第一次消费的月份
    private String systemMonth;//系统当前月份
    private String currentMonth;//当前显示的月份
    /**
     * 1-based page number sent with each request; reset to 1 on a month change and stepped back by
     * one when a load-more request fails.
     */
    private int pageIndex = 1;
    /**
     * Page size used both for openLoadMore and for every request, so the adapter's load-more
     * threshold matches the server's page length.
     */
    private int pageSize = 8;
    /**
     * Rows loaded so far, recomputed from the adapter after each successful request.
     */
    private int mCurrentCount;
    /**
     * Total row count reported by the server; load-more stops once mCurrentCount reaches it.
     */
    private int mTotalCount;
    private User user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_log;
    }

    @Override
    protected void initView() {
        super.initView();
        user = SPUtil.getUser();
        color = ContextCompat.getColor(MyApplication.getContext(), R.color.red);
        // The screen opens on the system month, so there is no later month to step to.
        next.setEnabled(false);
        currentMonth = systemMonth = MonthUtil.currentDate();
        // Locks the back arrow when the recorded first-purchase month is already the system month.
        if (firstBuyDate.equals(systemMonth)) {
            previous.setEnabled(false);
        }
        date.setText(currentMonth);

        mAdapter = new BaseQuickAdapter<ConsumptionInfo>(R.layout.item_purchase_history, null) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ConsumptionInfo consumption) {
                ConsumptionDetail consumptionInfo = consumption.getDetail();
                baseViewHolder.setText(R.id.book_name, consumptionInfo.getBookName());
                // Purchase type 0 is shown as a single-chapter subscription; any other value is
                // shown as a batch subscription.
                baseViewHolder.setText(R.id.subscribe_mode, consumptionInfo.getPurchaseType() == 0 ? "单章订阅":"批量订阅");
                // The long cast drops any fractional part. For "12书币" (length 4), showText gets 0
                // and 2, so the range ends before the two-character unit and covers only the
                // digits.
                String priceText = (long)consumptionInfo.getAmount() + "书币";
                baseViewHolder.setText(R.id.price, ExpandableTextUtil.showText(priceText, 0, priceText.length() - 2, color));
                baseViewHolder.setText(R.id.time, DateUtil.formatTime(consumptionInfo.getPurchasedAt()));

                // Removing 年 and 月 leaves only the digits of the shown month to compare with the
                // row's first-due value. Because every bound row runs this check, the back arrow
                // ends up in whatever state the most recently bound row set.
                if (currentMonth.replace("年", "").replace("月", "").equals(consumption.getFirstDue())) {
                    firstBuyDate = currentMonth;//记录第一次消费时间
                    previous.setEnabled(false);
                } else {
                    if (!previous.isEnabled()) {
                        previous.setEnabled(true);
                    }
                }
            }
        };

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting to the RecyclerView runs the check on a later pass of the UI thread, not
                // inside the adapter's own callback.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        TLog.e("loadMore "+mCurrentCount + "   " + mTotalCount);
                        //数据全部加载完毕
                        if (mCurrentCount >= mTotalCount) {
                            //结束加载
                            mAdapter.notifyDataChangedAfterLoadMore(false);
                        } else {
                            // The page number goes up before the request; if loadMore fails, its
                            // error path takes it back down so the same page is asked for again.
                            pageIndex++;
                            loadMore();
                        }
                    }
                });
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // The divider's thickness comes from the line_height dimension and its colour from the
        // line colour resource.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 1,
                (int) getResources().getDimension(R.dimen.line_height), ContextCompat.getColor(MyApplication.getContext(), R.color.line)));

        getData();
    }

    /**
     * Used on first display and after each month change, once onClick has reset pageIndex to 1 and
     * the counts to 0.
     */
    private void getData() {
        mAdapter.openLoadMore(pageSize, true);
        getConsumptionData();
    }

    /**
     * The month text is sent with 年 turned into '-' and 月 removed. The loading dialog is dismissed
     * in both the success and the error callback.
     */
    private void getConsumptionData() {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        Call<BaseEntity<List<ConsumptionInfo>>> call = Service.getApi().purchasedLog(user.getMemberId(),
                currentMonth.replace("年", "-").replace("月", ""), pageIndex, pageSize
        );
        call.enqueue(new CBImpl<BaseEntity<List<ConsumptionInfo>>>() {
            @Override
            protected void success(BaseEntity<List<ConsumptionInfo>> listBaseEntity) {
                dialog.dismiss();
                // For example, 8 rows with no empty view, no header and one footer give 8 - 0 - 0
                // + 1 = 9 for mCurrentCount.
                mTotalCount = listBaseEntity.getTotalrows();
                mAdapter.addData(listBaseEntity.getBody());
                mCurrentCount = mAdapter.getItemCount()
                        - mAdapter.getmEmptyViewCount()
                        - mAdapter.getHeaderLayoutCount()
                        + mAdapter.getFooterLayoutCount();
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                dialog.dismiss();
                TLog.e("error "+error);
                handleError(error);
            }
        });
    }

    /**
     * The empty view is inflated only the first time an error arrives and is reused after that.
     */
    private void handleError(AppError error) {
        if(mAdapter.getEmptyView() == null)  {
            View emptyLayout = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) mRecyclerView.getParent(), false);
            mAdapter.setEmptyView(emptyLayout);
        }
        TextView tip = (TextView) mAdapter.getEmptyView().findViewById(R.id.tip);
        // Both arrows are re-enabled first, next only before the current month. Individual codes
        // below lock them again.
        previous.setEnabled(true);
        next.setEnabled(!systemMonth.equals(currentMonth));

        switch (error.getStatusCode()) {
            // An expired refresh token closes the screen; the tip is not changed.
            case AppError.REFRESH_TOKEN_OUT_OF_DATE:
                finish();
                break;
            // No data for the member locks both arrows, whatever month is shown.
            case AppError.NO_DATA:
                previous.setEnabled(false);
                next.setEnabled(false);
                tip.setText("无消费记录");
                tip.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_no_data), null, null);
                break;
            case AppError.NO_NETWORK:
                tip.setText("请检查网络连接");
                tip.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_network_error), null, null);
                break;
            // This case and the default both show the server's message with the no-data icon;
            // arrows stay as set above.
            case AppError.NO_CONSUMPTION_HISTORY:
                tip.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_no_data), null, null);
                tip.setText(error.getStatusMessage());
                break;
            default:
                tip.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_no_data), null, null);
                tip.setText(error.getStatusMessage());

        }
    }

    /**
     * Loads page pageIndex of the current month without a loading dialog. On success the rows are
     * appended and load-more stays open.
     */
    private void loadMore() {
        Call<BaseEntity<List<ConsumptionInfo>>> call = Service.getApi().purchasedLog(user.getMemberId(),
                currentMonth.replace("年", "-").replace("月", ""), pageIndex, pageSize
        );
        call.enqueue(new CBImpl<BaseEntity<List<ConsumptionInfo>>>() {
            @Override
            protected void success(BaseEntity<List<ConsumptionInfo>> listBaseEntity) {
                mAdapter.notifyDataChangedAfterLoadMore(listBaseEntity.getBody(), true);
                mCurrentCount = mAdapter.getItemCount()
                        - mAdapter.getmEmptyViewCount()
                        - mAdapter.getHeaderLayoutCount()
                        + mAdapter.getFooterLayoutCount();
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                TLog.e("load more error "+error);
                // Undoes the increment made in the load-more listener and closes load-more for
                // this attempt.
                pageIndex--;
                mAdapter.notifyDataChangedAfterLoadMore(false);
                handleError(error);
            }
        });
    }

    /**
     * With no network a toast is shown and the month does not change. Otherwise the month moves
     * one step, and the list reloads if the tapped arrow is enabled; the arrows are then locked at
     * the first-purchase month or at the system month.
     */
    @OnClick({R.id.previousChapter, R.id.next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previousChapter:
                if(!NetworkUtil.isNetworkAvailable(mContext)) {
                    Toast.showSingleToast("请检查网络连接");
                    break;
                }
                // Going back frees the forward arrow, unless the first-purchase month is the
                // system month.
                if(!next.isEnabled() && !firstBuyDate.equals(systemMonth)) {
                    next.setEnabled(true);
                }
                currentMonth = MonthUtil.month(currentMonth, MonthUtil.Day.previous);
                if(previous.isEnabled()) {
                    pageIndex = 1;
                    mCurrentCount = mTotalCount = 0;
                    // Clearing the backing list and notifying removes the old month's rows before
                    // the new fetch fills them.
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                    getData();
                }
                if (currentMonth.equals(firstBuyDate)) {
                    previous.setEnabled(false);
                }
                date.setText(currentMonth);
                break;
            case R.id.next:
                if(!NetworkUtil.isNetworkAvailable(mContext)) {
                    Toast.showSingleToast("请检查网络连接");
                    break;
                }
                // Going forward frees the back arrow under the same condition as the opposite
                // case.
                if(!previous.isEnabled() && !firstBuyDate.equals(systemMonth)) {
                    previous.setEnabled(true);
                }
                currentMonth = MonthUtil.month(currentMonth, MonthUtil.Day.next);
                if(next.isEnabled()) {
                    pageIndex = 1;
                    mCurrentCount = mTotalCount = 0;
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                    getData();
                }
                // Reaching the system month locks the forward arrow, since later months cannot be
                // viewed.
                if (systemMonth.equals(currentMonth)) {
                    next.setEnabled(false);
                }
                date.setText(currentMonth);
                break;
        }
    }

}
