/*
 * Hosts four tab fragments in R.id.content and switches between them from a bottom RadioGroup.
 * Each radio id maps to a tag constant. switchFragment hides the fragment under mLastFragmentTag
 * and shows the one under the new tag, creating it through FragmentFactory on first use, so
 * visited tabs stay added and keep their state. mLastFragmentTag is the shared state: it drives
 * back handling, is saved under "tag", and is restored before the framework restores views. Back
 * presses go first to the fragment registered through setSelectedFragment, then to the bookshelf's
 * edit mode, then back to the first tab.
 */
package com.brimenix.mlreader.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.frag.BaseFragment;
import com.brimenix.mlreader.frag.bookshelf.BookShelfFragment;
import com.brimenix.mlreader.interf.BackHandledInterface;
import com.brimenix.mlreader.utils.FragmentFactory;
import com.brimenix.mlreader.utils.NetworkUtil;
import com.brimenix.mlreader.utils.StatusBarUtil;
import com.brimenix.mlreader.utils.Toast;

public class MainActivity extends AppCompatActivity implements BackHandledInterface {
    public static final String BOOKSHELF = "bookshelf";
    public static final String BOOKCITY = "bookcity";
    public static final String DISCOVERY = "discovery";
    public static final String ACCOUNT = "account";

    @Bind(R.id.group)
    RadioGroup mRadioGroup;
    @Bind(R.id.layout_bottom)
    LinearLayout layoutBottom;
    /**
     * Fragment given the first chance at a back press; null means none is registered.
     */
    private BaseFragment mBackHandledFragment;
    /**
     * Tag of the fragment now shown; it starts as BOOKSHELF and changes only in switchFragment and
     * on restore.
     */
    private String mLastFragmentTag;

    public String getmLastFragmentTag() {
        return mLastFragmentTag;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBarColor(this);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and must come before initView, which uses mRadioGroup.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The bookshelf fragment is added and recorded as current at start. This gives the first
        // switchFragment call a fragment to hide. A recreated screen gets its fragments back.
        if (getSupportFragmentManager().findFragmentByTag(BOOKSHELF) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content,
                    FragmentFactory.getInstanceByTag(BOOKSHELF), BOOKSHELF).commit();
        }
        mLastFragmentTag = BOOKSHELF;

        // Fires for taps and for programmatic check calls alike, such as the one in onBackPressed,
        // so every tab change goes through switchFragment.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String fragFlag = null;
                switch (checkedId) {
                    case R.id.radio_01:
                        fragFlag = BOOKSHELF;
                        break;
                    case R.id.radio_02:
                        fragFlag = BOOKCITY;
                        break;
                    case R.id.radio_03:
                        fragFlag = DISCOVERY;
                        break;
                    case R.id.radio_04:
                        fragFlag = ACCOUNT;
                        break;
                }
                switchFragment(fragFlag);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // If the registered fragment returns true, the press is consumed and nothing else happens.
        if (mBackHandledFragment == null || !mBackHandledFragment.onBackPressed()) {
            if (mLastFragmentTag.equals(BOOKSHELF)) {
                BookShelfFragment fragment = (BookShelfFragment) getSupportFragmentManager().findFragmentByTag(mLastFragmentTag);
                boolean isEdit = fragment.getIsEdit();
                // In edit mode a back press only leaves edit mode; the activity closes only on a
                // back press on the bookshelf outside edit mode.
                if (isEdit) {
                    fragment.switchHeaderAndFooter(false, 0);
                } else {
                    super.onBackPressed();
                }
            } else {
                // From any other tab, back returns to the bookshelf; check fires the change
                // listener, which performs the switch.
                mRadioGroup.check(R.id.radio_01);
            }
        }
    }

    private void switchFragment(String Tag) {
        // Re-selecting the current tab does nothing, so the same fragment is never hidden and
        // shown in one step.
        if (!Tag.equals(mLastFragmentTag)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment lastFragment = fragmentManager.findFragmentByTag(mLastFragmentTag);
            if (fragmentManager.findFragmentByTag(Tag) != null) {
                Fragment fragmentNow = fragmentManager.findFragmentByTag(Tag);
                // Example: going from BOOKSHELF to DISCOVERY a second time reuses the fragment
                // added on the first visit, and both changes commit together.
                fragmentManager.beginTransaction().show(fragmentNow).hide(lastFragment).commit();
            } else {
                Fragment fragment = FragmentFactory.getInstanceByTag(Tag);
                // On a first visit the new fragment is added under its tag, so later visits find
                // it instead of creating another.
                fragmentManager.beginTransaction().hide(lastFragment).add(R.id.content, fragment, Tag).show(fragment).commit();
            }
            mLastFragmentTag = Tag;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putString("tag", mLastFragmentTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Set first, so the restored radio switches to no other tab than the restored fragments show.
        mLastFragmentTag = savedInstanceState.getString("tag");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Passing true hides the radio group with GONE; false shows it.
     */
    public void setBottomTabHide(boolean visible) {
        mRadioGroup.setVisibility(visible ? View.GONE : View.VISIBLE);
    }


    /**
     * Moves to the BOOKCITY tab only when a network is available. Otherwise it shows a toast.
     */
    public void switchFrag() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            mRadioGroup.check(R.id.radio_02);
        } else {
            Toast.showSingleToast("亲，请检查一下网络");
        }
    }

    /**
     * Only the change to visible is guarded; hiding always sets GONE.
     */
    public void setNavigationVisible(boolean isVisible) {
        if (isVisible) {
            if (layoutBottom.getVisibility() != View.VISIBLE) {
                layoutBottom.setVisibility(View.VISIBLE);
            }
        } else {
            layoutBottom.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any toast shown through Toast.showSingleToast so it does not stay on screen once
        // the activity stops.
        Toast.cancelSingleToast();
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        // Replaces any earlier registration; only the latest fragment is asked in onBackPressed.
        this.mBackHandledFragment = selectedFragment;
    }


}
