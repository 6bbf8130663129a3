/*
 * A flow layout filled from a TagAdapter. setAdapter replaces all children with one view per
 * adapter item and wires each view to report its position to the current OnTagClickListener.
 */
package com.brimenix.mlreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brimenix.mlreader.adapter.TagAdapter;

/**
 * 标签流式布局：标签由 TagAdapter 提供，点击回调 OnTagClickListener
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Old tags are removed first, so repeated calls do not stack up views from earlier
        // adapters.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local because the anonymous listener has to capture a fixed
            // index for each tag.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so it can be set before or
                    // after setAdapter.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
