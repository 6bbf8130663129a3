/*
 * Lets the user pick book categories for a channel before entering the main screen. initView reads
 * the channel id passed in, requests that channel's categories, and shows them as a three-column
 * grid of checkable items. Each toggle records its category id's checked state in a shared
 * SparseBooleanArray. The confirm click joins the checked ids into a comma-separated string and
 * starts MainActivity with the channel id and that string, or shows a toast when none is checked.
 */
package com.brimenix.mlreader.activity;

import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.bean.BookCatagory;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.StatusBarUtil;
import com.brimenix.mlreader.utils.Toast;
import com.brimenix.mlreader.view.LoadingDialog;

import java.util.List;

import retrofit2.Call;

public class BookTypeSelectActivity extends BaseActivity {
    @Bind(R.id.status_bar)
    Space statusBar;
    @Bind(R.id.recycle_view)
    RecyclerView mRecyclerView;
    BaseQuickAdapter<BookCatagory> adapter;
    /**
     * Maps category id to its last checked state; unchecking stores false rather than removing the
     * entry, so onClick must test each value.
     */
    private SparseBooleanArray array = new SparseBooleanArray();
    private long channelId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_booktype_select;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        //设置透明状态栏
        StatusBarUtil.setStatusBarVisible(statusBar);

       channelId = this.getData(Long.class);

        final LoadingDialog dialog = new LoadingDialog(this);

        // success calls adapter.addData although adapter is assigned further down; this works
        // because enqueue delivers the result later, after initView has created the adapter.
        Call<BaseEntity<List<BookCatagory>>> call = Service.getApi().guideCatagory(channelId);
        call.enqueue(new CBImpl<BaseEntity<List<BookCatagory>>>() {

            @Override
            protected void success(BaseEntity<List<BookCatagory>> listBaseEntity) {
                dialog.dismiss();
                adapter.addData(listBaseEntity.getBody());
            }

            @Override
            protected void error(AppError error) {
                super.error(error);
                dialog.dismiss();
            }
        });


        adapter = new BaseQuickAdapter<BookCatagory>(R.layout.item_booktype_select, null) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, final BookCatagory bookCatagoryBaseEntity) {
                baseViewHolder.setText(R.id.book_type, bookCatagoryBaseEntity.getCategoryName());
                // The listener is set before setChecked below. On a recycled cell, the state reset
                // is then recorded under this category's id and does not overwrite the previous
                // category's entry.
                baseViewHolder.setOnCheckedChangeListener(R.id.book_type, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        array.put(bookCatagoryBaseEntity.getCategoryId(), isChecked);
                    }
                });
                // A recycled cell shows this category's own choice, not the last one it held.
                baseViewHolder.setChecked(R.id.book_type, array.get(bookCatagoryBaseEntity.getCategoryId()));
            }
        };


        // Three columns, so for example seven categories fill rows of 3, 3 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.confirm)
    public void onClick(View v) {
        // Stays null until a checked id is found, so TextUtils.isEmpty below catches both an empty
        // array and an array where every value is false.
        StringBuilder ids = null;
        for (int i = 0; i < array.size(); i++) {
            if (array.valueAt(i)) {
                if (ids == null) {
                    ids = new StringBuilder();
                }
                ids.append(array.keyAt(i) + ",");
            }
        }

        if (TextUtils.isEmpty(ids)) {
            Toast.showSingleToast("请选择喜欢的书籍类型！");
        } else {
            // Each appended id ends with a comma and the substring drops the last one, e.g. ids 3
            // and 7 build "3,7," and pass "3,7".
            this.startActivity(MainActivity.class, channelId, ids.substring(0, ids.length() - 1));
            this.finish();
        }
    }
}
