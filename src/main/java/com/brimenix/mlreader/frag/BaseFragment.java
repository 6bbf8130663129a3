package com.brimenix.mlreader.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimenix.mlreader.activity.BasicActivity;

import butterknife.ButterKnife;

/**
 * Base of the main screen's tabs; passes values to other screens as BasicActivity does.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView(view, savedInstanceState);
        return view;
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    /**
     * @return true when the fragment handled Back itself
     */
    public boolean onBackPressed() {
        return false;
    }

    public void startActivity(Class<?> cls, Object... values) {
        startActivity(BasicActivity.intentOf(getActivity(), cls, values));
    }

    /**
     * Started through the fragment, so its own onActivityResult gets the result.
     */
    public void startActivityForResult(Class<?> cls, int requestCode, Object... values) {
        startActivityForResult(BasicActivity.intentOf(getActivity(), cls, values), requestCode);
    }

    public Object getObject(Intent data, Class<?> cls) {
        return BasicActivity.getObject(data, cls);
    }

    protected Object[] getObjects(Intent intent, Class<?>... classes) {
        return BasicActivity.getDatas(intent, classes);
    }
}
