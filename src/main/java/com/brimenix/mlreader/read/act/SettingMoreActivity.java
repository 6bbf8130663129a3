/*
 * Lists two reader settings, line spacing and page turning, each with the current option name
 * looked up from its saved index. Tapping a row starts ReaderStylesActivity for a result with the
 * matching READER_STYLE; when it returns, onActivityResult picks the row from the result code and
 * shows the returned name. names and values are parallel arrays that seed the rows in order.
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
import com.brimenix.mlreader.bean.RegularListItem;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.read.tools.ReaderConstant;
import com.brimenix.mlreader.read.tools.ReaderSpUtils;
import com.brimenix.mlreader.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class SettingMoreActivity extends BaseFragmentActivity {
    private List<RegularListItem> dataS;
    private BaseQuickAdapter<RegularListItem> mAdapter;
    @Bind(R.id.recycle_view)
    RecyclerView mRecyclerView;
    private Intent intent;
    /**
     * Row order here fixes positions 0 and 1 used in onItemClick and onActivityResult.
     */
    private String[] names = {"行间距", "翻页方式"};
    private String[] values = new String[names.length];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_more;
    }

    @Override
    protected void initView() {
        super.initView();
        // Fills values before the rows are built from it.
        initValue();
        dataS = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            RegularListItem item = new RegularListItem();
            item.setName(names[i]);
            item.setValue(values[i]);
            dataS.add(i, item);
        }
        mAdapter = new BaseQuickAdapter<RegularListItem>(R.layout.item_setting_more, dataS) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, RegularListItem regularListItem) {
                baseViewHolder.setText(R.id.name, regularListItem.getName());
                baseViewHolder.setText(R.id.value, regularListItem.getValue());
            }

        };
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager
                .VERTICAL, (int) getResources().getDimension(R.dimen.line_height),
                ContextCompat.getColor(MyApplication.getContext(), R.color.line)));
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                // Stays -1 only for a position outside the two rows; a negative request code asks
                // for no result.
                int setFinishCode=-1;
                // One Intent is reused; putExtra replaces the READER_STYLE value on each tap.
                if (intent == null) {
                    intent = new Intent(SettingMoreActivity.this, ReaderStylesActivity.class);
                }
                switch (i) {
                    case 0:
                        intent.putExtra(ReaderConstant.READER_STYLE, ReaderConstant.READER_STYLE_FONTDISTACE);
                        setFinishCode=ReaderConstant.IntentAction.SET_REQUEST_CODE_FONT;
                        break;
                    case 1:
                        intent.putExtra(ReaderConstant.READER_STYLE, ReaderConstant.READER_STYLE_PAGETURNING);
                        setFinishCode=ReaderConstant.IntentAction.SET_REQUEST_CODE_PAGE;
                        break;
                }
                startActivityForResult(intent, setFinishCode);
            }

        });
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initValue() {
        // The saved indices must lie in 0..2, the bounds of the shared name arrays, or the lookup
        // throws.
        values[0] = ReaderStylesActivity.lineSpaceNames[ReaderSpUtils.getInstance().getInt("fontStyle", 0)];
        values[1] = ReaderStylesActivity.scrollScreenNames[ReaderSpUtils.getInstance().getInt("flipStyle", 0)];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, which ReaderStylesActivity sets to its type, not on the
        // request code; e.g. a page-turn result stores the name read from "flipStyle" in row 1 and
        // redraws only that row.
        String typeName=data.getStringExtra("flipStyle");
       switch (resultCode){
           case ReaderConstant.READER_STYLE_FONTDISTACE:
               dataS.get(0).setValue(typeName);
               mAdapter.notifyItemChanged(0);
               break;
           case ReaderConstant.READER_STYLE_PAGETURNING:
               dataS.get(1).setValue(typeName);
               mAdapter.notifyItemChanged(1);
               break;
           // Any other result code goes to the base class unchanged.
           default:
               super.onActivityResult(requestCode, resultCode, data);
               break;
       }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
