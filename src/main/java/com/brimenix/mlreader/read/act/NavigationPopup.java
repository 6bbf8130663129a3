/*
 * Runs the reader's navigation panel: a chapter slider, previous/next chapter buttons, day/night
 * toggle, and buttons for back, catalog, download and settings. runNavigation shows the panel only
 * when it is absent or gone. It then copies the chapter list, presenter and book from the activity
 * and refreshes the slider to the current chapter. createPanel inflates the layout once per
 * activity context and wires every control. Order ids are 1-based while the slider and chapterList
 * are indexed from 0, so chapter n sits at index n-1. Every hide goes through hideActivePopup,
 * which hides the status bar that runNavigation showed.
 */
package com.brimenix.mlreader.read.act;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.CatalogActivity;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.read.interf.SettingListener;
import com.brimenix.mlreader.read.presenter.BookReadPresenter;
import com.brimenix.mlreader.read.tools.ReaderConstant;
import com.brimenix.mlreader.read.tools.ReaderSpUtils;
import com.brimenix.mlreader.read.view.NavigationWindow;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.StatusBarUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;

import java.util.List;

class NavigationPopup extends BasePopup {

    /**
     * Key passed to Application.showPopup and returned by getId.
     */
    static final String ID = "NavigationPopup";

    /**
     * Copied from the activity on every runNavigation. The listeners built in createPanel read
     * these fields when they fire, so they always use the latest copies.
     */
    private List<Chapter> chapterList;
    private BookReadPresenter presenter;
    private Book book;
    /**
     * update skips refresh while this flag is true.
     */
    private boolean myIsInProgress = false;
    private TextView dayOrNight;
    private SettingListener mSettingListener;

    NavigationPopup(MLReaderActivity mlReaderActivity) {
        super(mlReaderActivity);
    }

