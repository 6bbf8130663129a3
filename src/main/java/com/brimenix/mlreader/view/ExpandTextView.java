/*
 * Shows a text in full when it is short, or hands a cut-down version and the full text to
 * ExpandableTextUtil when it is longer than COLLAPSED_LENGTH characters.
 */
package com.brimenix.mlreader.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brimenix.mlreader.utils.ExpandableTextUtil;

/**
 * 简介：过长时先显示开头部分和【展开】，点击展开全文，再点【收起】
 */
public class ExpandTextView extends AppCompatTextView {

    private static final int COLLAPSED_LENGTH = 60;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateText(String text) {
        if (text.length() > COLLAPSED_LENGTH) {
            // Example: a 100-character text shows its first 60 characters followed by "..".
            ExpandableTextUtil.expand(this, text.substring(0, COLLAPSED_LENGTH) + "..", text, true);
        } else {
            // Removes any click listener set earlier for a longer text.
            setOnClickListener(null);
            setText(text);
        }
    }
}
