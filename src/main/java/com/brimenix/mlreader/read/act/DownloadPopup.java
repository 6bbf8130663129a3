/*
 * Reader panel that asks the server how much of the current book can be downloaded, shows the file
 * size and chapter counts, and on the start button hands the book, the server's download info and
 * the activity's chapter list to DownloadUtil. runDownload shows the popup and then requests the
 * info. The reply fills downloadBook and chapterNumAvailable, or downloadInfoError, which onClick
 * reads later. On mobile data a saved setting decides whether to ask for confirmation; with no
 * network only a toast appears. Any other click closes the panel.
 */
package com.brimenix.mlreader.read.act;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.DownloadBook;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.BookHelper;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.read.tools.DownloadUtil;
import com.brimenix.mlreader.read.view.NavigationWindow;
import com.brimenix.mlreader.utils.ExpandableTextUtil;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TDevice;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.CustomDialog;
import com.brimenix.mlreader.view.LoadingDialog;

import retrofit2.Call;

public class DownloadPopup extends BasePopup implements View.OnClickListener {

    /**
     * Key under which this popup is shown and looked up.
     */
    static final String ID = "DownloadPopup";
    private TextView fileSize;
    private TextView chapterTotal;
    private TextView chapterTotalAvailable;
    /**
     * Reset to 0 before each request, so a start click before the reply arrives is treated as
     * nothing to download.
     */
    private long chapterNumAvailable = 0;
    private volatile boolean myIsInProgress;
    private AppError downloadInfoError;
    private DownloadBook downloadBook;

