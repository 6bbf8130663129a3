/*
 * Base for activities that sit inside a shared frame holding a toolbar with a back arrow and a
 * title view. onCreate wraps the subclass layout in that frame, binds the toolbar and title,
 * installs the toolbar as the action bar and then calls initView. Subclasses register Retrofit
 * calls with addCall so that onDestroy cancels each of them.
 */
package com.brimenix.mlreader.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.utils.StatusBarUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseFragmentActivity extends BasicActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.title)
    TextView title;

    /**
     * Holds the calls registered through addCall. Entries are only ever added, so finished calls
     * stay here until onDestroy cancels them.
     */
    private List<Call> calls = new ArrayList<>();

    protected void addCall(Call call) {
        calls.add(call);
    }
    @Override
    protected void onDestroy() {

        TLog.e("ondestory:"+calls.size());
        if (calls.size() > 0) {

            for (Call c : calls) {
                c.cancel();
            }

        }
        super.onDestroy();
    }

    abstract protected int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Toast.cancelSingleToast();
        StatusBarUtil.setStatusBarColor(this);
        /**为了实现所有Activity继承自同一个，并且封装导航栏的接入，这边将对应的Activity布局加到这个自定义布局中**/
        FrameLayout baseLayout= (FrameLayout) View.inflate(this, R.layout.activity_base_fragment,null);
        LinearLayout contentLayout= (LinearLayout) baseLayout.findViewById(R.id.content);
        View view=View.inflate(this,getLayoutId(),null);
        // Weight 1 makes the subclass view take the remaining space of the content LinearLayout.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1));
        contentLayout.addView(view);
        setContentView(baseLayout);
        // Binding runs after setContentView because toolbar and title live in the wrapping layout.
        // Without this order, setTitle below would find title still null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            //显示返回键
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_default);
        // Sends the activity's title through the overridden setTitle into the bound TextView,
        // since the action bar's own title is hidden above.
        setTitle(getTitle());
        initView();

    }

    @Override
    public void setTitle(CharSequence charSequence) {
        title.setText(charSequence);
    }

    public void showTitle(boolean isShow) {
        title.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 按钮点击事件的处理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // The home item is the back arrow enabled by setDisplayHomeAsUpEnabled, and selecting it
        // closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 初始化View
     * 子类可重写该方法 完成自己特殊的view处理
     */
    protected void initView() {
    }
}
