/*
 * Hosts the reading screen. It builds the intent that opens it, decodes the book and start chapter
 * from that intent, and picks a page widget by the saved flip style. It asks the presenter for the
 * table of contents and then for chapter content. Results arrive through showBookToc and
 * setChaptersInfo, which keep three chapter slots (previous, current, next) that shift as the
 * reader turns chapters. Error codes on a chapter open the login, buy or recharge popups. A
 * broadcast receiver passes battery, clock, typeface, line-spacing and flip-style changes on to
 * the widget.
 */
package com.brimenix.mlreader.read.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BookDetailActivity;
import com.brimenix.mlreader.activity.pay.AliPay;
import com.brimenix.mlreader.activity.usercenter.WebViewActivity;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.ChaptersInfo;
import com.brimenix.mlreader.bean.PurchaseParam;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.BookHelper;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.read.base.BaseReaderActivity;
import com.brimenix.mlreader.read.interf.BookReadContract;
import com.brimenix.mlreader.read.interf.OnReadStateChangeListener;
import com.brimenix.mlreader.read.interf.SettingListener;
import com.brimenix.mlreader.read.manager.SettingManager;
import com.brimenix.mlreader.read.manager.ThemeManager;
import com.brimenix.mlreader.read.presenter.BookReadPresenter;
import com.brimenix.mlreader.read.tools.ReaderConstant;
import com.brimenix.mlreader.read.tools.ReaderSpUtils;
import com.brimenix.mlreader.read.view.BaseReadView;
import com.brimenix.mlreader.read.view.NormalWidget;
import com.brimenix.mlreader.read.view.OverlappedWidget;
import com.brimenix.mlreader.read.view.PageWidget;
import com.brimenix.mlreader.utils.BroadcastUtil;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.ScreenUtils;
import com.brimenix.mlreader.utils.StatusBarUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.CustomDialog;
import com.brimenix.mlreader.view.LoadingDialog;
import com.brimenix.mlreader.view.MyLoadingLayout;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读器activity
 */
public class MLReaderActivity extends BaseReaderActivity implements BookReadContract.View {

