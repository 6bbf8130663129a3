/*
 * Searches books by text and shows the results in a paged list. On start it loads hot-search book
 * names as tags. Choosing a tag or pressing the keyboard's search action hides the tags, shows the
 * list and calls search, which resets paging and requests page 1. Later pages come through the
 * adapter's load-more callback, which compares mCurrentCount with the server's totalCount and
 * either requests the next pageIndex or stops. Failures are written into the adapter's empty view
 * by errorHandle.
 */
package com.brimenix.mlreader.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.adapter.TagAdapter;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.DateUtil;
import com.brimenix.mlreader.utils.FormatCheckUtils;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.ScreenUtils;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.ClearEditText;
import com.brimenix.mlreader.view.FlowLayout;
import com.brimenix.mlreader.view.LoadingDialog;
import com.brimenix.mlreader.view.RecycleViewDivider;
import com.brimenix.mlreader.view.TagFlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit2.Call;

public class SearchActivity extends BaseActivity {
    @Bind(R.id.content)
    ClearEditText content;
    @Bind(R.id.hot)
    TagFlowLayout hotTagLayout;
    @Bind(R.id.layout_hot_search)
    LinearLayout layoutHotSearch;
    @Bind(R.id.recycle_view)
    RecyclerView mRecyclerView;
    private BaseQuickAdapter<Book> mAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Rows requested per page; also passed to openLoadMore so the adapter knows the page size.
     */
    private final int PAGE_SIZE = 5;
    /**
     * 1-based number of the last page requested; search resets it, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Number of book rows in the adapter, not counting empty, header and footer views.
     */
    private int mCurrentCount;
    /**
     * Total matching rows reported by the server for the current search; zero until the first page
     * arrives.
     */
    private int totalCount = 0;
    private DisplayImageOptions options;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }


    @Override
    protected void initView() {
        super.initView();
        content.setType(0);
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty key only swaps the tags for the list; the typed text stays as it
                    // is.
                    showSearchList("");
                    ScreenUtils.hideSoftInput(content);
                    search(content.getTextWithoutSpaces());
                    // Returning true consumes the search action; other IME actions fall through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        // The default cover stands in while loading, for a missing URL and on failure; covers are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_book_default)
                .showImageForEmptyUri(R.drawable.ic_book_default)
                .showImageOnFail(R.drawable.ic_book_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        mAdapter = new BaseQuickAdapter<Book>(R.layout.item_booklist, null) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Book book) {
                // Example: category "Fantasy" and name "X" give "[Fantasy]X"; an empty category
                // uses a fixed bracketed label instead.
                baseViewHolder.setText(R.id.name, TextUtils.isEmpty(book.getCategoryName()) ? "[其他]" + book.getBookName() : "[" + book.getCategoryName() + "]" + book.getBookName());
                baseViewHolder.setText(R.id.intro, book.getIntro());
                // Author, state and the formatted newest-chapter time, joined by slashes.
                baseViewHolder.setText(R.id.author, book.getAuthorName() + "/" + book.getState() + "/" + DateUtil.format(book.getNewChapterTime()));
                ImageLoader.getInstance().displayImage(book.getCover(), (ImageView) baseViewHolder.getView(R.id.img),options);
            }
        };

        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Clears any pending toast, then opens the book detail screen with that row's book
                // id.
                Toast.cancelSingleToast();
                startActivity(BookDetailActivity.class, mAdapter.getItem(i).getBookId());
            }
        });

        // Inflated against the list's parent for layout parameters but not attached; the adapter
        // shows it when there is no data, and errorHandle writes its tip.
        View emptyView = getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                TLog.e("onLoadMoreRequested");
                // The check is posted to the list, so it runs on the UI thread after the load-more
                // callback has returned.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        TLog.e("loadMoreData mCurrentCount " + mCurrentCount + "  totolCount " + totalCount);
                        // Example: totalCount 12 with PAGE_SIZE 5 gives 5, 10, then 12 rows over
                        // three pages; the next request sees 12 >= 12 and turns load-more off.
                        if (mCurrentCount >= totalCount) {
                            mAdapter.notifyDataChangedAfterLoadMore(false);
                        } else {
                            // The page number is raised before the request, and loadMoreData
                            // lowers it again if that request fails.
                            pageIndex++;
                            loadMoreData();
                        }
                    }
                });
            }
        });
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, (int) getResources().getDimension(R.dimen.line_height), ContextCompat.getColor(MyApplication.getContext(), R.color.background)));
        mRecyclerView.setAdapter(mAdapter);
        initHotData();
    }

    private void loadMoreData() {
        Call<BaseEntity<List<Book>>> call = Service.getApi().search(content.getTextWithoutSpaces(), PAGE_SIZE, pageIndex);
        call.enqueue(new CBImpl<BaseEntity<List<Book>>>() {
            @Override
            protected void success(BaseEntity<List<Book>> listBaseEntity) {
                // Appends the page and keeps load-more on; whether more rows exist is decided at
                // the next request by the count check.
                mAdapter.notifyDataChangedAfterLoadMore(listBaseEntity.getBody(), true);
                // Recounted from the adapter so mCurrentCount matches the rows shown after the
                // append.
                mCurrentCount = mAdapter.getItemCount() - mAdapter.getmEmptyViewCount() - mAdapter.getHeaderLayoutCount() - mAdapter.getFooterLayoutCount();
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                // Undoes the increment, so the next load-more asks for the same page again.
                pageIndex--;
                mAdapter.notifyDataChangedAfterLoadMore(false);
                errorHandle(error, "list");
            }
        });
    }

    /**
     * Checks run in order: empty text, all-blank text, then network; each returns before any
     * paging state is reset.
     */
    public void search(final String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.showSingleToast("请输入要搜索的内容！");
            return;
        }
        if (FormatCheckUtils.searchContentAllBlank(content)) {
            Toast.showSingleToast("请正确输入要搜索的内容！");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
            errorHandle(new AppError(AppError.NO_NETWORK, AppError.MSG_NO_NETWORK), "list");
            return;
        }
        loadingDialog = new LoadingDialog(this, "正在加载");
        // Paging is reset before the request so a new query starts at page 1, and clearing plus
        // notifying removes the earlier results at once.
        mAdapter.openLoadMore(PAGE_SIZE, true);
        pageIndex = 1;
        mCurrentCount = 0;
        totalCount = 0;
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        Call<BaseEntity<List<Book>>> call = Service.getApi().search(content, PAGE_SIZE, pageIndex);
        call.enqueue(new CBImpl<BaseEntity<List<Book>>>() {
            @Override
            protected void success(BaseEntity<List<Book>> listBaseEntity) {
                loadingDialog.dismiss();
                // totalCount comes from the first page only; load-more compares against it.
                totalCount = listBaseEntity.getTotalrows();
                TLog.e("search totalRows :" + totalCount);
                List<Book> books = listBaseEntity.getBody();
                // A null or empty body adds nothing, so the list stays empty and the empty view
                // shows.
                if (books != null && books.size() > 0) {
                    mAdapter.addData(books);
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentCount = mAdapter.getItemCount() - mAdapter.getmEmptyViewCount() - mAdapter.getHeaderLayoutCount() - mAdapter.getFooterLayoutCount();
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                loadingDialog.dismiss();
                errorHandle(error, "list");
            }
        });
    }

    /**
     * Writes the message into the empty view's tip; a null error changes nothing. For NO_DATA the
     * text depends on type, and every caller here passes "list". Only NO_DATA and NO_NETWORK set
     * an icon; other codes change the text only.
     */
    private void errorHandle(AppError error, String type) {
        if (error != null) {
            TextView tip = (TextView) mAdapter.getEmptyView().findViewById(R.id.tip);
            switch (error.getStatusCode()) {
                case AppError.NO_DATA:
                    if (type.equals("list")) {
                        tip.setText("没有搜索到符合条件的书籍...");
                    } else {
                        tip.setText("暂无推荐书籍！");
                    }
                    tip.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_no_data), null, null);
                    break;
                case AppError.NO_NETWORK:
                    tip.setText("请检查网络连接");
                    tip.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.ic_network_error), null, null);
                    break;
                default:
                    tip.setText(error.getStatusMessage());
                    break;
            }
        }
    }


    private void initHotData() {
        // Without a network, neither the hot tags nor their click listener are set.
        if (NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
            final LayoutInflater mInflater = LayoutInflater.from(mContext);
            Call<BaseEntity<List<Book>>> call = Service.getApi().hotSearch();
            call.enqueue(new CBImpl<BaseEntity<List<Book>>>() {
                @Override
                protected void success(BaseEntity<List<Book>> listBaseEntity) {
                    // Each book becomes one tag, inflated from item_search and showing the book
                    // name.
                    hotTagLayout.setAdapter(new TagAdapter<Book>(listBaseEntity.getBody()) {
                        @Override
                        public View getView(FlowLayout parent, int position, Book book) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.item_search, hotTagLayout, false);
                            tv.setText(book.getBookName());
                            return tv;
                        }
                    });
                }

                @Override
                protected void error(AppError error) {
                    super.error(error);
                }
            });
            hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Reads the book from the layout's current adapter, fills the field with its
                    // name and searches for it.
                    String bookName = ((Book) hotTagLayout.getAdapter().getItem(position)).getBookName();
                    showSearchList(bookName);
                    search(bookName);
                    return true;
                }
            });
        }
    }

    private void showSearchList(String key) {
        layoutHotSearch.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(key)) {
            content.setText(key);
            // Puts the caret after the inserted text.
            content.setSelection(key.length());
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The back button closes the screen.
                finish();
                break;
        }
    }
}
