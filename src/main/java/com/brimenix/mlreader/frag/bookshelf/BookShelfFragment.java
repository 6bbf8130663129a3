/*
 * Shows the bookshelf as a three-column grid read from the local database, syncs it with the
 * server, shows a dismissible recommended-book header, and offers an edit mode for selecting and
 * deleting several books. refresh() decides whether the header is visible, then fetches the shelf
 * from the server: by device id when no user is stored, or by member id after replaying failed
 * uploads in the background. refreshData() rebuilds the adapter's list from the database. A
 * receiver registered in onCreate and unregistered in onDestroy triggers these refreshes on
 * broadcasts and patches download progress into the grid. Edit-mode selection lives in array and
 * clickIndexs, and switchHeaderAndFooter switches the mode on and off.
 */
package com.brimenix.mlreader.frag.bookshelf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BookDetailActivity;
import com.brimenix.mlreader.activity.MainActivity;
import com.brimenix.mlreader.activity.SearchActivity;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.frag.BaseFragment;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.BookHelper;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.read.act.MLReaderActivity;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.StringBuilderUtil;
import com.brimenix.mlreader.utils.TDevice;
import com.brimenix.mlreader.utils.TimeUtil;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.CustomDialog;
import com.brimenix.mlreader.view.LoadingDialog;
import com.brimenix.mlreader.view.PtrCustomFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class BookShelfFragment extends BaseFragment {
    /**
     * These fields are set by the view binder and set to null again in onDestroyView through
     * ButterKnife.unbind.
     */
    @Bind(R.id.recommed_book)
    TextView recommendBook;
    @Bind(R.id.search)
    ImageView search;
    @Bind(R.id.tab_bookshelf)
    RelativeLayout tabBookshelf;
    @Bind(R.id.all)
    TextView all;
    @Bind(R.id.num_book_select)
    TextView numBookSelect;
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.tab_bookshelf_edit)
    RelativeLayout tabBookshelfEdit;
    @Bind(R.id.toolbar)
    LinearLayout toolbar;
    @Bind(R.id.close)
    ImageView close;
    @Bind(R.id.recommend)
    LinearLayout recommend;
    @Bind(R.id.bookShelf_recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.delete)
    TextView delete;
    @Bind(R.id.layout_delete)
    LinearLayout layoutDelete;
    /**
     * Created in initView. refreshData and the receiver read its data list, so both rely on
     * initView having run.
     */
    private BaseQuickAdapter<Book> adapter;
    private LoadingDialog loadingDialog;
    @Bind(R.id.ptr_custom_frameLayout)
    PtrCustomFrameLayout ptrFrame;
    private DisplayImageOptions options;
    /**
     * Flag value that tells refreshData to run filterSyncBook. Any other string, including "",
     * skips the sync prompt.
     */
    private String syncReminder = "sync_reminder";
    //接收通知
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.brimenix.mlreader.download_finish".equals(intent.getAction())|| "com.brimenix.mlreader.downloading".equals(intent.getAction())){
                //更新进度
                int progress = intent.getIntExtra("progress", -1);
                long bookId = intent.getLongExtra("bookId", -1);
                if (progress == -1 || bookId == -1) {
                    return;
                }
                //刷新Adapter
                if(adapter.getData() == null || adapter.getData().size() == 0){
                    return;
                }
                int size = adapter.getData().size();
                // Every item whose bookId matches is updated, not just the first.
                // notifyItemChanged redraws only that cell, so the rest of the grid keeps its
                // state. Progress 100 sets the finished label, and any other value sets the
                // downloading label.
                for(int i = 0; i < size; i++){
                    if(adapter.getData().get(i).getBookId() == bookId){
                        adapter.getData().get(i).setDownload(true);
                        adapter.getData().get(i).setDownloadProgress(progress);
                        adapter.getData().get(i).setDownloadState(progress==100?"已完成":"下载中");
                        adapter.notifyItemChanged(i);
                    }
                }
            }else if ("com.brimenix.mlreader.combine".equals(intent.getAction())) {
                // The combine action reloads with the sync flag, which can prompt to upload local
                // books.
                refreshData(syncReminder);
            } else if ("com.brimenix.mlreader.refresh".equals(intent.getAction())) {
                refreshData("");
            } else if ("com.brimenix.mlreader.refresh.sync".equals(intent.getAction())) {
                // The sync action runs a full server sync and a header check, not just a local
                // reload.
                refresh();
            }
        }
    };
    /**
     * Edit mode. convert reads it to show checkboxes and hide badges, and item clicks toggle
     * selection instead of opening books.
     */
    private boolean isEdit = false;
    /**
     * Maps an adapter position to its checked state. Keys are positions, not book ids, so the map
     * is cleared whenever edit mode ends.
     */
    private SparseBooleanArray array = new SparseBooleanArray();
    private Book recommedBook;
    private Dialog dialog;
    /**
     * Set when the header visibility was decided while offline, so refresh() re-evaluates it once
     * after the network returns.
     */
    private boolean needResetHeaderRecommendBookVisible = false;
    /**
     * Number of checked books, recomputed by showDeleteBookNum and used to block deleting with
     * nothing selected.
     */
    private int bookNum = 0;
    /**
     * True means the next tap on the select-all view checks every book. False means it unchecks
     * them all.
     */
    private boolean allSelected = true;
    /**
     * Positions touched in the current edit session, without duplicates. It grows together with
     * array, so the two hold the same keys.
     */
    private List<Integer> clickIndexs = new ArrayList<>();
    private boolean isToast = true;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_bookshelf;
    }

    public static BookShelfFragment newInstance() {
        BookShelfFragment fragment = new BookShelfFragment();
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Both use the activity as the context.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Fetches the book to feature in the header and keeps it in recommedBook, so a tap on the
     * header can open its detail page.
     */
    private void refreshHeaderRecommedBook() {
        Call<BaseEntity<Book>> bookRecommend = Service.getApi().bookTopOfBookShelf();
        bookRecommend.enqueue(new CBImpl<BaseEntity<Book>>() {
            @Override
            protected void success(BaseEntity<Book> bookBaseEntity) {
                recommedBook = bookBaseEntity.getBody();
                if (recommedBook != null) {
                    recommendBook.setText("书友都在看:《" + recommedBook.getBookName() + "》");
                } else {
                    recommendBook.setText("暂无推荐书籍！");
                }
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                recommendBook.setText("出错了，请稍后重试！");
            }
        });
    }

    /**
     * 刷新是否需要显示推荐头部
     */
    public void refresh() {
        // The header decision chain works like this. Offline hides it. Visible with a close number
        // other than -1 refetches. A pending reset first recomputes visibility and then fetches.
        // Anything else hides it. A close number of -1 means the header was closed twice on the
        // same day.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            recommend.setVisibility(View.GONE);
        } else if (recommend.getVisibility() == View.VISIBLE && SPUtil.getRecommedBookCloseNumber() != -1) {
            refreshHeaderRecommedBook();
        } else if (needResetHeaderRecommendBookVisible) {
            needResetHeaderRecommendBookVisible = false;
            setHeaderRecommendBookVisible();
            if (recommend.getVisibility() == View.VISIBLE && SPUtil.getRecommedBookCloseNumber() != -1) {
                refreshHeaderRecommedBook();
            }
        } else {
            recommend.setVisibility(View.GONE);
        }

        // Checks the outcome of the chain again. This fetch has no error override, so on failure
        // the header keeps whatever text it already had.
        if (recommend.getVisibility() == View.VISIBLE) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                recommend.setVisibility(View.GONE);
            } else if (SPUtil.getRecommedBookCloseNumber() != -1) {
                Call<BaseEntity<Book>> bookRecommend = Service.getApi().bookTopOfBookShelf();
                bookRecommend.enqueue(new CBImpl<BaseEntity<Book>>() {
                    @Override
                    protected void success(BaseEntity<Book> bookBaseEntity) {
                        recommedBook = bookBaseEntity.getBody();
                        if (recommedBook != null) {
                            recommendBook.setText("书友都在看:《" + recommedBook.getBookName() + "》");
                        } else {
                            recommendBook.setText("暂无推荐书籍！");
                        }
                    }
                });
            }
        } else {
            recommend.setVisibility(View.GONE);
        }

        // Shelf sync. A logged-out shelf is keyed by device id, while a logged-in shelf first
        // pushes pending local changes.
        final User user = SPUtil.getUser();
        if (user == null) {
            Call<BaseEntity<List<Book>>> books = Service.getApi().bookShelfUnLogin(TDevice.getDeviceId());
            books.enqueue(new CBImpl<BaseEntity<List<Book>>>() {
                @Override
                protected void success(BaseEntity<List<Book>> listBaseEntity) {
                    List<Book> result = listBaseEntity.getBody();
                    // A null user marks these as logged-out books. refreshComplete ends the pull
                    // animation on success and on failure.
                    BookHelper.addToBookShelf(result, null, getActivity());
                    ptrFrame.refreshComplete();
                }

                @Override
                protected void error(AppError error) {
                    super.error(error);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    refreshData("");
                    ptrFrame.refreshComplete();
                }
            });
        } else {
            // The three uploads run off the main thread, in order. onPostExecute runs on the main
            // thread and only then fetches the server shelf, so the list reflects the replayed
            // adds, deletes and read records.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    BookHelper.uploadAddFailedBookLoginToServer(user, getContext());
                    BookHelper.uploadDeleteFailedBookLoginToServer(user);
                    BookHelper.uploadFailedReadRecordAfterLogin(user);
                    return null;
                }

                @Override
                protected void onPostExecute(Void o) {
                    super.onPostExecute(o);
                    getBooksAfterLoginFromServer(user);
                }
            }.execute();
        }
    }


    /**
     * Fetches the logged-in shelf. Success stores it on a plain thread, and failure falls back to
     * local data.
     */
    private void getBooksAfterLoginFromServer(final User user) {
        final Call<BaseEntity<List<Book>>> books = Service.getApi().bookShelfLogin(user.getMemberId());
        books.enqueue(new CBImpl<BaseEntity<List<Book>>>() {
            @Override
            protected void success(BaseEntity<List<Book>> listBaseEntity) {
                final List<Book> books = listBaseEntity.getBody();
                // Storing runs on its own thread and refreshComplete is called at once, without
                // waiting for the store to finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BookHelper.addToBookShelf(books, user, getActivity());
                    }
                }).start();
                ptrFrame.refreshComplete();
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                //清除无用的数据后再刷新
                if (error.getStatusCode() == AppError.NO_DATA) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GreenDaoHelper.getInstance().deleteRedundantBooks(user, null);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshData(syncReminder);
                                }
                            });
                        }
                    }).start();
                } else {
                    refreshData(syncReminder);
                }
                ptrFrame.refreshComplete();
            }
        });
    }

    /**
     * Empties the adapter's list before re-reading the database; without that step every reload
     * would append a duplicate copy of the shelf. It then shows either the empty view or the
     * books, dismisses the loading dialog and redraws the whole grid.
     */
    public void refreshData(String flag) {
        adapter.getData().clear();
        User user = SPUtil.getUser();
        if (user == null) {
            final List<Book> bookLists = GreenDaoHelper.getInstance().queryAllBookBeforeLogin();
            // Only an empty list shows the empty view. A null list is not treated as empty here
            // and goes to haveDataRefresh.
            if (bookLists != null && bookLists.size() == 0) {
                noDataRefresh();
            } else {
                haveDataRefresh(bookLists);
            }
        } else {
            final List<Book> bookLists = GreenDaoHelper.getInstance().queryAllBookAfterLogin(user);
            if (flag.equals(syncReminder)) {
                filterSyncBook(bookLists, user);
            }
            if (bookLists != null && bookLists.size() == 0) {
                noDataRefresh();
            } else {
                haveDataRefresh(bookLists);
                Log.e("book",bookLists.toString());
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Asks once whether to upload pre-login books to the account. This happens only when the
     * reminder flag is set, the fragment has an activity and the network is up. Local ids are
     * compared with the server ids, and the dialog appears only if the comparison returns entries
     * and the bookshelf tab is the current one.
     */
    private void filterSyncBook(List<Book> booksAfterLogin, final User user) {
        if (SPUtil.needSyncRemind() && getActivity() != null && NetworkUtil.isNetworkAvailable(getActivity())) {
            final Map<String, String> bookIdsAndIsVips = GreenDaoHelper.getInstance().queryBookIdsBeforeLogin();
            if (bookIdsAndIsVips == null || bookIdsAndIsVips.size() == 0) {
                return;
            }
            int size = bookIdsAndIsVips.size();

            String[] bookIdsNative = new String[size];
            int index = 0;
            // The array follows the map's iteration order, which is the order passed on to the
            // comparison helper.
            for (Map.Entry<String, String> entry : bookIdsAndIsVips.entrySet()) {
                bookIdsNative[index] = entry.getKey();
                index++;
            }
            final String[] bookIdsAndIsVipsNative;

            if (booksAfterLogin == null || booksAfterLogin.size() == 0) {
                bookIdsAndIsVipsNative = StringBuilderUtil.getBookIdsAndIsVipsArray(bookIdsAndIsVips);
            } else {
                int bookSize = booksAfterLogin.size();
                String[] serverBookIds = new String[bookSize];
                for (int i = 0; i < bookSize; i++) {
                    // Concatenating with an empty string turns each long id into a String so it
                    // can be compared with the local keys.
                    serverBookIds[i] = "" + booksAfterLogin.get(i).getBookId();
                }
                bookIdsAndIsVipsNative = SPUtil.getBookIdsAndIsVipsArray(bookIdsNative, serverBookIds, bookIdsAndIsVips);
            }

            if (bookIdsAndIsVipsNative != null && bookIdsAndIsVipsNative.length > 0
                    && getActivity() != null && ((MainActivity) getActivity()).getmLastFragmentTag().equals("bookshelf")) {
                // The flag is cleared before the dialog is shown, so declining or dismissing still
                // stops the prompt from returning.
                SPUtil.saveSyncRemind(false);
                new CustomDialog.Builder(getActivity())
                        .setMessage("是否将本地书籍同步到云端？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.e("isVips", "bookIdsAndIsVipsNative:" + bookIdsAndIsVipsNative[0] + "," + bookIdsAndIsVipsNative[1]);
                                // Element 1 goes in as the first argument and element 0 as the
                                // second. The logged values show the same two entries.
                                BookHelper.addBookToServer(bookIdsAndIsVipsNative[1], bookIdsAndIsVipsNative[0], user, Constant.BOOK_NATIVE, getActivity());
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }
    }


    /**
     * Enables pull-to-refresh unless editing, since edit mode keeps it off through switchRefresh.
     * It then appends the books and removes any empty view left from an earlier empty load.
     */
    private void haveDataRefresh(List<Book> bookLists) {
        if (!isEdit) {
            ptrFrame.setEnabled(true);
        }
        adapter.addData(bookLists);
        Log.e("update","update1:"+bookLists.toString());
        if (adapter.getEmptyView() != null) {
            adapter.setEmptyView(null);
        }
    }

    /**
     * Disables pull-to-refresh on an empty shelf unless editing. The empty view is inflated only
     * once, and its add button asks MainActivity to switch fragments.
     */
    private void noDataRefresh() {
        if (!isEdit) {
            ptrFrame.setEnabled(false);
        }
        if (adapter.getEmptyView() == null){
            View emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_refresh_null, (ViewGroup) recyclerView.getParent(), false);
            emptyView.findViewById(R.id.bookShelf_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).switchFrag();
                }
            });
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created up front so refreshData and deleteBook can dismiss it. It is created with the
        // loading label.
        loadingDialog = new LoadingDialog(getActivity(), "加载中");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brimenix.mlreader.refresh");
        filter.addAction("com.brimenix.mlreader.combine");
        filter.addAction("com.brimenix.mlreader.refresh.sync");
        filter.addAction("com.brimenix.mlreader.download_finish");
        filter.addAction("com.brimenix.mlreader.downloading");
        // Registered on the activity, so broadcasts arrive for the fragment's whole lifetime until
        // onDestroy, including while it is hidden.
        getActivity().registerReceiver(receiver, filter);
    }

    private void initPtrFrame() {

        // Pull tuning: resistance 1.7, and a pull to 1.2 times the header height starts a refresh.
        // With pull-to-refresh on, the refresh starts as soon as that point is passed, without
        // waiting for release. The header stays visible while refreshing, and the close durations
        // are in milliseconds.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(true);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(getContext());
                boolean canPullDown = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                if (canPullDown && !isNetworkAvailable) {
                    Toast.showSingleToast("请检查网络连接");
                }
                return isNetworkAvailable && canPullDown;
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Header visibility is set before refresh() runs, because refresh reads it.
        setHeaderRecommendBookVisible();
        int mColumnCount = 3;
        initPtrFrame();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_book_default) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_book_default) // resource or drawable
                .showImageOnFail(R.drawable.ic_book_default) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        array.clear();
        Context context = view.getContext();

        //获得推荐的书籍
        Object[] channelAndCatagory = getObjects(getActivity().getIntent(), Long.class, String.class);
        // Both values must be present to request recommendations for this device. The callback
        // runs later on the main thread, after the adapter below exists, and appends the results
        // to the grid.
        if (channelAndCatagory[0] != null && channelAndCatagory[1] != null) {
            Call<BaseEntity<List<Book>>> call = Service.getApi().recommendBook(TDevice.getDeviceId(), channelAndCatagory[0] + "", (String) channelAndCatagory[1]);
            call.enqueue(new CBImpl<BaseEntity<List<Book>>>() {
                @Override
                protected void success(BaseEntity<List<Book>> listBaseEntity) {
                    adapter.addData(listBaseEntity.getBody());
                    BookHelper.addRecommendBook(listBaseEntity.getBody(), getActivity());
                }
            });
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        // The adapter starts with no data. convert binds each cell: name, cover, and a checkbox
        // that is visible only in edit mode and checked from array by adapter position. Edit mode
        // hides the update badge and download info. Otherwise download info shows state and
        // percent, for example a newline then 40%, and is hidden at 100.
        adapter = new BaseQuickAdapter<Book>(R.layout.item__bookshelf, null) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Book book) {
                baseViewHolder.setText(R.id.name, book.getBookName());
                baseViewHolder.setVisible(R.id.checkbox, isEdit);
                baseViewHolder.setChecked(R.id.checkbox, array.get(baseViewHolder.getAdapterPosition()));

                if (isEdit) {
                    baseViewHolder.setVisible(R.id.update, false);
                    baseViewHolder.setVisible(R.id.download_info,false);
                } else {
                    Log.e("update", "update2:" + book.toString());
                    baseViewHolder.setVisible(R.id.update, book.getIsUpdated() == 1);

                    if(book.isDownload()){
                        baseViewHolder.setVisible(R.id.download_info, true);
                        baseViewHolder.setText(R.id.download_info,book.getDownloadState()+"\n"+book.getDownloadProgress()+"%");
                        if(book.getDownloadProgress() == 100){
                            baseViewHolder.setVisible(R.id.download_info,false);
                        }
                    }else{
                        baseViewHolder.setVisible(R.id.download_info,false);
                    }
                }
                ImageLoader.getInstance().displayImage(
                        book.getCover(),
                        (ImageView) baseViewHolder.getView(R.id.img), options);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isEdit) {
                    // Toggles the tapped position, records it for counting, updates the selected
                    // count and redraws only that cell.
                    array.put(position, !array.get(position));
                    if (!clickIndexs.contains(position)) {
                        clickIndexs.add(position);
                    }
                    showDeleteBookNum();
                    adapter.notifyItemChanged(position);
                } else {
                    final Book mBook = (Book) adapter.getItem(position);
                    // Type 1 books open the detail page. All others open the reader for a result,
                    // which comes back to onActivityResult and triggers refresh.
                    if (mBook.getType() == 1) {
                        startActivity(BookDetailActivity.class, mBook.getBookId());
                    } else {
                        MLReaderActivity.openBookActivityForResult(getActivity(), mBook, null);
                    }
                    Toast.cancelSingleToast();
                }
            }
        });
        adapter.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // A long press enters edit mode with the pressed book already checked. Returning
                // true reports the long press as handled.
                switchHeaderAndFooter(true, position);
                return true;
            }
        });
        // With a network, run a full server sync. Offline, show only what the database holds.
        if (NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
            refresh();
        } else {
            refreshData("");
        }

    }

    /**
     * Offline hides the header and flags it to be re-checked later. On the same day as the last
     * close, it stays hidden only when the close number is -1. A new day always shows it again.
     */
    private void setHeaderRecommendBookVisible() {
        int lastCloseNumber = SPUtil.getRecommedBookCloseNumber();
        long lastCloseTime = SPUtil.getRecommedBookCloseTime();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            needResetHeaderRecommendBookVisible = true;
            recommend.setVisibility(View.GONE);
        } else if (TimeUtil.isSameDayOfMillis(lastCloseTime, System.currentTimeMillis())) {
            if (lastCloseNumber == -1) {
                recommend.setVisibility(View.GONE);
            } else {
                recommend.setVisibility(View.VISIBLE);
            }
        } else {
            recommend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When every book is checked, the button offers to deselect all and allSelected becomes false.
     * Otherwise it offers select-all.
     */
    private void allOrNoSelectedSwitch() {
        if (bookNum == adapter.getData().size()) {
            all.setText("取消全选");
            allSelected = false;
        } else {
            all.setText("全选");
            allSelected = true;
        }
    }

    /**
     * Loops over array.size() but reads positions from clickIndexs, relying on both holding the
     * same keys. Example: tap 2, tap 5, tap 2 again gives array {2:false, 5:true}, clickIndexs [2,
     * 5] and bookNum 1.
     */
    private void showDeleteBookNum() {
        int size = array.size();
        bookNum = 0;
        for (int i = 0; i < size; i++) {
            if (array.get(clickIndexs.get(i))) {
                bookNum++;
            }
        }
        allOrNoSelectedSwitch();
        numBookSelect.setText("已选" + bookNum + "本");
    }

    /**
     * Entering edit mode checks the given position. Leaving it clears all selection, and callers
     * then pass 0 as an ignored position. Both directions redraw every cell, hide or show
     * MainActivity's bottom tabs, swap the two top bars and toggle header taps and pull.
     */
    public void switchHeaderAndFooter(boolean edit, int position) {
        isEdit = edit;
        layoutDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
        if (edit) {
            array.put(position, true);
            if (!clickIndexs.contains(position)) {
                clickIndexs.add(position);
            }
            showDeleteBookNum();
        } else {
            clickIndexs.clear();
            array.clear();
        }
        adapter.notifyDataSetChanged();
        ((MainActivity) getActivity()).setBottomTabHide(edit);
        tabBookshelfEdit.setVisibility(edit ? View.VISIBLE : View.GONE);
        tabBookshelf.setVisibility(!edit ? View.VISIBLE : View.GONE);
        switchRefresh();
    }


    /**
     * While editing, header taps, the close button and pull-to-refresh are disabled, so none of
     * them can change the list mid-selection.
     */
    private void switchRefresh() {
        recommendBook.setClickable(!isEdit);
        close.setClickable(!isEdit);
        ptrFrame.setEnabled(!isEdit);
        isToast = !isEdit;
    }


    /**
     * Clicks from the bound views are told apart by id. cancel leaves edit mode, and the header
     * tap does nothing until a recommended book has loaded.
     */
    @OnClick({R.id.search, R.id.all, R.id.cancel, R.id.recommed_book, R.id.close, R.id.delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(SearchActivity.class);
                break;
            case R.id.all:
                all();
                break;
            case R.id.cancel:
                switchHeaderAndFooter(false, 0);
                break;
            case R.id.recommed_book:
                if (recommedBook != null) {
                    startActivity(BookDetailActivity.class, recommedBook.getBookId());
                }
                break;
            case R.id.close:
                closeRecommendBook();
                break;
            case R.id.delete:
                // Deleting needs at least one checked book, as counted by showDeleteBookNum.
                if (bookNum == 0) {
                    Toast.showSingleToast("请选择要删除的书籍");
                } else {
                    showDeleteDialog();
                    switchRefresh();
                }

                break;
        }
    }

    /**
     * Tracks closes per day. The first close on a new day stores 1, and closing again the same day
     * while at 1 stores -1, which keeps the header hidden for the rest of that day. Any other
     * same-day count is incremented.
     */
    private void closeRecommendBook() {
        int lastCloseNumber = SPUtil.getRecommedBookCloseNumber();
        long lastCloseTime = SPUtil.getRecommedBookCloseTime();
        if (TimeUtil.isSameDayOfMillis(lastCloseTime, System.currentTimeMillis())) {
            if (lastCloseNumber == 1) {
                SPUtil.saveRecommendBookCloseInfo(System.currentTimeMillis(), -1);
            } else {
                SPUtil.saveRecommendBookCloseInfo(System.currentTimeMillis(), lastCloseNumber + 1);
            }
        } else {
            SPUtil.saveRecommendBookCloseInfo(System.currentTimeMillis(), 1);
        }
        recommend.setVisibility(View.GONE);
    }

    /**
     * Runs on the worker thread started by showDeleteDialog. It is synchronized, so two runs on
     * this fragment cannot interleave. Positions are walked from last to first, and removals are
     * posted in that order, so each removal leaves the lower positions still to be handled
     * unchanged.
     */
    private synchronized void deleteBook() {
        User user = SPUtil.getUser();

        final StringBuilder bookIds = new StringBuilder();
        final StringBuilder isVips = new StringBuilder();
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            if (array.get(i)) {
                final Book book = adapter.getItem(i);
                // Ids and VIP flags are appended in the same order, comma-separated, and the
                // trailing comma is cut off below. For example, books 12 and 7 give "12,7".
                bookIds.append(book.getBookId() + ",");
                isVips.append(book.getIsVip() + ",");
                // Only books deleted from the database are removed from the grid. The server
                // request below still lists every checked book.
                if (GreenDaoHelper.getInstance().deleteBookByBookId(book, user)) {
                    final int book_i = i;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.remove(book_i);
                        }
                    });
                }
            }
        }

        BookHelper.deleteBookFromServer(isVips.substring(0, isVips.length() - 1), bookIds.substring(0, bookIds.length() - 1), user, Constant.DELETE_BOOK);
        array.clear();
        isEdit = false;
        // UI cleanup is posted to the main thread: leave edit mode, close both dialogs, then
        // reload from the database so positions match the stored shelf again.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchHeaderAndFooter(false, 0);
                loadingDialog.dismiss();
                dialog.dismiss();
                refreshData("");
            }
        });

    }

    /**
     * Checks or unchecks every position according to allSelected and adds each one to clickIndexs,
     * so showDeleteBookNum counts them all.
     */
    private void all() {
        int size = adapter.getData().size();
        if (allSelected) {
            for (int i = 0; i < size; i++) {
                array.put(i, true);
                if (!clickIndexs.contains(i)) {
                    clickIndexs.add(i);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                array.put(i, false);
                if (!clickIndexs.contains(i)) {
                    clickIndexs.add(i);
                }
            }
        }
        showDeleteBookNum();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a bottom-anchored, full-width confirmation sheet. A tap outside does not close it, so
     * the user must pick delete or cancel.
     */
    public void showDeleteDialog() {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate = View.inflate(getContext(), R.layout.item_delete_book, null);
        TextView btnDelete = (TextView) inflate.findViewById(R.id.btn_delete);
        TextView btnCancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed at once, so a second tap cannot start a second delete.
                dialog.dismiss();
                // If no loading dialog exists, one is created with the deleting label. Otherwise
                // the existing one is relabeled and shown.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity(), "正在删除中");
                } else {
                    loadingDialog.setDialogText("正在删除中").show();
                }
                // Deletion does database work, so it runs off the main thread. deleteBook posts
                // its UI changes back itself.
                new Thread() {
                    @Override
                    public void run() {
                        deleteBook();
                    }
                }.start();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet and also leaves edit mode, dropping the whole selection.
                switchHeaderAndFooter(false, 0);
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        dialog.getWindow().setAttributes(lp);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only the reader's request code triggers a refresh.
            case Constant.REQUEST_CODE_OPEN_BOOK:
                refresh();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field. Code that runs after this point, such as a late network
        // callback, finds those fields null.
        ButterKnife.unbind(this);
    }


    /**
     * 相当于Fragment的onResume
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Becoming visible acts as a resume: it runs a full refresh, but only when online. Hiding
        // cancels any pending single toast.
        if (!hidden) { //显示到前台
            if (NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                refresh();
            }
        } else { //隐藏到后台
            Toast.cancelSingleToast();
        }
    }

    /**
     * Read-only access to the edit-mode flag.
     */
    public boolean getIsEdit() {
        return isEdit;
    }
}