    void runNavigation() {
        // A panel that is already visible is left untouched.
        if (myWindow == null || myWindow.getVisibility() == View.GONE) {
            myIsInProgress = false;
            mlReaderActivity.showStatusBar();
            Application.showPopup(NavigationPopup.ID);

            myIsInProgress = false;
            chapterList = mlReaderActivity.getChapterList();
            presenter = mlReaderActivity.getPresenter();
            book = mlReaderActivity.getBook();
            update();
        }
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void update() {
        // refresh looks up views inside myWindow, so it cannot run before the panel exists.
        if (!myIsInProgress && myWindow != null) {
            refresh();
        }
    }

    void setSettingListener(SettingListener settingListener) {
        this.mSettingListener = settingListener;
    }

    @Override
    protected void createPanel(RelativeLayout root) {
        // Inflates only when there is no window yet or it belongs to another context. Otherwise
        // the existing views and listeners are reused.
        if (myWindow == null || mlReaderActivity != myWindow.getContext()) {
            mlReaderActivity.getLayoutInflater().inflate(R.layout.panel_navigation, root);
            myWindow = (NavigationWindow) root.findViewById(R.id.navigation_panel);

            View statusBarNoNetwork = myWindow.findViewById(R.id.status_bar_no_network);
            StatusBarUtil.setStatusBarVisible(statusBarNoNetwork);

            final SeekBar slider = (SeekBar) myWindow.findViewById(R.id.navigation_slider);
            final TextView previousChapter = (TextView) myWindow.findViewById(R.id.previousChapter);
            final TextView nextChapter = (TextView) myWindow.findViewById(R.id.nextChapter);
            final TextView chapterName = (TextView) myWindow.findViewById(R.id.navigation_text);

            TextView title = (TextView) myWindow.findViewById(R.id.title_no_network);
            title.setText(mlReaderActivity.getBook().getBookName());

            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is a chapterList index, because refresh sets the max to size-1.
                    // Only drags update the label; the setProgress calls in refresh and
                    // gotoChapter pass fromUser false.
                    if (fromUser) {
                        chapterName.setText(chapterList.get(progress).getChapterName());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The chapter label is shown only while the thumb is held and hidden again on
                    // release.
                    chapterName.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    chapterName.setVisibility(View.GONE);
                    int progress = seekBar.getProgress();
                    gotoPage(progress);
                }

                private void gotoPage(int page) {
                    final Chapter chapter = chapterList.get(page);
                    mlReaderActivity.setStartRead();

                    // A chapter on disk is shown at once by judgeChapter; otherwise the popup is
                    // hidden and the chapter loaded.
                    if (presenter.judgeChapter(chapter, chapter.getOrderId(), true, false)) {
                        hideActivePopup();
                        presenter.getChapterRead(chapter, chapter.getOrderId(), true, false, false);
                    }
                }
            });

            final ImageView btnBack = (ImageView) myWindow.findViewById(R.id.btn_back);
            final TextView btnCatalog = (TextView) myWindow.findViewById(R.id.btn_catalog);
            final TextView btnDownload = (TextView) myWindow.findViewById(R.id.btn_download);
            final TextView btnSetting = (TextView) myWindow.findViewById(R.id.btn_setting);
            final TextView empty = (TextView) myWindow.findViewById(R.id.empty);
            dayOrNight = (TextView) myWindow.findViewById(R.id.night_or_day);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.previousChapter:
                            // Order id 1 is the first chapter. Previous uses index orderId-2: at
                            // orderId 5 this is index 3, the fourth entry.
                            if (mlReaderActivity.getOrderId() == 1) {
                                Toast.showSingleToast("没有上一章啦");
                            } else {
                                gotoChapter(mlReaderActivity.getOrderId() - 2, slider, chapterName);
                            }
                            break;
                        case R.id.nextChapter:
                            // orderId equal to the list size means the last chapter. Next uses
                            // index orderId: at orderId 5 this is index 5, the sixth entry.
                            if (mlReaderActivity.getOrderId() == chapterList.size()) {
                                Toast.showSingleToast("没有下一章啦");
                            } else {
                                gotoChapter(mlReaderActivity.getOrderId(), slider, chapterName);
                            }
                            break;
                        case R.id.btn_back:
                            hideActivePopup();
                            mlReaderActivity.onBack();
                            break;

                        // The popup is hidden even when book is null. The catalog receives the
                        // book as JSON and the current order id, and replies under
                        // REQUEST_OPEN_CATALOG.
                        case R.id.btn_catalog:
                            hideActivePopup();
                            if (book != null) {
                                Intent intent = new Intent(mlReaderActivity, CatalogActivity.class);
                                intent.putExtra("data_0", GsonUtil.defaultGson().toJson(book));
                                intent.putExtra("item_orderId", mlReaderActivity.getOrderId());
                                mlReaderActivity.startActivityForResult(intent, ReaderConstant.REQUEST_OPEN_CATALOG);
                            }
                            break;
                        case R.id.btn_download:
                            // Without a network the panel stays open and only a toast appears.
                            if (NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                                hideActivePopup();
                                mlReaderActivity.runAction("download");
                            } else {
                                Toast.showSingleToast("请检查网络连接");
                            }
                            break;
                        case R.id.btn_setting:
                            hideActivePopup();
                            mlReaderActivity.runAction("setting");
                            break;
                        case R.id.empty:
                            NavigationPopup.this.hideActivePopup();
                            break;
                        case R.id.night_or_day:
                            // Reads the stored flag and sets the label for the opposite mode. When
                            // it was day (false), the listener gets 6. When it was night, it gets
                            // 0XFFFFFFFF. This handler does not write the flag itself.
                            final boolean isNight = ReaderSpUtils.getInstance().getBoolean("isNight", false);
                            TLog.e(getId() + " " + isNight);
                            initDayOrNight(!isNight);
                            if (isNight) {
                                if (mSettingListener != null)
                                    mSettingListener.setBackground(0XFFFFFFFF);
                            } else {
                                if (mSettingListener != null)
                                    mSettingListener.setBackground(6);
                            }
                            break;
                    }
                }
            };
            // One listener serves all eight views and dispatches on the view id.
            empty.setOnClickListener(listener);
            previousChapter.setOnClickListener(listener);
            nextChapter.setOnClickListener(listener);
            btnBack.setOnClickListener(listener);
            btnCatalog.setOnClickListener(listener);
            btnDownload.setOnClickListener(listener);
            btnSetting.setOnClickListener(listener);
            dayOrNight.setOnClickListener(listener);


            // Sets the label from the stored flag once, when the panel is built.
            boolean isNight = ReaderSpUtils.getInstance().getBoolean("isNight", false);
            initDayOrNight(isNight);
        }
    }

    /**
     * orderId here is a chapterList index. Unlike the slider's gotoPage, it neither checks
     * judgeChapter nor hides the popup. It moves the slider itself, because a programmatic
     * setProgress does not update the label.
     */
    private void gotoChapter(int orderId, final SeekBar slider, final TextView chapterName) {
        mlReaderActivity.setStartRead();
        if (chapterName.getVisibility() != View.VISIBLE) {
            chapterName.setVisibility(View.VISIBLE);
        }
        final Chapter chapter = chapterList.get(orderId);
        slider.setProgress(chapter.getOrderId() - 1);
        chapterName.setText(chapter.getChapterName());
        presenter.getChapterRead(chapter, chapter.getOrderId(), true, false, false);
        // The Handler binds to the calling thread's looper, the UI thread for these clicks, and
        // hides the name after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chapterName.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    protected void hideActivePopup() {
        mlReaderActivity.hideStatusBar();
        super.hideActivePopup();
    }


    private void initDayOrNight(boolean isNight) {
        // Selected state is the inverse of the night flag, and the label text is chosen by the
        // same flag.
        dayOrNight.setSelected(!isNight);
        dayOrNight.setText(isNight ? "白天" : "夜间");
    }

    @Override
    protected void refresh() {
        super.refresh();

        boolean isNight = ReaderSpUtils.getInstance().getBoolean("isNight", false);
        initDayOrNight(isNight);

        final SeekBar slider = (SeekBar) myWindow.findViewById(R.id.navigation_slider);
        final TextView text = (TextView) myWindow.findViewById(R.id.navigation_text);

        // Skipped for a null or empty list, which leaves the slider as it was. Example: 20
        // chapters at orderId 7 give max 19, progress 6, and the name from chapterList.get(6).
        if (chapterList != null && chapterList.size() > 0) {
            int size = chapterList.size();
            slider.setMax(size - 1);
            TLog.e("slider progress " + mlReaderActivity.getOrderId());
            slider.setProgress(mlReaderActivity.getOrderId() - 1);
            text.setText(chapterList.get(mlReaderActivity.getOrderId() - 1).getChapterName());
        }
    }
}
