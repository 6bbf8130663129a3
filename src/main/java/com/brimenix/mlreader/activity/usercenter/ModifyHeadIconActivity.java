/*
 * Lets the user pick a new avatar from a fixed list of preset image URLs, shown in a three-column
 * grid, and saves the choice to the server. initView builds one Avatar per URL, marks the one
 * equal to the user's current avatar, and stores its index in selectedItem. Item clicks move that
 * mark and preview the pick in the large header image. save sends the URL at selectedItem and on
 * success returns it to the caller in the "avatar" extra. AnimateFirstDisplayListener fades each
 * URL in on its first load and counts loaded URLs to end the loading layout.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseActivity;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.StatusBarUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.CircleImageView;
import com.brimenix.mlreader.view.MyLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

/**
 * 类的功能
 * <ul>
 * <li>修改头像</li>
 * </ul>
 */
public class ModifyHeadIconActivity extends BaseActivity{

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private BaseQuickAdapter<Avatar> mAdapter;
    /**
     * Index into data of the currently marked avatar, or -1 when none is marked; -1 makes save
     * close the screen without sending a request.
     */
    private int selectedItem = -1;
    private User user;
    /** 所有的头像 */
    private List<Avatar> data = new ArrayList<>();
    /**
     * Holds the URIs that have already faded in once; its size is compared with data.size() to
     * decide when every grid image has loaded.
     */
    private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Bind(R.id.status_bar)
    Space statusBar;
    @Bind(R.id.headImg)
    CircleImageView avatar;
    @Bind(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.modify_head_loading_layout)
    MyLoadingLayout myLoadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_head_icon;
    }

    @Override
    protected void initView() {
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            Toast.showSingleToast("请检查网络连接");
            this.finish();
        }
        StatusBarUtil.setStatusBarVisible(statusBar);
        // The User passed in by the launching screen; without it there is no member id to save
        // against, so the screen closes at once.
        user = getData(User.class);
        if(user==null) {
            finish();
            return;
        }
        // The header image and every grid cell share these options: a default head drawable while
        // loading, for an empty URL and on failure, with memory caching only and nothing written
        // to disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_head_girl_default)
                .showImageForEmptyUri(R.drawable.ic_head_girl_default)
                .showImageOnFail(R.drawable.ic_head_girl_default)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        // 设置用户的当前头像
        if(TextUtils.isEmpty(user.getAvatarImage())) {
            avatar.setImageResource(R.drawable.ic_head_girl_default);
        }else {
            ImageLoader.getInstance().displayImage(user.getAvatarImage(), avatar, options);
        }
        data.clear();
        TLog.e("用户的头像：" + user.getAvatarImage());
        // Only an exact string match with a preset URL marks a cell; if the current avatar is not
        // in the list, selectedItem stays -1 and nothing starts highlighted. For example, an
        // avatar equal to headUrls[2] marks cell 2 and sets selectedItem to 2.
        for(int i = 0;i < Constant.Api.headUrls.length;i++) {
            Avatar x = new Avatar();
            x.setUrl(Constant.Api.headUrls[i]);
            // 判断默认头像中是否存在用户头像
            if(user.getAvatarImage() != null && user.getAvatarImage().equals(Constant.Api.headUrls[i])) {
                x.setSelected(true);
                selectedItem = i;
            }else {
                x.setSelected(false);
            }
            data.add(x);
        }

        // The colours are resolved once here and captured by convert, so each bind only chooses
        // between the two.
        final int headSelectedBackground = ContextCompat.getColor(MyApplication.getContext(), R.color.head_selected);
        final int headUnSelectBackground = ContextCompat.getColor(MyApplication.getContext(), R.color.head_unselect);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // 8 pixels of spacing; SpacesItemDecoration decides how it is split between rows and
        // columns.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
        mAdapter = new BaseQuickAdapter<Avatar>(R.layout.item_modify_headicon, data) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Avatar avatar) {
                // A cell's look comes entirely from its Avatar.selected flag, so changing the flag
                // and refreshing the adapter is enough to move the highlight.
                if(avatar.isSelected()) {
                    baseViewHolder.setVisible(R.id.tag_selected, true);
                    baseViewHolder.setBackgroundColor(R.id.layout_head_select, headSelectedBackground);
                }else {
                    baseViewHolder.setVisible(R.id.tag_selected, false);
                    baseViewHolder.setBackgroundColor(R.id.layout_head_select, headUnSelectBackground);
                }
                ImageLoader.getInstance().displayImage(avatar.getUrl(),
                        (CircleImageView)baseViewHolder.getView(R.id.img),
                        options, animateFirstListener);
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The old mark is cleared first so that only one Avatar is ever selected; clicking
                // the already-marked cell just unmarks and re-marks it.
                if(selectedItem != -1) {
                    mAdapter.getItem(selectedItem).setSelected(false);
                }
                // The header preview uses the loader's defaults rather than options, and nothing
                // reaches the server until save.
                ImageLoader.getInstance().displayImage(mAdapter.getItem(i).getUrl(), avatar);
                mAdapter.getItem(i).setSelected(true);
                selectedItem = i;
                // The whole list is refreshed because both the old and the new cell change their
                // look.
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the fade-in bookkeeping when the screen is destroyed.
        displayedImages.clear();
    }

    @OnClick(R.id.save)
    public void save() {
        // No marked avatar means there is nothing to send, so the screen simply closes without
        // setting a result.
        if(selectedItem == -1) {
            this.finish();
            return;
        }
        // The URL is read before the call, so the success callback reports exactly the URL that
        // was sent even if the selection changes meanwhile.
        final String url = mAdapter.getItem(selectedItem).getUrl();
        Call<BaseEntity> call = Service.getApi().modifyAvatar(user.getMemberId(), url);
        call.enqueue(new CBImpl<BaseEntity>() {
            @Override
            protected void success(BaseEntity baseEntity) {
                Toast.showSingleToast("设置成功！");
                // Waits 1000 ms so the success toast stays visible, then updates the in-memory
                // user and hands the new URL back under "avatar" with RESULT_OK.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        user.setAvatarImage(url);
                        Intent intent = new Intent();
                        intent.putExtra("avatar", user.getAvatarImage());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 1000);
            }

            @Override
            protected void error(AppError error) {
                // The server's status message is shown and the screen stays open, so the user can
                // try saving again.
                super.error(error);
                Toast.showSingleToast(error.getStatusMessage());
            }
        });
    }

    @OnClick(R.id.back)
    public void onBackPress() {
        this.finish();
    }

    /** 图像加载中的动画效果 */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the cell untouched and does not count toward loading
            // completion.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Fading happens only on a URI's first load; later rebinds after
                // notifyDataSetChanged show the image again without animating.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                    // Only distinct URIs are counted, so with 9 distinct presets status 0 is set
                    // on the 9th first-time load; rebinds add nothing because their URIs are
                    // already recorded.
                    if(displayedImages.size() == data.size()) {
                        myLoadingLayout.setStatus(0);
                    }
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            Toast.showSingleToast("请检查网络连接");
            // A single failed image also sets status 0 and shows a network toast, without waiting
            // for the other images.
            myLoadingLayout.setStatus(0);
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each cell gets space on its left, right and bottom, so side-by-side cells end up 2 ×
            // space apart while rows are space apart. With space 8, cell 4 gets left 8, right 8,
            // bottom 8 and top 0, while cell 1 also gets top 8.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first row (three items) to avoid double space between items
            if(parent.getChildPosition(view) < 3) {
                outRect.top = space;
            }
        }
    }

    /**
     * Per-cell model holding a preset URL and the selection flag that convert reads; the setters
     * return this so calls can be chained.
     */
    class Avatar
    {
        // 头像地址
        private String url;
        // 头像是否被选中
        private boolean selected;

        public String getUrl() {
            return url;
        }

        public Avatar setUrl(String url) {
            this.url = url;
            return this;
        }

        public boolean isSelected() {
            return selected;
        }

        public Avatar setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }
    }
}
