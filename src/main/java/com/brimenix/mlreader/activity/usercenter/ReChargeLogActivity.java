/*
 * Shows the signed-in member's recharge history as a paged list. initView builds the adapter and
 * its load-more listener, fetches the first page through getData, then attaches the adapter and a
 * divider to the RecyclerView. getData stores the server's total row count, and the load-more
 * check compares it with the number of loaded items to decide whether loadMore should fetch
 * another page. Failures from either request go to handleError, which fills a reused empty view
 * with a message chosen by status code.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.ReChargeInfo;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.DateUtil;
import com.brimenix.mlreader.utils.ExpandableTextUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.view.LoadingDialog;
import com.brimenix.mlreader.view.RecycleViewDivider;

import java.util.List;

import retrofit2.Call;

public class ReChargeLogActivity extends BaseFragmentActivity {

	@Bind(R.id.recycle_view)
	RecyclerView mRecyclerView;
	@Bind(R.id.recharge_successful)
	TextView     recharge_successful;
	/**
	 * pageIndex starts at 1 and names the page last requested. pageSize is sent with every request
	 * and is also given to the adapter's load-more setup.
	 */
	private int pageIndex = 1;
	private int pageSize  = 10;

	private BaseQuickAdapter<ReChargeInfo> mAdapter;
	/**
	 * mCurrentCount is recomputed from the adapter after each page. mTotalCount is set only from
	 * the first page's total rows.
	 */
	private int                            mCurrentCount;
	private int                            mTotalCount;
	private User                           user;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharge_log;
	}

	@Override
	protected void initView() {
		super.initView();
		mAdapter = new BaseQuickAdapter<ReChargeInfo>(R.layout.item_recharge_log, null) {
			@Override
			protected void convert(BaseViewHolder helper, ReChargeInfo item) {
				String rechargeMoney = item.getTotalAmount()+" 书币";

				// rechargeMoney.length() - 3 covers the number but not the trailing space and
				// two-character unit, so only the amount is red; for example, "50 书币" colours its
				// first two characters.
				helper.setText(R.id.amount, ExpandableTextUtil.showText(rechargeMoney, 0, rechargeMoney.length() - 3, ContextCompat.getColor(MyApplication.getContext(), R.color.red)));
				helper.setText(R.id.recharge_time, DateUtil.format(item.getTradePaymentedAt()));
			}
		};
		// The stored user supplies the member id for both requests and must be read before getData
		// runs.
		user = SPUtil.getUser();
		mAdapter.openLoadMore(pageSize, true);
		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Posting the check to the RecyclerView runs it later on the main thread instead
				// of inside the adapter's callback.
				mRecyclerView.post(new Runnable() {
					@Override
					public void run() {
						TLog.e("loadMore " + mCurrentCount + "   " + mTotalCount);
						// For example, with 23 total rows, pages 2 and 3 are fetched, and once the
						// loaded count reaches 23 the adapter is told there is nothing more to
						// load.
						if (mCurrentCount >= mTotalCount) {
							mAdapter.notifyDataChangedAfterLoadMore(false);
						} else {
							// The page is advanced before the request and rolled back if it fails.
							pageIndex++;
							loadMore();
						}
					}
				});
			}
		});
		getData();

		// getData only enqueues the request, so the adapter is attached here before the response
		// is handled.
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager
				.VERTICAL, (int) getResources().getDimension(R.dimen.line_height), ContextCompat
				.getColor(MyApplication.getContext(), R.color.line)));
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		Call<BaseEntity<List<ReChargeInfo>>> call = Service.getApi().reChargeLog(user
				.getMemberId(), pageIndex, pageSize);
		call.enqueue(new CBImpl<BaseEntity<List<ReChargeInfo>>>() {
			@Override
			protected void success(BaseEntity<List<ReChargeInfo>> entity) {
				// Appends the page and keeps load-more open; the total row count is not refreshed
				// here.
				mAdapter.notifyDataChangedAfterLoadMore(entity.getBody(), true);
				mCurrentCount = mAdapter.getItemCount() - mAdapter.getmEmptyViewCount() - mAdapter.getHeaderLayoutCount() + mAdapter
						.getFooterLayoutCount();
			}

			@Override
			protected void error(AppError error) {
				super.error(error);
				pageIndex--;
				mAdapter.notifyDataChangedAfterLoadMore(false);
				handleError(error);
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		LoadingDialog dialog = new LoadingDialog(mContext);
		Call<BaseEntity<List<ReChargeInfo>>> call = Service.getApi().reChargeLog(user
				.getMemberId(), pageIndex, pageSize);
		call.enqueue(new CBImpl<BaseEntity<List<ReChargeInfo>>>() {
			@Override
			protected void success(BaseEntity<List<ReChargeInfo>> entity) {
				dialog.dismiss();
				List<ReChargeInfo> reChargeLogList = entity.getBody();
				// The header text appears only when the first page has at least one record, and a
				// null or empty body hides it.
				if (reChargeLogList != null && reChargeLogList.size() > 0) {
					recharge_successful.setVisibility(View.VISIBLE);
				}else {
					recharge_successful.setVisibility(View.GONE);
				}
				mTotalCount = entity.getTotalrows();
				mAdapter.addData(reChargeLogList);
				mCurrentCount = mAdapter.getItemCount() - mAdapter.getmEmptyViewCount() - mAdapter.getHeaderLayoutCount() + mAdapter
						.getFooterLayoutCount();
			}

			@Override
			protected void error(AppError error) {
				super.error(error);
				dialog.dismiss();
				handleError(error);
			}
		});

	}

	private void handleError(AppError appError) {
		// The empty view is created once and then reused, so later errors only change its text and
		// icon.
		View emptyView = mAdapter.getEmptyView();
		if (emptyView == null) {
			// The view is inflated against the RecyclerView's parent to get layout params but is
			// not attached, because the adapter places it.
			emptyView = getLayoutInflater().inflate(R.layout.view_empty_button, (ViewGroup)
					mRecyclerView.getParent(), false);

			mAdapter.setEmptyView(emptyView);
			// Reading the view back from the adapter makes the lookups below use the instance the
			// adapter holds.
			emptyView = mAdapter.getEmptyView();
		}
		TextView tipTV = (TextView) emptyView.findViewById(R.id.tip);
		// Any error hides the header text.
		recharge_successful.setVisibility(View.GONE);

		switch (appError.getStatusCode()) {
			case AppError.NO_NETWORK://网络错误
				tipTV.setText("请检查网络连接");
				tipTV.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable
						(MyApplication.getContext(), R.drawable.ic_network_error), null, null);
				break;
			case AppError.NO_DATA://无充值记录
				tipTV.setText("您还没有充过值\n现在充值可以看到超多好书！");
				tipTV.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable
						(MyApplication.getContext(), R.drawable.ic_no_data), null, null);
				TextView empty_button = (TextView) emptyView.findViewById(R.id.empty_button);
				empty_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("title", "充值中心");
						intent.putExtra("url", "http://h5.bookapp.example/H5/views/account/recharge.html");
						startActivity(intent);
					}
				});
				empty_button.setVisibility(View.VISIBLE);
				break;
			// An expired token closes the screen without changing the empty view.
			case AppError.REFRESH_TOKEN_OUT_OF_DATE:
				finish();
				break;
			default:
				tipTV.setText(appError.getStatusMessage());
				break;
		}
	}
}