    protected DownloadPopup(MLReaderActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void update() {
        // Refreshes only when not in progress and the panel has been built.
        if (!myIsInProgress && myWindow != null) {
            refresh();
        }
    }

    /**
     * Acts only when the panel has not been built or is hidden (GONE). Showing the popup leads
     * through show_ to createPanel, and then the download info is requested.
     */
    public void runDownload() {
        if (myWindow == null || myWindow.getVisibility() == View.GONE) {
            myIsInProgress = false;
            Application.showPopup(ID);
            getDownloadBookInfo();
        }
    }

    @Override
    protected void createPanel(RelativeLayout root) {
        // With no network, a toast is shown and no panel is built.
        if (!NetworkUtil.isNetworkAvailable(mlReaderActivity)) {
            Toast.showSingleToast("请检查网络连接");
            return;
        }
        // A panel already inflated for this same activity is reused; for a different activity it
        // is rebuilt.
        if (myWindow != null && mlReaderActivity == myWindow.getContext()) {
            return;
        }
        if (mlReaderActivity.getBook() == null)
            return;

        // Inflating into root attaches panel_download there, so the window and its views are then
        // found inside root.
        mlReaderActivity.getLayoutInflater().inflate(R.layout.panel_download, root);
        myWindow = (NavigationWindow) root.findViewById(R.id.download_panel);
        TextView cancelTv = (TextView) myWindow.findViewById(R.id.btn_cancel);
        TextView downloadTv = (TextView) myWindow.findViewById(R.id.btn_start_download);
        chapterTotal = (TextView) myWindow.findViewById(R.id.chapter_total);
        chapterTotalAvailable = (TextView) myWindow.findViewById(R.id.chapter_total_available);
        fileSize = (TextView) myWindow.findViewById(R.id.size);
        TextView emptyView = (TextView) myWindow.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        downloadTv.setOnClickListener(this);
    }

    /**
     * Clears the previous result first so stale info is never used. It calls the device-id API
     * when no user is saved and the member-id API otherwise. The loading dialog is dismissed in
     * both callbacks.
     */
    public void getDownloadBookInfo() {
        TLog.e("getDownloadBookInfo------------------ ");
        downloadBook = null;
        downloadInfoError = null;
        chapterNumAvailable = 0;
        final Book book = mlReaderActivity.getBook();
        User user = SPUtil.getUser();
        Call<BaseEntity<DownloadBook>> call;
        if (user == null) {
            call = Service.getApi().downloadBookUnLogin(book.getBookId(), TDevice.getDeviceId());
        } else {
            call = Service.getApi().downloadBookLogin(book.getBookId(), user.getMemberId());
        }
        final LoadingDialog dialog = new LoadingDialog(mlReaderActivity);
        call.enqueue(new CBImpl<BaseEntity<DownloadBook>>() {
            @Override
            protected void success(BaseEntity<DownloadBook> listBaseEntity) {
                dialog.dismiss();
                // The envelope's total row count is taken as the available chapter count and
                // stored on downloadBook, where initDownloadPopup reads it back.
                downloadBook = listBaseEntity.getBody();
                downloadBook.setChapterNumAvailable(listBaseEntity.getTotalrows());
                initDownloadPopup(downloadBook);
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                dialog.dismiss();
                // The error is kept and shown as a toast when start is clicked later.
                downloadInfoError = error;
            }
        });
    }

    private void initDownloadPopup(DownloadBook downloadBook) {
        TLog.e("initDownloadPopup " + downloadBook.toString());
        long totalChapters = downloadBook.getChapters();
        chapterNumAvailable = downloadBook.getChapterNumAvailable();
        // The label before the size is 7 characters long, so the range from 7 to the end colors
        // only the value red; e.g. a size of 350 shows "350K" in red.
        String temp = "下载文件大小：" + downloadBook.getTxtSize() + "K";
        fileSize.setText(ExpandableTextUtil.showText(temp,
                7, temp.length(),
                ContextCompat.getColor(MyApplication.getContext(), R.color.red)));
        chapterTotalAvailable.setText("可下载的章节：" + chapterNumAvailable);
        chapterTotal.setText("章节总数：" + totalChapters);
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_download:
                // The panel is hidden before any outcome, so toasts and the dialog appear over the
                // reader.
                hideActivePopup();
                // Checks run in order: a stored error first, then zero available chapters, then
                // the network type.
                if (downloadInfoError != null) {
                    Toast.showSingleToast(downloadInfoError.getStatusMessage());
                } else if (chapterNumAvailable <= 0) {
                    // Even with nothing to download, the book is still added to the shelf.
                    BookHelper.addDownloadBookToBookShelf(SPUtil.getUser(), mlReaderActivity.getBook());
                    Toast.showSingleToast("没有可下载的章节");
                } else {
                    // On Wi-Fi the download starts at once; otherwise the mobile-network branch
                    // follows.
                    if (NetworkUtil.isWifi(MyApplication.getContext())) {
                        Toast.showSingleToast("开始下载");
                        DownloadUtil.doDownloadBook(mlReaderActivity.getBook(),
                                downloadBook, mlReaderActivity.getChapterList(),
                                mlReaderActivity);
                    } else if (NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                        // The saved setting decides whether to confirm. The confirm button starts
                        // the same download without the "start" toast, and cancel does nothing.
                        if (SPUtil.isDownloadNeedTipWithoutWifi()) {
                            new CustomDialog.Builder(mlReaderActivity)
                                    .setMessage("您在非wifi下，是否确认下载？")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DownloadUtil.doDownloadBook(mlReaderActivity.getBook(),
                                                    downloadBook, mlReaderActivity.getChapterList(),
                                                    mlReaderActivity);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        } else {
                            Toast.showSingleToast("开始下载");
                            DownloadUtil.doDownloadBook(mlReaderActivity.getBook(),
                                    downloadBook, mlReaderActivity.getChapterList(),
                                    mlReaderActivity);
                        }
                    } else {
                        // Reached when there is no connection of any kind.
                        Toast.showSingleToast("请检查网络连接");
                    }
                }
                break;
            // Cancel, the empty area and any other view using this listener simply close the
            // panel.
            default:
                hideActivePopup();
                break;
        }
    }
}