    @Bind(R.id.flReadWidget)
    FrameLayout flReadWidget;
    @Bind(R.id.rlBookReadRoot)
    RelativeLayout rlBookReadRoot;
    @Bind(R.id.reader_loading_layout)
    MyLoadingLayout myLoadingLayout;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.header)
    LinearLayout headerNoNetwork;
    @Bind(R.id.status_bar_no_network)
    Space statusBarNoNetwork;
    @Bind(R.id.title_no_network)
    TextView title;

    //阅读相关
    private BaseReadView mPageWidget;
    /**
     * Chapters are kept in table-of-contents order and addressed by a 1-based order id: chapter n
     * sits at index n - 1.
     */
    private List<Chapter> mChapterList = new ArrayList<>();
    private BookReadPresenter mPresenter;
    private Book book;
    private Chapter chapter;
    /**
     * 1-based order id of the chapter being read. It indexes mChapterList throughout as orderId -
     * 1, so it must stay between 1 and the list size whenever a chapter is looked up.
     */
    private int orderId = 1;
    /**
     * Gate for showChapterRead: only the first result after the flag is reset is applied to the
     * widget. setStartRead and the flip-style refresh reset it.
     */
    private boolean startRead = false;
    private int curTheme;

    // 电池电量
    private int level;
    /**
     * Registered in configViews and unregistered in onDestroy.
     */
    private Receiver receiver = new Receiver();
    private IntentFilter intentFilter = new IntentFilter();
    private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    private LoadingDialog loadingDialog;
    private boolean fromChapter = false;
    /**
     * Saved reading progress, where element 0 is the order id. It is loaded only when no chapter
     * was passed in, or on a flip-style refresh; otherwise it stays null when handed to the
     * widget's init.
     */
    private int[] post;
    /**
     * Holds exactly three slots, chapter_pre, chapter_cur and chapter_next. initPCNChapters fills
     * them, and the shift methods read them without null checks.
     */
    private Map<String, ChaptersInfo> PCNChapters = new HashMap<>();

    private AliPay mAliPay;
    private AppError noNetWorkAppError;
    private AppError successfulAppError;

    /**
     * Every open path goes through this intent, so an existing reader instance above in the task
     * is brought forward rather than stacked.
     */
    public static Intent defaultIntent(Context context) {
        return new Intent(context, MLReaderActivity.class)
                .setAction("android.mlreader.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void openBookActivity(Context context, Book book, Chapter chapter) {
        Intent intent = defaultIntent(context);
        intent.putExtra("chapter", GsonUtil.defaultGson().toJson(chapter));
        intent.putExtra("book", GsonUtil.defaultGson().toJson(book));
        context.startActivity(intent);
    }

    /**
     * The chapter is optional. When it is absent, initDatas falls back to the saved reading
     * progress of the book.
     */
    public static void openBookActivityForResult(Activity from, Book book, Chapter chapter) {
        Intent intent = defaultIntent(from);
        if (chapter != null)
            intent.putExtra("chapter", GsonUtil.defaultGson().toJson(chapter));
        intent.putExtra("book", GsonUtil.defaultGson().toJson(book));
        from.startActivityForResult(intent, Constant.REQUEST_CODE_OPEN_BOOK);
    }

    @Override
    public int getLayoutId() {
        // Fullscreen is requested here, before the layout id is returned for inflation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return R.layout.activity_reader;
    }

    @Override
    public void initToolBar() {

    }

    /**
     * 获取intent中的book
     *
     * @param intent
     * @return
     */
    public static Book getCBookExtra(Intent intent) {
        Book book = null;
        if (intent != null) {
            // A missing intent or an empty extra leaves the result null, with no parsing
            // attempted.
            String newJson = intent.getStringExtra("book");
            if (!TextUtils.isEmpty(newJson))
                book = GsonUtil.defaultGson().fromJson(newJson, Book.class);
        }
        return book;
    }

    /**
     * 获取intent中的章节
     *
     * @param intent
     * @return
     */
    public static Chapter getChapterExtra(Intent intent) {
        Chapter chapter = null;
        if (intent != null) {
            String newJson = intent.getStringExtra("chapter");
            if (!TextUtils.isEmpty(newJson))
                chapter = GsonUtil.defaultGson().fromJson(newJson, Chapter.class);
        }
        return chapter;
    }

    @Override
    public void initDatas() {
        // Both extras are JSON strings written by openBookActivity or openBookActivityForResult.
        book = MLReaderActivity.getCBookExtra(getIntent());
        chapter = MLReaderActivity.getChapterExtra(getIntent());

        User user = SPUtil.getUser();
        // With no chapter passed in, the start point comes from saved progress. For example, saved
        // progress {12, ...} gives orderId 12.
        if (chapter == null && book != null) {
            post = SettingManager.getInstance().getReadProgress(book.getBookId(), user);
            orderId = post[0];
            //创建一个临时Chapter 为了PageWidget初始化
            chapter = new Chapter();
            chapter.setOrderId(orderId);
            chapter.setChapterId(0L);
            chapter.setBookId(book.getBookId());
            fromChapter = false;
        } else {
            // If both the book and the chapter are missing, orderId stays at 1. fromChapter set to
            // true means the explicit chapter wins over saved progress in later reads.
            orderId = chapter != null ? chapter.getOrderId() : 1;
            fromChapter = true;
        }

        //根据user 存该书的阅读时间
        if (book != null)
            GreenDaoHelper.getInstance().updateBookOpenTimeAndUpdateStatus(book.getBookId(), user);

        // 设置广播
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // These actions are the ones Receiver handles. The filter is registered at the end of
        // configViews.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("com.brimenix.mlreader.download_finish");
        intentFilter.addAction("android.mlreader.action.flip_style_refresh");
        intentFilter.addAction("com.brimenix.mlreader.typeface");
        intentFilter.addAction("com.brimenix.mlreader.linespace");
        intentFilter.addAction("com.brimenix.mlreader.download_error");
    }

    @Override
    public void configViews() {
        // Assumes book is non-null; initDatas can leave it null if the intent had no book extra.
        title.setText(book.getBookName());
        // The presenter reference is not kept here. Within this class, mPresenter is set only
        // through setBookReadPresenter, and it must be non-null by the getBookToc call further
        // down.
        new BookReadPresenter(this);
        // The widget has to exist before initAASet, which passes mPageWidget to the theme manager.
        initPagerWidget();
        initAASet();
        initPCNChapters();

        //各个弹框页面的实例化  弹框后面要传参数的要注册监听
        addAction("navigate", new ShowNavigationAction(this));
        addAction("setting", new ShowSettingAction(this));
        addAction("download", new ShowDownloadAction(this));
        addAction("read_login", new ShowReadLoginAction(this));
        addAction("read_buy", new ShowReadBuyAction(this));
        addAction("read_batch_buy", new ShowReadBatchBuyAction(this));
        addAction("read_recharge", new ShowReadRechargeAction(this));

        //阅读页面的设置弹框监听
        if (getPopupById("NavigationPopup") == null) {
            NavigationPopup navigationPopup = new NavigationPopup(this);
            navigationPopup.setSettingListener(new SettingListener() {
                @Override
                public void setBackground(int position) {
                    setReadBackground(position);
                }
            });
        }
        if (getPopupById("SettingPopup") == null) {
            SettingPopup mSettingPopup = new SettingPopup(this);
            mSettingPopup.setSettingListener(new SettingPopup.SettingListener() {

                @Override
                public void setTextSize(int textSize) {
                    // Text size from the settings panel is in dp and is converted to pixels before
                    // it reaches the widget.
                    mPageWidget.setFontSize(ScreenUtils.dpToPxInt(textSize));
                }

                @Override
                public void setScreenBrightness(int brightness) {
                    ScreenUtils.setScreenBrightness(brightness, MLReaderActivity.this);
                    SettingManager.getInstance().saveReadBrightness(brightness);
                }

                @Override
                public void setBackground(int position) {
                    setReadBackground(position);
                }
            });
        }

        if (getPopupById("DownloadPopup") == null) {
            new DownloadPopup(this);
        }

        if (getPopupById("ReadLoginPopup") == null) {
            new ReadLoginPopup(this);
        }

        if (getPopupById("ReadBuyPopup") == null) {
            new ReadBuyPopup(this);
        }


        if (getPopupById("ReadBatchBuyPopup") == null) {
            new ReadBatchBuyPopup(this);
        }


        if (getPopupById("ReadRechargePopup") == null) {
            new ReadRechargePopup(this);
        }


        //请求目录
        mPresenter.getBookToc(book.getBookId());

        // The back button and the system back key both go through onBack, so the add-to-shelf
        // prompt is shown either way.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // 注册广播
        registerReceiver(receiver, intentFilter);
    }


    /**
     * Applies a background choice and stores it: 6 switches to night mode, -1 restores the stored
     * theme, and any other value is saved as the new theme.
     */
    private void setReadBackground(int position) {
        curTheme = position;
        // In night mode curTheme stays 6 and the stored readTheme is left untouched, so leaving
        // night mode via -1 restores the day theme chosen before.
        if (position == 6) {
            ReaderSpUtils.getInstance().putBoolean("isNight", true);
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            // Example: with 3 stored under readTheme, position -1 sets curTheme to 3 and saves
            // nothing new.
            if (position == -1) {
                curTheme = ReaderSpUtils.getInstance().getInt("readTheme", 0);
            } else {
                ReaderSpUtils.getInstance().putInt("readTheme", curTheme);
            }
            ReaderSpUtils.getInstance().putBoolean("isNight", false);
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }

        mPageWidget.setTheme(curTheme);
        ThemeManager.setReaderTheme(curTheme, rlBookReadRoot, mPageWidget);
    }

    @Override
    protected void onStart() {
        // Each popup below is cast and used without a null check, so all seven must already have
        // been created, as configViews does.
        super.onStart();
        ((NavigationPopup)getPopupById("NavigationPopup")).setPanelInfo(this, rlBookReadRoot);
        ((DownloadPopup)getPopupById("DownloadPopup")).setPanelInfo(this, rlBookReadRoot);
        ((SettingPopup)getPopupById("SettingPopup")).setPanelInfo(this, rlBookReadRoot);
        ((ReadLoginPopup)getPopupById("ReadLoginPopup")).setPanelInfo(this, rlBookReadRoot);
        ((ReadBuyPopup)getPopupById("ReadBuyPopup")).setPanelInfo(this, rlBookReadRoot);
        ((ReadBatchBuyPopup)getPopupById("ReadBatchBuyPopup")).setPanelInfo(this, rlBookReadRoot);
        ((ReadRechargePopup)getPopupById("ReadRechargePopup")).setPanelInfo(this, rlBookReadRoot);
    }

    private void initAASet() {//初始主题
        // Starts from the theme held by SettingManager, which is not necessarily the readTheme key
        // written by setReadBackground.
        curTheme = SettingManager.getInstance().getReadTheme();
        ThemeManager.setReaderTheme(curTheme, rlBookReadRoot, mPageWidget);
    }

    private void initPagerWidget() {
        if (book != null) {
            // The stored flip style picks the widget: 0 for PageWidget, 1 for OverlappedWidget, 2
            // for NormalWidget. Any other value leaves mPageWidget as it was.
            int flipStyleName = ReaderSpUtils.getInstance().getInt("flipStyle", 0);
            switch(flipStyleName)
            {
                case 0:
                    mPageWidget = new PageWidget(this, book, mChapterList, new ReadListener());
                    break;
                case 1:
                    mPageWidget = new OverlappedWidget(this, book, mChapterList, new ReadListener());
                    break;
                case 2:
                    mPageWidget = new NormalWidget(this, book, mChapterList, new ReadListener());
                    break;
                default:
                    break;
            }
            //初始默认情况下加载 一次主题
            if (ReaderSpUtils.getInstance().getBoolean("isNight", false)) {
                // Only the night text colour is applied here; the day colours come from initAASet
                // afterwards.
                mPageWidget.setTextColor(ContextCompat.getColor(this, R.color.read_textcolor_night));
            }

            // Clearing the frame first means a rebuild on a flip-style change replaces the old
            // widget instead of stacking a second one.
            flReadWidget.removeAllViews();
            flReadWidget.addView(mPageWidget);
        }
    }

    @Override
    public void showBookToc(List<Chapter> list) {
        // The list is cleared and refilled instead of reassigned, so the same object passed to the
        // widget constructor now holds the new table of contents.
        mChapterList.clear();
        mChapterList.addAll(list);
        //然后请求第一页的数据（或者本地计算的数据）
        readCurrentChapter();
    }

    public List<Chapter> getChapterList() {
        return mChapterList;
    }

    @Override
    public void netError(int chapter) {//和后面/前面差 一才提示
        // Only failures on the current chapter or its direct neighbours show a toast. With orderId
        // 5, chapters 4, 5 and 6 toast, while chapter 7 stays silent.
        if (Math.abs(chapter - orderId) <= 1) {
            Toast.showSingleToast("网络异常");
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in configViews.
        if (receiver != null) unregisterReceiver(receiver);
        if (loadingDialog != null) cancelDialog();
        if (PCNChapters != null) PCNChapters.clear();
        Toast.cancelSingleToast();
    }

    private void initDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this)
                .setMessage("将此书加入书架？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stamps the open time and clears the id before the book is added to the
                        // shelf.
                        book.setOpenTime(System.currentTimeMillis());
                        book.setId(null);
                        BookHelper.addBookToBookShelf(book, SPUtil.getUser(), "mlreader");
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.show();
    }

    /**
     * 返回：未加入书架时提示加入书架
     */
    public void onBack() {
        // The refresh broadcast goes out on every back press, whether or not the screen then
        // closes.
        BroadcastUtil.send("com.brimenix.mlreader.refresh",
                MyApplication.getContext());

        {
            User user = SPUtil.getUser();
            Book shelfBook;
            // The shelf lookup depends on login state: a guest uses the pre-login query, a
            // logged-in user the per-user one.
            if (user == null) {
                //未登录
                shelfBook = GreenDaoHelper.getInstance().queryBookBeforeLogin(book.getBookId());
            } else {
                //会员
                shelfBook = GreenDaoHelper.getInstance().queryBookAfterLogin(book.getBookId(), user);
            }

            // When the book is not on the shelf, the dialog is shown even if a popup is open. Both
            // of its buttons finish the activity.
            if (shelfBook == null) {//没有加入到book shelf
                initDialog();
            } else {
                // When the book is on the shelf, back first closes an open popup and only leaves
                // the screen when no popup is active.
                if (getActivePopup() == null) {
                    super.onBackPressed();
                } else {
                    hideActivePopup();
                }
            }
        }
    }

    public Book getBook() {
        return book;
    }

    public BookReadPresenter getPresenter() {
        return this.mPresenter;
    }

    public void setBookReadPresenter(BookReadPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * 重置开始阅读标记
     */
    public void setStartRead() {
        // Reopens the gate in showChapterRead and marks the widget prepared, so the next
        // current-chapter result jumps to it instead of running a full init.
        startRead = false;
        mPageWidget.isPrepared = true;
    }

    /**
     * 设置当前id
     *
     * @param orderId
     */
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return this.orderId;
    }


    public BaseReadView getPageWidget() {
        return mPageWidget;
    }

    private AliPay getAliPay() {
        // Reuses the stored instance once one exists. The first call returns a new one, which
        // startRecharge then stores.
        return mAliPay == null ? new AliPay(this) : mAliPay;
    }

    /**
     * 充值
     * @param selectPanelPrice
     * @param num
     */
    public void startRecharge(final double selectPanelPrice, final long num) {
        // A zero or negative amount only shows a toast; no popup is closed and no payment starts.
        if (selectPanelPrice <= 0) {
            Toast.showSingleToast( "请选择金额！");
            return;
        }
        hideActivePopup();//充值
        mAliPay = getAliPay();
        mAliPay.startPay(String.valueOf(selectPanelPrice), num);
        // On success the current chapter is reloaded, so content that was blocked for payment can
        // now be shown.
        mAliPay.setOnAliPayStateListener(new AliPay.OnAliPayStateListener() {
            @Override
            public void paySuccessful() {
                Toast.showSingleToast("充值成功");
                // Uses orderId as it is when payment finishes, so the chapter reloaded is the one
                // being read at that moment.
                final Chapter localChapter = mChapterList.get(orderId - 1);
                if (localChapter != null && mPresenter != null) {
                    // The reset and reload are posted with runOnUiThread so they run on the main
                    // thread, whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStartRead();
                            mPresenter.getChapterRead(localChapter, orderId, true, false, false);
                        }
                    });
                }
            }

            @Override
            public void payFailure() {
                Toast.showSingleToast( "支付失败");
            }
        });
    }

    /**
     * 根据页面不同显示不同状态
     *
     * @param page
     */
    public void swithFrag(int page) {
        // Any non-zero status shows the status bar and the no-network header with its back button;
        // status 0 hides both.
        if (0 != page) {
            showStatusBar();
            switchToolbar(true);
        } else {
            hideStatusBar();
            switchToolbar(false);
        }

        // Status 1 is the empty state and gets its own message before the status is applied.
        if (page == 1) {
            myLoadingLayout.setEmptyText("数据为空！");
        }
        myLoadingLayout.setStatus(page);
        // Status 3 gets a reload action that retries the table-of-contents request only when a
        // network is available.
        if (page == 3) {
            myLoadingLayout.setOnReloadListener(new MyLoadingLayout.OnReloadListener() {
                @Override
                public void onReload(View v) {
                    if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                        Toast.showSingleToast("请检查网络连接");
                    } else {
                        mPresenter.getBookToc(book.getBookId());
                    }
                }
            });
        }
    }

    /**
     * 显示工具栏（隐藏工具栏）
     *
     * @param refresh
     */
    private void switchToolbar(boolean refresh) {
        // btnBack is checked as a sign that views are bound. Visibility changes only when it
        // differs, so repeated calls do not re-run the status-bar setup.
        if (btnBack != null) {
            if (refresh) {
                // The status-bar spacer is set up only on the switch from hidden to visible.
                if (headerNoNetwork.getVisibility() != View.VISIBLE) {
                    headerNoNetwork.setVisibility(View.VISIBLE);
                    StatusBarUtil.setStatusBarVisible(statusBarNoNetwork);
                }
            } else {
                if (headerNoNetwork.getVisibility() == View.VISIBLE)
                    headerNoNetwork.setVisibility(View.GONE);
            }
        }
    }

    public void openDialog() {
        // The first call constructs the dialog, which shows it; later calls show it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在加载");
        } else {
            loadingDialog.show();
        }
    }

    public void closeDialog() {
        // hide keeps the dialog instance for openDialog to show again, while cancelDialog
        // dismisses it for good.
        if (loadingDialog != null) loadingDialog.hide();
    }

    public void cancelDialog() {
        if (loadingDialog != null) loadingDialog.cancel();
    }

    public void readCurrentChapter() {
        // Requires the table of contents to be loaded and orderId within it. With orderId 1, this
        // reads index 0.
        mPresenter.getChapterRead(mChapterList.get(orderId - 1), orderId, false, false, true);
    }

    /**
     * 显示前一章
     *
     * @param bookPageBeanList
     * @param errors
     */
    public void showPreChapterRead(Chapter bookPageBeanList, AppError errors) {
        // The widget gets the previous chapter first; then any error on it may open a login, buy
        // or recharge popup.
        mPageWidget.showLoadingPreChapter(bookPageBeanList, errors);
        showReadWindow(errors);
    }

    /**
     * 显示章节
     *
     * @param bookPageBeanList
     * @param markOrderId
     * @param errors
     */
    @Override
    public synchronized void showChapterRead(Chapter bookPageBeanList, int markOrderId, AppError errors) {
        // Only the first result after a reset is used; later calls are ignored until setStartRead
        // or the flip-style refresh clears startRead.
        if (!startRead) {//初始读获取
            startRead = true;
            orderId = markOrderId;
            mPageWidget.setBgBitmap(curTheme);
            // An unprepared widget gets a full init with saved progress. A prepared one, as set by
            // setStartRead, just jumps to the chapter.
            if (!mPageWidget.isPrepared) {
                mPageWidget.init(bookPageBeanList, orderId, fromChapter, errors, post);
            } else {
                mPageWidget.jumpToChapter(bookPageBeanList, orderId, errors);
            }
        }
    }

    /**
     * Fills only missing slots, so calling it again keeps chapters already stored.
     */
    private void initPCNChapters() {
        /**
         * 初始前中后三个章节信息，不可为null
         */
        if (PCNChapters.get("chapter_pre") == null) {
            PCNChapters.put("chapter_pre", new ChaptersInfo());
        }

        if (PCNChapters.get("chapter_cur") == null) {
            PCNChapters.put("chapter_cur", new ChaptersInfo());
        }

        if (PCNChapters.get("chapter_next") == null) {
            PCNChapters.put("chapter_next", new ChaptersInfo());
        }
    }

    public AppError getNoNetWorkAppError() {
        // Returns the field if set; otherwise a new no-network AppError is built on each call.
        return noNetWorkAppError == null ? new AppError(AppError.NO_NETWORK, AppError.MSG_NO_NETWORK) : noNetWorkAppError;
    }

    public AppError getSuccessfulAppError() {
        return this.successfulAppError == null? new AppError(ReaderConstant.SUCCESSFUL_CODE, AppError.MSG_SUCCESSFUL) : successfulAppError;
    }

    /**
     * 根据刷新章节的类型设置章节信息
     * @param bookPageBeanList
     * @param markOrderId
     * @param errors
     * @param loadingChapterType
     */
    public void setChaptersInfo(Chapter bookPageBeanList, int markOrderId, AppError errors, int loadingChapterType) {
        ChaptersInfo currentChapterInfo;
        // The loading type decides which slot receives the chapter and what is shown. A next
        // chapter is only stored; a previous chapter shifts the window back; the current chapter
        // is displayed.
        switch (loadingChapterType) {
            case ReaderConstant.CHAPTER_PRE:// 刷新，前一章
                currentChapterInfo = PCNChapters.get("chapter_pre");
                if(currentChapterInfo == null) {
                    currentChapterInfo = new ChaptersInfo(bookPageBeanList, errors);
                    PCNChapters.put("chapter_pre", currentChapterInfo);
                }else {
                    currentChapterInfo.setChapter(bookPageBeanList);
                    currentChapterInfo.setError(errors);
                }
                // The slot passed in is chapter_pre itself, so after the shift the previous
                // chapter becomes current and the old current chapter moves to next.
                changePreChapter(currentChapterInfo);
                showPreChapterRead(bookPageBeanList, errors);
                break;
            case ReaderConstant.CHAPTER_NEXT: // 刷新，后一章
                // No display call here: the next chapter is only held until changeNextChapter
                // moves it into the current slot.
                currentChapterInfo = PCNChapters.get("chapter_next");
                if(currentChapterInfo == null) {
                    currentChapterInfo = new ChaptersInfo(bookPageBeanList, errors);
                    PCNChapters.put("chapter_next", currentChapterInfo);
                } else {
                    currentChapterInfo.setChapter(bookPageBeanList);
                    currentChapterInfo.setError(errors);
                }
                break;
            case ReaderConstant.CHAPTER_CUR: // 刷新，当前章
                TLog.e("currentChapterInfo:");
                currentChapterInfo = PCNChapters.get("chapter_cur");
                if(currentChapterInfo == null) {
                    currentChapterInfo = new ChaptersInfo(bookPageBeanList, errors);
                    PCNChapters.put("chapter_cur", currentChapterInfo);
                }else {
                    currentChapterInfo.setChapter(bookPageBeanList);
                    currentChapterInfo.setError(errors);
                }
                // Opening at an explicit chapter resets the gate so this result is applied through
                // jumpToChapter on a prepared widget.
                if (fromChapter) {
                    setStartRead();
                }
                showChapterRead(bookPageBeanList, markOrderId, errors);
                break;
            default:
                break;
        }
    }

    /**
     * 前中后章节切换
     */
    public void changeNextChapter() {
        // Shifts the window forward. Example: pre A, cur B, next C becomes pre B, cur C, next C.
        // The next slot keeps its old chapter until the following CHAPTER_NEXT result replaces it.
        ChaptersInfo chaptersInfo = PCNChapters.get("chapter_pre");
        chaptersInfo.setChapter(PCNChapters.get("chapter_cur").getChapter());
        chaptersInfo.setError(PCNChapters.get("chapter_cur").getError());

        // Order matters: the current chapter is copied into the previous slot before the current
        // slot is overwritten.
        chaptersInfo = PCNChapters.get("chapter_cur");
        chaptersInfo.setChapter(PCNChapters.get("chapter_next").getChapter());
        chaptersInfo.setError(PCNChapters.get("chapter_next").getError());
    }

    /**
     * 前中后章节切换
     */
    public void changePreChapter(ChaptersInfo chaptersInfo) {
        // Shifts the window back using the given info as the new current chapter. Example: pre A,
        // cur B, next C with A given becomes pre A, cur A, next B.
        ChaptersInfo currentChapterInfo = PCNChapters.get("chapter_next");
        currentChapterInfo.setChapter(PCNChapters.get("chapter_cur").getChapter());
        currentChapterInfo.setError(PCNChapters.get("chapter_cur").getError());

        currentChapterInfo = PCNChapters.get("chapter_cur");
        currentChapterInfo.setChapter(chaptersInfo.getChapter());
        currentChapterInfo.setError(chaptersInfo.getError());
    }

    /**
     * 前中后章节切换
     */
    public void changePreChapter(Chapter chapter, AppError error) {
        // Only replaces the previous slot; current and next are left as they are.
        ChaptersInfo currentChapterInfo = PCNChapters.get("chapter_pre");
        currentChapterInfo.setChapter(chapter);
        currentChapterInfo.setError(error);
    }

    public ChaptersInfo getCurrentChapterInfo() {
        // The log call dereferences the slot, so it relies on the current slot existing, which
        // initPCNChapters ensures.
        ChaptersInfo currentChapterInfo = PCNChapters.get("chapter_cur");
        TLog.e("current Window:" + currentChapterInfo.toString());
        return currentChapterInfo;
    }

    public ChaptersInfo getNextChapterInfo() {
        return PCNChapters.get("chapter_next");
    }

    public ChaptersInfo getPreChapterInfo() {
        return PCNChapters.get("chapter_pre");
    }
    /**
     * 读---收费，跳转登陆，跳转充值
     */
    public void showReadWindow() {
        // Re-evaluates the error stored for the current chapter, for example to show the payment
        // popup again.
        showReadWindow(getCurrentChapterInfo().getError());
    }
    public void showReadWindow(AppError errors) {
        if (errors != null) {
            // Reads the chapter at orderId before checking the code, so this needs a loaded table
            // of contents even for codes that do not use it.
            final Chapter localChapter = mChapterList.get(orderId - 1);
            switch (errors.getStatusCode()) {
                case AppError.SYSTEM_ERROR:
                    Toast.showSingleToast(errors.getStatusMessage());
                    break;
                case AppError.NEED_LOGIN:
                    if (errors.getBody() != null) {
                        // needCurrency is truncated to a whole number: 12.7 becomes 12, which is
                        // passed as the text "12".
                        long payAmount = (long) (errors.getBody().get("needCurrency").getAsDouble());
                        TLog.e("payAmount " + payAmount);
                        runAction("read_login", payAmount + "");
                    }
                    break;
                case AppError.ZERO_BALANCE://余额为0的情况
                    // Both buttons are wired: the first listener does nothing, and the second
                    // opens the recharge page.
                    new CustomDialog.Builder(mContext)
                            .setMessage("你当前书币为0书币")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNegativeButton("去充值中心", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Started for a result so onActivityResult can reload the
                                    // chapter after a successful recharge.
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    intent.putExtra("title", "充值中心");
                                    intent.putExtra("url", "http://recharge.example/H5/views/account/recharge.html");
                                    startActivityForResult(intent, Constant.RECHARGE_REQUEST);
                                }
                            })
                            .show();
                    break;
                case AppError.NEED_PURCHASE://需要付款，余额足够时购买
                    if (errors.getBody() != null) {
                        // Both amounts are cut to whole units. Example: hasCurrency 50 and
                        // needCurrency 30 go to read_buy, while needCurrency 80 against 50 goes to
                        // the recharge popup instead.
                        long balance = (long) errors.getBody().get("hasCurrency").getAsDouble();
                        long payAmountTemp = (long) errors.getBody().get("needCurrency").getAsDouble();
                        if (payAmountTemp > balance) {
                            showChapterWindow(errors, localChapter);
                        } else {
                            // Needs a logged-in user, since getUser is dereferenced.
                            // availableChapters from the error body sets how many chapters the
                            // purchase covers.
                            PurchaseParam param = new PurchaseParam(SPUtil.getUser().getMemberId(), localChapter.getBookId(),
                                    localChapter.getChapterId(), localChapter.getOrderId());
                            param.setChaptersCount(errors.getBody().get("availableChapters").getAsInt());
                            runAction("read_buy", param, String.valueOf(balance), String.valueOf(payAmountTemp));
                        }
                    }
                    break;
                case AppError.NEED_RECHARGE://需要充值 余额不足
                    if (errors.getBody() != null) {
                        showChapterWindow(errors, localChapter);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showChapterWindow(AppError errors, Chapter localChapter) {
        // Unlike the NEED_PURCHASE branch, missing amounts are tolerated here and become 0.
        JsonElement payAmount = errors.getBody().get("needCurrency");
        JsonElement balance = errors.getBody().get("hasCurrency");

        // Truncation works as elsewhere: 9.99 becomes 9.
        long payAmountNum = payAmount != null ? (long) payAmount.getAsDouble() : 0;
        long balanceNum = balance != null ? (long) balance.getAsDouble() : 0;

        runAction("read_recharge", String.valueOf(payAmountNum),
                String.valueOf(balanceNum), localChapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, as is any unknown request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.SUBSCRIBE_LOGIN_REQUEST://登陆
                    BroadcastUtil.send("com.brimenix.mlreader.action_bookshelf_collect",
                            "mlreader", MyApplication.getContext());
                    hideActivePopup();

                    // Each branch resets the gate before reloading, otherwise showChapterRead
                    // would drop the new content.
                    setStartRead();
                    final Chapter localChapter = mChapterList.get(orderId - 1);
                    mPresenter.getChapterRead(localChapter, orderId, true, false, false);
                    break;
                case Constant.RECHARGE_REQUEST://充值
                    // Assumes the recharge page returns data with a price extra; data itself is
                    // dereferenced without a check.
                    String price = data.getStringExtra("price");
                    Toast.showSingleToast("充值成功：金额-" + price);

                    setStartRead();
                    Chapter localChapter1 = mChapterList.get(orderId - 1);
                    mPresenter.getChapterRead(localChapter1, orderId, true, false, false);
                    break;
                case ReaderConstant.REQUEST_OPEN_CATALOG:
                    setStartRead();
                    // The catalog result carries a chapter as JSON, and its own order id is used
                    // instead of orderId.
                    Chapter chapter = MLReaderActivity.getChapterExtra(data);
                    mPresenter.getChapterRead(chapter, chapter.getOrderId(), true, false, true);

                    break;
            }
        }
    }

    /**
     * 打开书籍详情
     */
    public void showBookDetail() {
        // The book id travels as JSON under data_0, per startActivity below.
        startActivity(BookDetailActivity.class, book.getBookId());
    }

    public void startActivity(Class<?> clazz, Object... values) {
        Intent intent = new Intent(this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each value is JSON-encoded under a positional key, data_0, data_1 and so on, so the
        // receiver must read them in the same order.
        for(int i = 0;i < values.length;i ++){
            intent.putExtra("data_" + i,GsonUtil.defaultGson().toJson(values[i]));
        }
        startActivity(intent);
    }

    /**
     * Bridges page-widget events back to the activity: it tracks the current chapter, prefetches
     * the next one, retries failed loads and opens the navigation popup.
     */
    class ReadListener implements OnReadStateChangeListener {
        @Override
        public void onChapterChanged(int chapter) {
            // Chapter numbers from the widget are 1-based, like orderId.
            orderId = chapter;
            MLReaderActivity.this.chapter = mChapterList.get(chapter - 1);
            // Prefetches only when a later chapter exists. With 10 chapters, chapter 9 prefetches
            // index 9 (chapter 10), and chapter 10 prefetches nothing.
            if (chapter < mChapterList.size()) {
                Chapter nextChapter = mChapterList.get(chapter);
                mPresenter.downLoadNextChapterContent(MLReaderActivity.this.chapter, nextChapter);
            }
        }

        @Override
        public void onPageChanged(int chapter, int page) {

        }

        @Override
        public void onLoadChapterFailure(int errorChapter, int errorReason) {
            // The error reason is the slot type (pre, next or current), and it chooses the flags
            // passed to the retry.
            switch (errorReason) {
                case ReaderConstant.CHAPTER_PRE:
                    // The index is clamped at 0: errorChapter 0 reads index 0, and errorChapter 3
                    // reads index 2.
                    mPresenter.getChapterRead(mChapterList.get(errorChapter > 0 ? errorChapter - 1 : 0), errorChapter, true, true, false);
                    break;
                case ReaderConstant.CHAPTER_NEXT:
                    // Marking fromChapter makes the current-chapter handling in setChaptersInfo
                    // reset the read gate for later results.
                    fromChapter = true;
                    mPresenter.getChapterRead(mChapterList.get(errorChapter > 0 ? errorChapter - 1 : 0), errorChapter, true, false, false);
                    break;
                case ReaderConstant.CHAPTER_CUR:
                    mPresenter.getChapterRead(mChapterList.get(errorChapter > 0 ? errorChapter - 1 : 0), errorChapter, true, false, false);
                default:
                    break;
            }
        }

        @Override
        public void onCenterClick() {
            // A tap in the page centre opens the navigation popup registered as "navigate".
            MLReaderActivity.this.runAction("navigate");
        }

        @Override
        public void onFlip() {

        }
    }

    @Override
    protected void onResume() {
        // The widget's touch state is reset before the activity resumes.
        mPageWidget.setTouchDown();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Toast.cancelSingleToast();
    }

    /**
     * Receives the actions added to intentFilter in initDatas and forwards each change to the
     * current page widget.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before a widget exists are dropped.
            if (mPageWidget == null) {
                return;
            }

            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The level is cached so it can be reapplied after the widget is rebuilt for a new
                // flip style.
                level = intent.getIntExtra("level", 0);
                mPageWidget.setBattery(level);
            } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // A time tick arrives each minute; the widget shows it as hours and minutes, for
                // example 09:05.
                mPageWidget.setTime(sdf.format(new Date()));
            } else if ("com.brimenix.mlreader.download_finish".equals(intent.getAction())) {
                Toast.showSingleToast("下载成功");
            } else if ("com.brimenix.mlreader.download_error".equals(intent.getAction())) {
                String chapterName = intent.getStringExtra("chapterName");
                if (chapterName != null) {
                    Toast.showSingleToast("下载" + chapterName + ",请重新下载");
                } else {
                    Toast.showSingleToast("下载失败,请重新下载");
                }
            } else if ("android.mlreader.action.flip_style_refresh".equals(intent.getAction())) {
                // Clearing the gate and the prepared flag makes the showChapterRead call below run
                // a full init on the new widget rather than a jump.
                startRead = false;
                mPageWidget.isPrepared = false;
                fromChapter = false;
                // Position is taken from saved progress again, so the rebuilt widget opens at
                // post[0].
                post = SettingManager.getInstance().getReadProgress(book.getBookId(),SPUtil.getUser());
                orderId = post[0];
                // Rebuilds the widget and then reapplies theme and battery, which the new instance
                // does not have yet.
                initPagerWidget();
                initAASet();
                mPageWidget.setBattery(level);
                // Passes the chapter field as it is, with the error from the current slot.
                showChapterRead(chapter, orderId, getCurrentChapterInfo().getError());
            } else if ("com.brimenix.mlreader.typeface".equals(intent.getAction())) {
                // The typeface path and line spacing are read from SettingManager, which is
                // expected to have been updated before the broadcast.
                mPageWidget.setTypeFace(SettingManager.getInstance().getTypeFacePath());
            } else if ("com.brimenix.mlreader.linespace".equals(intent.getAction())) {
                mPageWidget.setLineSpace(SettingManager.getInstance().getLineSpace());
            }
        }
    }
}
