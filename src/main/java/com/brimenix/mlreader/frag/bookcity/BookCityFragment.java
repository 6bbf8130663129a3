/*
 * Shows the book-city web page for the channel id held in the static selectedBookChannel. The id
 * is read from SPUtil when an instance is made, and the page is reloaded when the stored channel
 * changes or the last load failed.
 */
package com.brimenix.mlreader.frag.bookcity;

import com.brimenix.mlreader.frag.BaseWebView;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.SPUtil;

public class BookCityFragment extends BaseWebView {

    /**
     * Static, so every instance shares it. It holds the channel the WebView last loaded, which
     * onHiddenChanged compares against the stored preference.
     */
    public static long selectedBookChannel = 4997L;

    public static synchronized BookCityFragment newInstance() {
        //初始化数据
        selectedBookChannel = SPUtil.getSelectedBookChannel();

        return new BookCityFragment();
    }

    /**
     * 获取需要加载的页面的 URL
     *
     * @return 包含 URL 的字符串
     */
    @Override
    public String getUrl() {
        // Appends the channel id to the query prefix; with the default 4997 the result is
        // BOOK_SELECT_URL followed by 4997.
        return Constant.Api.BOOK_SELECT_URL + selectedBookChannel;
    }

    @Override
    public boolean onBackPressed() {
        boolean isConsume;
        // Back first walks the WebView history and falls to the base handling only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
            isConsume = true;
        } else {
            isConsume = super.onBackPressed();
        }
        return isConsume;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //加载第一个channel --> 加载第二个channel的数据 --> 加载第一个channel的数据第二次

        //无网络状态不去刷新无网络加载的数据
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(MyApplication.getContext());
        boolean isLoadUrl = false;
        if (!networkAvailable) {
            // 无网络
        } else {
            isLoadUrl = true;
        }

        //无网络的时候，不需要加载urL
        long selectedBook = SPUtil.getSelectedBookChannel();
        // Runs the same whether hidden is true or false. With no network nothing reloads;
        // otherwise a failed load is retried, or a changed channel is cached and then loaded.
        if (isLoadUrl) {
            if (isLoadError) {
                //如果加载失败了 --> 直接重新加载数据
                webView.loadUrl(getUrl());
            } else if (selectedBook != selectedBookChannel) {
                selectedBookChannel = selectedBook;
                webView.loadUrl(getUrl());
            }
        }
    }
}
