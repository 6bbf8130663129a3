/*
 * Shows one book's details. initView reads the book id given to the screen and marks the shelf
 * checkbox from the local database. initData then requests the book from the server and fills the
 * text, cover, blurred background, word count and price, switching the loading layout to match the
 * outcome. The shelf checkbox adds the book to the local shelf or removes it, and a registered
 * receiver keeps the checkbox in step with shelf broadcasts. The updateServer flag links these: it
 * lets the receiver change the checkbox without that change being acted on as a user toggle.
 */
package com.brimenix.mlreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.BookHelper;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.read.act.MLReaderActivity;
import com.brimenix.mlreader.utils.DateUtil;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.StackBlurManager;
import com.brimenix.mlreader.utils.StatusBarUtil;
import com.brimenix.mlreader.utils.TDevice;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.ExpandTextView;
import com.brimenix.mlreader.view.MyLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import retrofit2.Call;

public class BookDetailActivity extends BaseActivity {

    /**
     * Tag passed along when this screen adds a book. The receiver compares an incoming broadcast's
     * from extra with it to tell this screen's own adds apart from the others.
     */
    public static String broadcastFrom="detail";

    private long bookId;
    private StackBlurManager _stackBlurManager;
    private DisplayImageOptions options;
    /**
     * One-shot switch. When false, the next checked-change event is swallowed and the flag goes
     * back to true, so checkbox updates made from code neither add nor delete shelf entries.
     */
    private boolean updateServer=true;
    /**
     * Set only by a successful detail response. Until then it is null, and that null is what
     * catalog and reader clicks pass on.
     */
    private Book mBook;
    /**
     * Read in updateBookStatus. A null value makes every local query take the before-login path
     * and marks fetched books as before-login.
     */
    private User user;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.img)
    ImageView bookImg;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.author)
    TextView author;
    @Bind(R.id.state)
    TextView state;
    @Bind(R.id.source)
    TextView source;
    @Bind(R.id.word_count)
    TextView wordCount;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.read_free)
    TextView readFree;
    @Bind(R.id.add)
    CheckBox add;
    @Bind(R.id.intro)
    ExpandTextView intro;
    @Bind(R.id.chapter_name)
    TextView chapterName;
    @Bind(R.id.update_time)
    TextView updateTime;
    @Bind(R.id.catalog)
    LinearLayout catalog;
    @Bind(R.id.bg_head)
    ImageView bgHeader;
    @Bind(R.id.status_bar)
    Space statusBar;
    @Bind(R.id.status_bar_no_network)
    Space statusBarNoNetwork;
    @Bind(R.id.detail_loading_layout)
    MyLoadingLayout myLoadingLayout;
    @Bind(R.id.header)
    LinearLayout book_detail_toolBar;
    @Bind(R.id.title_no_network)
    TextView title;

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    @Override
    protected void initView() {
        title.setText(getResources().getString(R.string.book_detail));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brimenix.mlreader.action_bookshelf_collect");
        intentFilter.addAction("com.brimenix.mlreader.action_bookshelf_collect_cancel");
        // Registered here and unregistered in onDestroy. Both actions are handled by the receiver
        // field below.
        registerReceiver(receiver,intentFilter);

        // bookId must be read before updateBookStatus, which queries the database with it, and
        // before initData, which sends it to the server.
        bookId  = getData(Long.class);
        // Runs while updateServer is true. If the book is found, the setChecked(true) change
        // reaches onCheckedChanged, but queryBook then finds the book and nothing is added.
        updateBookStatus();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_book_default)
                .showImageForEmptyUri(R.drawable.ic_book_default)
                .showImageOnFail(R.drawable.ic_book_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Reload checks the network first. A tap without a connection only shows a toast and
        // leaves the layout as it was.
        myLoadingLayout.setOnReloadListener(new MyLoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {

                if(!NetworkUtil.isNetworkAvailable(MyApplication.getContext())){
                    Toast.showSingleToast("请检查网络连接");
                    return;
                }
                switchToolbar(true);
                // loading
                myLoadingLayout.setStatus(4);
                initData();
            }
        });


        initData();


    }

    /**
     * Refreshes user as a side effect, so later queries use whoever is logged in now. setChecked
     * here fires onCheckedChanged whenever the state actually changes, which is why the receiver
     * lowers updateServer around this call.
     */
    private void updateBookStatus() {
        user = SPUtil.getUser();
        Book book ;
        if(user==null){
            book= GreenDaoHelper.getInstance().queryBookBeforeLogin(bookId);
        }
        else{
            book = GreenDaoHelper.getInstance().queryBookAfterLogin(bookId, user);
        }
        if(book!=null){
            add.setChecked(true);
            add.setText("取消收藏");
        }
        else{
            add.setChecked(false);
            add.setText("加入书架");
        }
    }


    /**
     * Without network, no request is sent and the screen waits for a reload. Otherwise one
     * asynchronous response fills every view.
     */
    private void initData(){

        if(!NetworkUtil.isNetworkAvailable(MyApplication.getContext())){
            switchToolbar(true);
            // no network
            myLoadingLayout.setStatus(3);
        }
        else{
            Call<BaseEntity<Book>> call = Service.getApi().bookDetail(bookId,"Android", TDevice.getDeviceId(), Constant.Api.STR_CHANNEL);
            call.enqueue(new CBImpl<BaseEntity<Book>>() {
                @Override
                protected void success(BaseEntity<Book> bookBaseEntity) {

                    BookDetailActivity.this.mBook=bookBaseEntity.getBody();
                    if(BookDetailActivity.this.mBook!=null){
                        // Marks the fetched book as before-login when updateBookStatus found no
                        // user.
                        if(user==null){
                            BookDetailActivity.this.mBook.setBeforeLogin(true);
                        }
                        // A missing trailing newline is added, so the text given to updateText
                        // always ends in one. An empty intro skips the update and leaves the
                        // view's previous text.
                        String contentStr = mBook.getIntro();
                        if(!TextUtils.isEmpty(contentStr)){
                            if(!contentStr.endsWith("\n")){
                                contentStr += "\n";
                            }
                            BookDetailActivity.this.intro.updateText("内容简介： "+contentStr);
                        }


                        // With no cover URL, the decoded default drawable is blurred for the
                        // background. With a URL, the background is set only in onLoadingComplete,
                        // so on failure bookImg shows the default from options while bgHeader
                        // keeps whatever it already had.
                        if(TextUtils.isEmpty(mBook.getCover())){
                            bookImg.setImageResource(R.drawable.ic_book_default);
                            _stackBlurManager = new StackBlurManager(getBitmapFromResources());
                            bgHeader.setImageBitmap(_stackBlurManager.process(8));
                        }
                        else{
                            ImageLoader.getInstance().displayImage(mBook.getCover(), bookImg, options, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    _stackBlurManager = new StackBlurManager(loadedImage);
                                    bgHeader.setImageBitmap(_stackBlurManager.process(8));
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }

                        name.setText(mBook.getBookName());
                        author.setText(mBook.getCategoryName()+" | "+mBook.getAuthorName()+" | ");

                        state.setText(mBook.getState());


                        // Counts above 10000 are shown in units of 10000 with one truncated
                        // decimal. For example, 123456 gives 123456/10000 = 12 and 3456/1000 = 3,
                        // so 12.3, while 120500 gives a zero digit and prints just 12. Exactly
                        // 10000 is not above the limit and prints as a plain count.
                        long words = mBook.getWordsCount();
                        String wordStr;
                        if(words>10000){
                            long temp =words%10000/1000;
                            if(temp>0){
                                wordStr = words/10000+"."+temp+"万字";
                            }
                            else{
                                wordStr = words/10000+"万字";
                            }
                        }
                        else{
                            wordStr=words+"字";
                        }

                        source.setText(mBook.getPartnerName());
                        wordCount.setText(" | "+wordStr+" | ");

                        // A getIsVip of 0 is shown as free in red. Any other value shows the sale
                        // price per thousand words in cyan.
                        if(mBook.getIsVip()==0){
                            price.setText("免费");
                            price.setTextColor(ContextCompat.getColor(MyApplication.getContext(), R.color.red));
                        }
                        else{
                            price.setText(mBook.getSalePrice()+"元/千字");
                            price.setTextColor(ContextCompat.getColor(MyApplication.getContext(), R.color.cyan));
                        }
                        chapterName.setText("最新章节："+mBook.getNewChapterName());
                        updateTime.setText(DateUtil.format(mBook.getNewChapterTime())+"更新");

                        // Only this success path hides the header. The empty, error and no-network
                        // paths all show it.
                        switchToolbar(false);
                        // hide loading layout
                        myLoadingLayout.setStatus(0);
                        // Uses the book id from the response rather than bookId, together with the
                        // current user, which may be null.
                        GreenDaoHelper.getInstance().updateRecommendBook(mBook.getBookId(),user);
                    }
                    else{
                        // A response without a body is treated as the empty case, with the header
                        // shown.
                        switchToolbar(true);
                        // empty
                        myLoadingLayout.setStatus(1);
                    }
                }

                // After the base callback's handling and a log line, the header is shown and the
                // error is mapped onto the loading layout.
                @Override
                protected void error(AppError error) {
                    super.error(error);
                    TLog.e("bookDetail error:"+error.toString());

                    switchToolbar(true);
                    showErrorFrag(error);
                }
            });
        }
    }

    /**
     * NO_DATA becomes the empty state with the server's message. Every other status code becomes
     * the error state with its message.
     */
    private void showErrorFrag(AppError error) {
        switch (error.getStatusCode()) {
            case AppError.NO_DATA://提示无书籍
                myLoadingLayout.setEmptyText(error.getStatusMessage());
                myLoadingLayout.setStatus(1);
                break;
            default:
                myLoadingLayout.setErrorText(error.getStatusMessage());
                myLoadingLayout.setStatus(2);
                break;
        }
    }

    // Default cover decoded from resources
    private Bitmap getBitmapFromResources(){
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_book_default);
    }

    /**
     * 切换title
     */
    private void switchToolbar(boolean flag) {
        // Acts only when the header's visibility actually changes, so repeated calls do not
        // re-apply a spacer. true shows the header along with the no-network spacer; false hides
        // the header and uses the normal spacer.
        if (flag) {
            if (book_detail_toolBar.getVisibility() != View.VISIBLE) {
                book_detail_toolBar.setVisibility(View.VISIBLE);
                StatusBarUtil.setStatusBarVisible(statusBarNoNetwork);
            }
        } else {
            if (book_detail_toolBar.getVisibility() == View.VISIBLE) {
                book_detail_toolBar.setVisibility(View.GONE);
                StatusBarUtil.setStatusBarVisible(statusBar);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initView, and runs before super so the receiver is gone
        // before the screen is torn down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @OnClick({R.id.back, R.id.read_free, R.id.catalog,R.id.btn_back,R.id.img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.catalog:
                // mBook is serialized to JSON as it stands at click time and handed to the catalog
                // under data_0, with a from marker naming this screen.
                Intent intent = new Intent(this,CatalogActivity.class);
                intent.putExtra("data_0",GsonUtil.defaultGson().toJson(mBook));
                intent.putExtra("from","bookDetail");
                startActivity(intent);
                break;
            case R.id.read_free:
            // Tapping the cover opens the reader in the same way as the read button.
            case R.id.img:
                MLReaderActivity.openBookActivity(mContext,mBook,null);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @OnCheckedChanged({R.id.add})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        TLog.e("onCheckedChanged"+isChecked+"  "+updateServer);
        // Consumes the one-shot flag lowered by the receiver. This change came from code and must
        // not touch the shelf.
        if(!updateServer){
            updateServer=true;
            return;
        }

        // Both branches query the database first. A checked state that already matches the shelf
        // therefore causes no duplicate add or delete.
        if(isChecked){
           Book dbBook = queryBook();
            if(dbBook==null){
                // Passes broadcastFrom, the value the receiver later compares against the from
                // extra.
                BookHelper.addBookToBookShelf(mBook,user,broadcastFrom);
            }
        }
        else{
            Book dbBook =queryBook();
            if(dbBook!=null){
                BookHelper.deleteFromBookShelf(dbBook,user,mContext);
            }
        }
    }


    /**
     * Makes the same before/after-login choice as updateBookStatus, but without touching the
     * checkbox or reloading user.
     */
    private Book queryBook(){
        Book dbBook ;
        if(user==null){
            dbBook=GreenDaoHelper.getInstance().queryBookBeforeLogin(bookId);
        }
        else{
            dbBook=GreenDaoHelper.getInstance().queryBookAfterLogin(bookId,user);
        }
        return dbBook;
    }



    /**
     * Handles the two shelf actions registered in initView, the collect action and the
     * collect-cancel action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.brimenix.mlreader.action_bookshelf_collect".equals(intent.getAction())){

                // A collect from another sender resyncs the checkbox from the database with
                // updateServer lowered. Any change event this fires is swallowed instead of
                // repeating the add.
                if(!intent.getStringExtra("from").equals(broadcastFrom)){
                    updateServer=false;
                    updateBookStatus();
                    // A checkbox that already matched fired no change event to consume the flag.
                    updateServer=true;
                }
                // Another detail screen sends the same mark: only this screen's own book counts.
                else if(queryBook()!=null){
                    // A collect carrying this screen's tag updates the label, check state and
                    // toast only once the book is found locally.
                    updateServer=true;
                    add.setText("取消收藏");
                    add.setChecked(true);
                    Toast.showSingleToast("已成功加入书架");
                }

            }
            else if("com.brimenix.mlreader.action_bookshelf_collect_cancel".equals(intent.getAction()) && queryBook()==null){

                // A cancel changes only the label and toast, and only when the book is no longer
                // in the database. The checked state is not set here.
                add.setText("加入书架");
                Toast.showSingleToast("已取消收藏");
            }

        }
    };

}
