/*
 * Declares one callback through which a BaseFragment is passed in as the selected fragment.
 */
package com.brimenix.mlreader.interf;

import com.brimenix.mlreader.frag.BaseFragment;

public interface BackHandledInterface {
    public abstract void setSelectedFragment(BaseFragment selectedFragment);
}
