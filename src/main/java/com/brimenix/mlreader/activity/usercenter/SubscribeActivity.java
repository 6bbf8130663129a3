/*
 * Shows the saved user's subscribed books in a paged list with a swipe-out delete button on each
 * row. initView builds the image options, divider, adapter, load-more listener and empty view,
 * then loads page 1 with getData. Load-more compares mCurrentCount with mTotalCount and either
 * ends paging or increments pageIndex and calls loadMoreData to append the next page. Deletes go
 * through cancelSubscribe. Load errors and an emptied list end in handleError, which fills the
 * empty view's tip or closes the screen when the refresh token is out of date.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.LoadingDialog;
import com.brimenix.mlreader.view.RecycleViewDivider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.util.List;

import retrofit2.Call;

public class SubscribeActivity extends BaseFragmentActivity{


    @Bind(R.id.recycle_view)
    RecyclerView mRecyclerView;

    /**
     * pageIndex is 1-based and is advanced before each load-more request. pageSize is both the
     * request size and the load-more threshold.
     */
    private BaseQuickAdapter<Book> mAdapter;
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * mTotalCount comes from the server's total row count. mCurrentCount counts only book rows,
     * excluding the empty, header and footer views.
     */
    private int mTotalCount;
    private int mCurrentCount;
    private User user;

    private DisplayImageOptions options;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe;
    }

    @Override
    protected void initView() {
        // The user is read once here, and its member id is used by every request on this screen.
        user = SPUtil.getUser();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_book_default) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_book_default) // resource or drawable
                .showImageOnFail(R.drawable.ic_book_default) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,(int) getResources().getDimension(R.dimen.line_height), ContextCompat.getColor(MyApplication.getContext(), R.color.background)));

        // Starts with no data; rows arrive only through addData and load-more.
        mAdapter = new BaseQuickAdapter<Book>(R.layout.item_subscribe,null) {
            @Override
            protected void convert(final BaseViewHolder baseViewHolder, final Book book) {
                ImageLoader.getInstance().displayImage(book.getCover(), (ImageView) baseViewHolder.getView(R.id.img), options);
                baseViewHolder.setText(R.id.name,book.getBookName());
                baseViewHolder.setText(R.id.author,"/"+book.getAuthorName());
                baseViewHolder.setText(R.id.sub_desc,book.getNewChapterName());

                baseViewHolder.setVisible(R.id.smMenuViewRight,true);
                baseViewHolder.setText(R.id.smMenuViewRight,"删除");

                // The item layout's root must be a SwipeHorizontalMenuLayout for this cast to
                // hold. It is kept so the menu can be closed when delete is tapped.
                final SwipeHorizontalMenuLayout convertView = (SwipeHorizontalMenuLayout) baseViewHolder.getConvertView();
                baseViewHolder.setOnClickListener(R.id.smMenuViewRight, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is read at click time rather than at bind time, so
                        // it reflects rows removed earlier.
                        cancelSubscribe(book,baseViewHolder.getAdapterPosition(),convertView);
                    }
                });

            }
        };

        mAdapter.openLoadMore(pageSize,true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting defers the check to the next message-loop turn instead of running it
                // inside the adapter's callback.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // With 23 rows in total and two pages loaded, 20 < 23, so page 3 is
                        // requested. After it arrives 23 >= 23, and the next request ends
                        // load-more.
                        if(mCurrentCount>=mTotalCount){
                            mAdapter.notifyDataChangedAfterLoadMore(false);
                        }else {
                            pageIndex++;
                            loadMoreData();
                        }
                    }
                });
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // Inflated against the list's parent for layout parameters but not attached to it, because
        // the adapter places it.
        View emptyLayout = getLayoutInflater().inflate(R.layout.view_empty,(ViewGroup) mRecyclerView.getParent(),false);
        mAdapter.setEmptyView(emptyLayout);

        getData();

    }

    /**
     * The swipe menu is closed before the request, so the row looks normal whatever the outcome.
     * The trailing 0 is passed to cancelSubscribe unchanged.
     */
    private void cancelSubscribe(final Book book, final int pos, final SwipeHorizontalMenuLayout convertView) {
        convertView.smoothCloseMenu();
        final LoadingDialog dialog = new LoadingDialog(mContext);
        Call<BaseEntity> call = Service.getApi().cancelSubscribe(user.getMemberId(), book.getBookId(), 0);
        addCall(call);
        call.enqueue(new CBImpl<BaseEntity>() {
            @Override
            protected void success(BaseEntity baseEntity) {
                dialog.dismiss();
                Toast.showSingleToast("取消成功");
                // Removes the position captured at click time. Once the last book is gone, the
                // NO_DATA tip is shown through handleError.
                mAdapter.remove(pos);
                if(mAdapter.getData().size()==0){
                    handleError(new AppError(AppError.NO_DATA, AppError.MSG_NO_DATA));
                }
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                dialog.dismiss();
                TLog.e("取消失败信息"+error);
                // An out-of-date refresh token closes the screen instead of showing the failure
                // toast.
                if(error!=null && error.getStatusCode()==AppError.REFRESH_TOKEN_OUT_OF_DATE) {
                    finish();
                }else {
                    Toast.showSingleToast("取消失败");
                }

            }
        });
    }


    /**
     * Loads the first page behind a loading dialog. A failure shows its reason in the empty view.
     */
    private void getData(){
        final LoadingDialog dialog = new LoadingDialog(mContext);
        Call<BaseEntity<List<Book>>> call = Service.getApi().subscribeList(user.getMemberId(), pageIndex, pageSize);
        addCall(call);
        call.enqueue(new CBImpl<BaseEntity<List<Book>>>() {

            @Override
            protected void success(BaseEntity<List<Book>> listBaseEntity) {
                dialog.dismiss();
                mTotalCount = listBaseEntity.getTotalrows();
                mAdapter.addData(listBaseEntity.getBody());
                // Example: 10 books with one footer and no header or empty view give an item count
                // of 11. 11 - 0 - 0 - 1 = 10.
                mCurrentCount = mAdapter.getItemCount() - mAdapter.getmEmptyViewCount() - mAdapter.getHeaderLayoutCount() - mAdapter.getFooterLayoutCount();
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                dialog.dismiss();
                handleError(error);
            }
        });
    }

    private void loadMoreData() {
        Call<BaseEntity<List<Book>>> call = Service.getApi().subscribeList(user.getMemberId(), pageIndex, pageSize);
        addCall(call);
        call.enqueue(new CBImpl<BaseEntity<List<Book>>>() {
            @Override
            protected void success(BaseEntity<List<Book>> listBaseEntity) {
                // Appends the page and keeps load-more open. The next request re-checks the
                // counts.
                mAdapter.notifyDataChangedAfterLoadMore(listBaseEntity.getBody(),true);
                mCurrentCount = mAdapter.getItemCount() - mAdapter.getmEmptyViewCount() - mAdapter.getHeaderLayoutCount() - mAdapter.getFooterLayoutCount();
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                // The failed page is asked for again next time, and load-more stops loading.
                pageIndex--;
                mAdapter.notifyDataChangedAfterLoadMore(false);
                handleError(error);
            }
        });
    }

    /**
     * Recreates the empty view if the adapter has none, because the tip text lives inside it.
     */
    private void handleError(AppError error) {
        View emptyView = mAdapter.getEmptyView();
        if(emptyView == null){
            View emptyLayout = getLayoutInflater().inflate(R.layout.view_empty,(ViewGroup) mRecyclerView.getParent(),false);
            mAdapter.setEmptyView(emptyLayout);
            emptyView = mAdapter.getEmptyView();
        }
        TextView tip = (TextView) emptyView.findViewById(R.id.tip);
        // An out-of-date token closes the screen. No data and no network each set their own icon
        // and text. Any other error shows its status message in the tip without changing its icon.
        switch (error.getStatusCode()){
            case AppError.REFRESH_TOKEN_OUT_OF_DATE:
                finish();
                break;
            case AppError.NO_DATA:
                tip.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(MyApplication.getContext(),R.drawable.ic_no_data),null,null);
                tip.setText("您还没有自动订阅的书籍");
                break;
            case AppError.NO_NETWORK:
                tip.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(MyApplication.getContext(),R.drawable.ic_network_error),null,null);
                tip.setText("请检查网络连接");
                break;
            default:
                tip.setText(error.getStatusMessage());
                break;
        }
    }
}
