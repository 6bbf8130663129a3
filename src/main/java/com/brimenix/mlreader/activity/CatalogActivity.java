/*
 * Shows a book's chapter list and opens or returns the chosen chapter. initView reads the Book and
 * the starting chapter order from the intent and builds the list. It then loads chapters from the
 * server when online. It falls back to the local GreenDao store when offline, or when the request
 * fails or returns nothing. Either path fills the adapter data, builds a spinner of 100-chapter
 * sections and scrolls to the starting chapter. A click returns the chapter as JSON to the caller
 * or opens the reader, after an offline permission check.
 */
package com.brimenix.mlreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.read.act.MLReaderActivity;
import com.brimenix.mlreader.read.tools.TextFormat;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TDevice;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.MyLoadingLayout;
import com.brimenix.mlreader.view.RecycleViewDivider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 书籍目录页
 *
 */
public class CatalogActivity extends BaseFragmentActivity {

    private BaseQuickAdapter<Chapter> mAdapter;

    @Bind(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.catalog_sum)
    TextView sum;
    @Bind(R.id.spinner)
    AppCompatSpinner spinner;
    @Bind(R.id.catalog_loading_layout)
    MyLoadingLayout myLoadingLayout;

    private Book mBook;
    /**
     * 1-based order of the chapter to scroll to; the list position used is orderId - 1.
     */
    private int orderId;
    /**
     * A non-null value other than "bookDetail" makes a click return the chapter as a result
     * instead of opening the reader.
     */
    private String from;
    /**
     * The adapter is built from this list. Later loads refill mAdapter.getData() by clear and
     * addAll, so the list shown does not depend on this field's current reference.
     */
    private List<Chapter> chaptersList = new ArrayList<>();
    /**
     * Chapters per spinner section.
     */
    private int catalogItemCount = 100;
    /**
     * False until the first spinner selection callback, which fires when the spinner's adapter is
     * set, so that first callback does not scroll.
     */
    private boolean isMove = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_catalog;
    }

    @Override
    protected void initView() {
        Toast.cancelSingleToast();
        setTitle("目录");
        mBook = getData(Book.class);
        from = getIntent().getStringExtra("from");
        // Defaults to the first chapter when no order is passed.
        orderId = getIntent().getIntExtra("item_orderId", 1);
        // Without a book there is nothing to load, so the activity closes before any request or
        // adapter uses mBook.
        if (mBook == null){
            finish();
            return;
        }

        int grey = ContextCompat.getColor(MyApplication.getContext(), R.color.chapter_un_download);
        int black = ContextCompat.getColor(MyApplication.getContext(), R.color.read_text_and_btn);

        initRecycler(grey, black);
        // Offline starts straight from the local store; status 3 is shown only if the store has no
        // chapters for this book.
        if(NetworkUtil.isNetworkAvailable(MyApplication.getContext())){
            initData();
        }else{
            getDataErrorOrNoNetWork(3);
        }

        myLoadingLayout.setOnReloadListener(new MyLoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                if(!NetworkUtil.isNetworkAvailable(MyApplication.getContext())){
                    Toast.showSingleToast("请检查网络连接");
                }else{
                    // Status 4 is set before refetching; the request's outcome then replaces it
                    // with 0 or an error status.
                    myLoadingLayout.setStatus(4);
                    initData();
                }
            }
        });
    }

    private void initData() {
        Call<BaseEntity<List<Chapter>>> call = Service.getApi().bookCatalog(mBook.getBookId(), "Android", TDevice.getDeviceId(), Constant.Api.STR_CHANNEL);
        call.enqueue(new CBImpl<BaseEntity<List<Chapter>>>() {
            @Override
            protected void success(BaseEntity<List<Chapter>> listBaseEntity) {
                List<Chapter> body = listBaseEntity.getBody();
                // A missing or empty body is treated like a failure and falls back to the stored
                // chapters with status 1.
                if (body != null && body.size() > 0){
                    mAdapter.getData().clear();
                    mAdapter.getData().addAll(listBaseEntity.getBody());

                    // The count text and sections use the server's total row count here, not the
                    // body size.
                    setCatalogNavigation(listBaseEntity.getTotalrows());
                    mAdapter.notifyDataSetChanged();
                    // This runs after the data is refilled so that the list holds the chapters;
                    // orderId is 1-based.
                    initPosition(orderId - 1);
                    myLoadingLayout.setStatus(0);
                    // The fetched chapters are stored with the current user so that later offline
                    // visits can load them.
                    GreenDaoHelper.getInstance().insertChapterList(listBaseEntity.getBody(), SPUtil.getUser());
                }else{
                    getDataErrorOrNoNetWork(1);
                }
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                getDataErrorOrNoNetWork(2);
            }
        });
    }

    /**
     * 初始化定位目录位置
     */
    private void initPosition(final int movePosition){
        // A target at or above the first visible row, or below the last visible row, is brought
        // into view by scrollToPosition. A target already visible is scrolled to the top edge.
        // With nothing laid out, both positions are -1, so the last branch is taken.
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (movePosition <= firstItem ) {
            mRecyclerView.scrollToPosition(movePosition);
        } else if ( movePosition<= lastItem ){
            // getChildAt indexes visible children only, hence the subtraction: for first 10 and
            // target 14, child 4's top is the distance scrolled.
            int top = mRecyclerView.getChildAt(movePosition - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(movePosition);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 网络获取失败或没有网络时，通过本地读取章节目录
     * @param pageType  页面状态
     */
    private void getDataErrorOrNoNetWork(int pageType){
        // Replaces chaptersList with what the local store holds for this book.
        chaptersList = GreenDaoHelper.getInstance().queryChaptersByBookId(mBook.getBookId());
        if (chaptersList != null && chaptersList.size() > 0){
            setCatalogNavigation(chaptersList.size());
            mAdapter.getData().clear();
            mAdapter.getData().addAll(chaptersList);
            mAdapter.notifyDataSetChanged();
            initPosition(orderId - 1);
            myLoadingLayout.setStatus(0);
        }else{
            // Callers pass 1 for an empty server result, 2 for a request error and 3 for no
            // network.
            myLoadingLayout.setStatus(pageType);
        }
    }

    private void initRecycler(final int grey, final int black) {
        mAdapter = new BaseQuickAdapter<Chapter>(R.layout.item_catalog, chaptersList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Chapter chapter) {
                if (chapter != null){
                    baseViewHolder.setText(R.id.name, TextFormat.delSpace(chapter.getChapterName()));
                    // A chapter counts as downloaded when a file exists at the path for its book
                    // id and order; downloaded names are black, the rest grey.
                    String bookPath = FileUtil.getBookPath(chapter.getBookId() + "", chapter.getOrderId());
                    baseViewHolder.setTextColor(R.id.name, FileUtil.isFileExist(bookPath) ? black : grey);
                    // isVip 0 marks a free chapter. Every other chapter gets an empty label, so a
                    // recycled row does not keep the previous one.
                    baseViewHolder.setText(R.id.fee_desc, chapter.getIsVip() == 0 ? "免费" : "");
                }
            }
        };
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, (int) getResources().getDimension(R.dimen.line_height), ContextCompat.getColor(MyApplication.getContext(), R.color.background)));
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Chapter chapter = mAdapter.getItem(i);
                if (chapter != null && mBook != null) {
                    if (judgeChapterIsRead(chapter)) {
                            // A null from (no extra given) or "bookDetail" opens the reader. Any
                            // other caller gets the chapter and book back as JSON, and this screen
                            // closes.
                            if(from != null && !from.equals("bookDetail")){
                                Intent intent = new Intent();
                                intent.putExtra("chapter", GsonUtil.defaultGson().toJson(chapter));
                                intent.putExtra("book", GsonUtil.defaultGson().toJson(mBook));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }else{
                                MLReaderActivity.openBookActivityForResult(CatalogActivity.this, mBook, chapter);
                            }
                    } else {
                        // Reached only when judgeChapterIsRead refuses, which can happen only
                        // offline.
                        Toast.showSingleToast("请检查网络连接");
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 判断章节是否能读（无网络时根据本地缓存判断）
     */
    private boolean judgeChapterIsRead(Chapter chapter){
        // Online, every chapter is readable here; the checks below run only without network.
        boolean canRead = true;
        if(!NetworkUtil.isNetworkAvailable(MyApplication.getContext())){
            File chapterFile = FileUtil.getChapterFile("" + chapter.getBookId(), chapter.getOrderId());
            // A cached chapter file of more than 10 bytes is required; a missing or tiny file
            // leaves nothing to read offline.
            if (!(chapterFile.exists() && chapterFile.length() > 10)){
                canRead = false;
            }else{
                if (chapter.getIsVip() != 0){  //非免费章节需要校验阅读权限
                    User user = SPUtil.getUser();
                    if(user == null){  //如果是没有登录的
                        canRead = false;
                    }else{  //如果是登录用户
                        // Reading rights come from the locally stored chapter record, not from the
                        // list item.
                        Chapter chapterInfo = GreenDaoHelper.getInstance().queryChapterByBookIdAndOrderId(chapter.getBookId(), chapter.getOrderId());

                        if (chapterInfo != null){
                            //salePrice > 0 为收费章节
                            if (chapterInfo.getSalePrice() > 0){
                                //判断当前登录用户是否 具有阅读权限 userId  是否存在于  memberId里面
                                String memberId = chapterInfo.getMemberId();
                                if ( memberId==null || TextUtils.isEmpty(memberId)){
                                    canRead = false;
                                }else{
                                    // For example, memberId "12,45" and a user memberId of 45
                                    // returns true. A user not in the list returns false at once,
                                    // skipping the final return.
                                    String[] memberArray = memberId.split(",");
                                    for (String member : memberArray){
                                        if (TextUtils.equals(member, String.valueOf(user.getMemberId()))){
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            }else{ //非单章收费时，仅VIP用户可读
                                if(user.getIsVip() != 1){
                                    canRead = false;
                                }
                            }
                        }else{
                            canRead = false;
                        }
                    }
                }
            }

        }
        return canRead;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constant.REQUEST_CODE_OPEN_BOOK:
                // After the reader returns, rebinding updates the black and grey colours for
                // chapters downloaded while reading.
                mAdapter.notifyDataSetChanged();
                break;
            default:
        }
    }

    private void setCatalogNavigation(int size){
        // Null only for size 0, which leaves the count text and spinner unchanged.
        ArrayList<String> chapterSection = getChapterSection(size);
        if (chapterSection != null ){
            sum.setText("共" + size + "章");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, chapterSection);
            spinner.setAdapter(adapter);
            // A new listener on each call, but all of them share isMove, so once any first
            // callback has passed, every later selection scrolls.
            spinner.setOnItemSelectedListener(new spinnerClick());

        }
    }

    private ArrayList<String> getChapterSection(long size){
        if (size == 0){
            return null;
        }
        ArrayList<String> sectionList = new ArrayList<>();
        // Size 250 gives sectionSize 3 and lastSize 50, so the loop adds "1-100章" and "101-200章"
        // and the tail adds "201-250章". Size 200 gives the same two loop entries and no tail,
        // since lastSize is 0.
        long sectionSize = size / catalogItemCount + 1;
        long lastSize = size % catalogItemCount;
        System.out.println("lastChapter:" + lastSize);
        for (int i = 1; i < sectionSize; i++) {
            sectionList.add((i - 1) * catalogItemCount + 1 + "-" + (catalogItemCount * i) +"章");
        }
        if(lastSize != 0){
            sectionList.add((1 + (sectionSize - 1) * catalogItemCount) + "-" + size + "章");
        }
        return sectionList;
    }

    class spinnerClick implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // 首次设置适配器时的回调不滚动
            if (isMove){
                // The section index times 100 is the first chapter of that section, e.g. position
                // 2 goes to item 200 (chapter 201), which offset 0 puts at the top of the list.
                int moveToItem = position * catalogItemCount ;
                TLog.e("moveToItem" + moveToItem);
                ((LinearLayoutManager)(mRecyclerView.getLayoutManager())).scrollToPositionWithOffset(moveToItem, 0);
                mAdapter.notifyDataSetChanged();
            }
            if (!isMove){
                isMove = true;
            }

        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}
