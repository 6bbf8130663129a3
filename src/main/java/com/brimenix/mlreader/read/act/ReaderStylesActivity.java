/*
 * Lets the user pick one option from either the line-spacing list or the page-turn list, chosen by
 * the READER_STYLE intent extra. The index saved under "fontStyle" or "flipStyle" marks the
 * starting choice, and taps move the checkmark and update typePosition. On finish the index is
 * saved back, the chosen name is returned with the type as result code, and a broadcast announces
 * the change.
 */
package com.brimenix.mlreader.read.act;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.read.tools.ReaderConstant;
import com.brimenix.mlreader.read.tools.ReaderSpUtils;
import com.brimenix.mlreader.view.RecycleViewDivider;

import java.util.ArrayList;

public class ReaderStylesActivity extends BaseFragmentActivity {
    @Bind(R.id.recycle_view)
    RecyclerView recycleView;
    /**
     * Shared with SettingMoreActivity, which indexes them with the same saved values, so array
     * order must equal the stored index.
     */
    protected static final String[] lineSpaceNames = new String[]{"默认", "松散", "紧凑"};
    protected static final String[] scrollScreenNames = new String[]{"仿真", "简约", "无"};
    private BaseQuickAdapter<String> mAdapter;
    /**
     * Name of the checked row; previousChecked holds the row checked before the last tap, so
     * convert can clear its mark.
     */
    private String initialValue = "";
    private ArrayList<String> data = new ArrayList<>();
    private String previousChecked = "";
    private int typePosition;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader_styles;
    }

    private void initScrollScreenType() {
        data.clear();
        for (String item : scrollScreenNames) {
            data.add(item);
        }
        int savedIndex = ReaderSpUtils.getInstance().getInt("flipStyle", 0);
        // The saved index must lie in 0..2; any other value makes get throw.
        initialValue = data.get(savedIndex);
        typePosition = savedIndex;
    }

    private void initLineSpace() {
        data.clear();
        for (String item : lineSpaceNames) {
            data.add(item);
        }
        int savedIndex = ReaderSpUtils.getInstance().getInt("fontStyle", 0);
        initialValue = data.get(savedIndex);
        typePosition = savedIndex;
    }

    @Override
    protected void initView() {
        super.initView();
        // -1 when the extra is absent, which matches neither case and leaves data empty.
        type = getIntent().getIntExtra(ReaderConstant.READER_STYLE, -1);
        switch (type) {
            case ReaderConstant.READER_STYLE_FONTDISTACE:
                initLineSpace();
                break;
            case ReaderConstant.READER_STYLE_PAGETURNING:
                initScrollScreenType();
                break;
        }
        mAdapter = new BaseQuickAdapter<String>(R.layout.item_reader_style, data) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String item) {
                baseViewHolder.setText(R.id.name, item);
                // Example: saved index 1, then a tap on row 2: previousChecked becomes row 1's
                // name, initialValue row 2's, and the full rebind hides row 1's box and shows row
                // 2's.
                if (previousChecked.equals(item)) {
                    baseViewHolder.setVisible(R.id.checkbox, false);
                }
                if (initialValue.equals(item)) {
                    baseViewHolder.setVisible(R.id.checkbox, true);
                }
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                previousChecked = initialValue;
                initialValue = data.get(i);
                // Tapping the row already checked leaves typePosition and the list untouched.
                if (!previousChecked.equals(initialValue)) {
                    typePosition = i;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        recycleView.setAdapter(mAdapter);
        recycleView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager
                .VERTICAL, (int) getResources().getDimension(R.dimen.line_height),
                ContextCompat.getColor(MyApplication.getContext(), R.color.line)));

    }

    @Override
    public void finish() {
        // Runs inside finish so every path through it stores the choice and sets the result before
        // the activity closes.
        switch (type) {
            case ReaderConstant.READER_STYLE_FONTDISTACE:
                ReaderSpUtils.getInstance().putInt("fontStyle",typePosition);
                break;
            case ReaderConstant.READER_STYLE_PAGETURNING:
                ReaderSpUtils.getInstance().putInt("flipStyle",typePosition);
                break;
        }
        Intent intent=new Intent();
        // The extra key is "flipStyle" for both types; SettingMoreActivity reads that key and
        // tells the lists apart by the result code.
        intent.putExtra("flipStyle",data.get(typePosition));
        setResult(type,intent);
        // Each type sends its own action, so receivers can tell which setting changed.
        setCheckedValue();
        super.finish();
    }

    private void setCheckedValue() {
        switch (type) {
            case ReaderConstant.READER_STYLE_FONTDISTACE:
                sendBroadcast(new Intent("com.brimenix.mlreader.linespace"));
                break;
            case ReaderConstant.READER_STYLE_PAGETURNING:
                sendBroadcast(new Intent("android.mlreader.action.flip_style_refresh"));
                break;
        }
    }
}
