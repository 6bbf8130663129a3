/*
 * Lets the user pick one reading channel during onboarding, then moves on to the book-type screen
 * with that choice. initView builds a two-column grid whose adapter starts empty and is filled
 * when the guide-channel request succeeds, keeping only channels that pass the boy or girl check.
 * The shared field currentCheckedId decides which item's radio convert checks. Item-child clicks
 * change it, and onClick reads it, saves it and passes it to the next screen.
 */
package com.brimenix.mlreader.activity;

import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.bean.BookChannel;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.FormatCheckUtils;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SexSelectActivity extends BaseActivity {
    @Bind(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.status_bar)
    Space statusBar;
    @Bind(R.id.next)
    TextView btnNext;

    /**
     * Id of the checked channel; it stays 0 until a kept channel arrives, and onClick treats 0 as
     * no choice.
     */
    private long currentCheckedId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sex_select;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        StatusBarUtil.setStatusBarVisible(statusBar);

        btnNext.setText("下一步");

        // Created with null data, so the grid stays empty until the request's success callback
        // adds channels.
        final BaseQuickAdapter<BookChannel> adapter = new BaseQuickAdapter<BookChannel>(R.layout.item_sex_select, null) {
            @Override
            protected void convert(BaseViewHolder helper, BookChannel item) {

                // Only these two exact names get images; a name matching neither leaves the row's
                // backgrounds as they are.
                if (item.getChannelName().equals("男生频道")) {
                    helper.setBackgroundRes(R.id.img, R.drawable.ic_boy);
                    helper.setBackgroundRes(R.id.sex, R.drawable.selector_radio_sex_boy);
                } else if (item.getChannelName().equals("女生频道")) {
                    helper.setBackgroundRes(R.id.img, R.drawable.ic_girl);
                    helper.setBackgroundRes(R.id.sex, R.drawable.selector_radio_sex_girl);
                }

                // Both the image and the radio report through the item-child listener set below,
                // so tapping either one selects the channel.
                helper.setOnClickListener(R.id.img, new OnItemChildClickListener());
                helper.setOnClickListener(R.id.sex, new OnItemChildClickListener());
                // Recomputed on every bind, so a notifyDataSetChanged after currentCheckedId
                // changes moves the check mark to the new row.
                helper.setChecked(R.id.sex, currentCheckedId == item.getChannelId());
            }
        };
        Call<BaseEntity<List<BookChannel>>> call = Service.getApi().guideChannel();
        call.enqueue(new CBImpl<BaseEntity<List<BookChannel>>>() {
            @Override
            protected void success(BaseEntity<List<BookChannel>> listBaseEntity) {
                int size = listBaseEntity.getBody().size();
                List<BookChannel> channels = new ArrayList<>();
                // keep only the boy and girl channels
                for (int i = 0; i < size; i++) {
                    if (FormatCheckUtils.isBoy(listBaseEntity.getBody().get(i).getChannelName()) || FormatCheckUtils.isGirl(listBaseEntity.getBody().get(i).getChannelName())) {
                        channels.add(listBaseEntity.getBody().get(i));
                    }
                }
                // The first kept channel starts out checked, when one passes the filter.
                if (!channels.isEmpty()) {
                    currentCheckedId = channels.get(0).getChannelId();
                }
                adapter.addData(channels);
            }
        });

        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Tapping the channel that is already checked does nothing. Otherwise every row is
                // rebound so the old radio unchecks and the new one checks: with 1 checked,
                // tapping the item with id 2 sets currentCheckedId to 2 and redraws both rows.
                if (adapter.getItem(i).getChannelId() != currentCheckedId) {
                    currentCheckedId = adapter.getItem(i).getChannelId();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Two columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        mRecyclerView.setAdapter(adapter);

    }

    @OnClick(R.id.next)
    public void onClick(View view) {
        // The choice is saved and also passed on, so the next screen works from the same id. With
        // no channel loaded there is nothing to choose yet.
        if (currentCheckedId == 0) {
            return;
        }
        SPUtil.saveSelectedBookChannel(currentCheckedId);
        startActivity(BookTypeSelectActivity.class, currentCheckedId);
        // finish removes this screen, so pressing back on the next screen does not return here.
        finish();
    }
}
