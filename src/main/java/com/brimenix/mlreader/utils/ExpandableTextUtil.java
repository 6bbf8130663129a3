/*
 * Builds coloured SpannableStringBuilders for TextViews. One method shows a description that
 * toggles, on click, between a shortened form ending in 【展开】 and the full text ending in 【收起】. The
 * other two tint one or two character ranges of a string.
 */
package com.brimenix.mlreader.utils;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.global.MyApplication;

/**
 * 文本展开显示&收起
 */
public class ExpandableTextUtil {

    /**
     * 展开全文
     * @param tv
     * @param ellipsizeStr
     * @param desc
     * @param isExpand
     */
    public static void expand(final TextView tv, final CharSequence ellipsizeStr, final String desc, final boolean isExpand){

        // Each call installs a fresh listener that calls expand again with the flag flipped, so a
        // click redraws the text and replaces this listener; isExpand true means the short form is
        // showing.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击切换展开/收起
                if (isExpand){
                    expand(tv,ellipsizeStr,desc,false);
                }else {
                    expand(tv,ellipsizeStr,desc,true);
                }
            }
        });

        SpannableStringBuilder ssbTip;
        if (isExpand){
            // A dot follows the shortened text, so "abc" becomes "abc.【展开】".
            ssbTip = new SpannableStringBuilder(ellipsizeStr+".");
            ssbTip.append("【展开】");
        }else {
            ssbTip = new SpannableStringBuilder(desc);
            ssbTip.append("【收起】");
        }
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(MyApplication.getContext(),R.color.cyan));
        // Both tips are four characters long, so the last four characters are exactly the tip and
        // only the tip turns cyan.
        ssbTip.setSpan(fcs, ssbTip.length() - 4, ssbTip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(ssbTip);
    }

    public static SpannableStringBuilder showText(String content,int start,int end ,int color){
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // start and end must lie within content, or setSpan throws. EXCLUSIVE_INCLUSIVE makes text
        // typed right after end take the colour too.
        ssb.setSpan(span,start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    public static SpannableStringBuilder showText(String content,int startFirst,int endFirst,int startSecond,int endSecond ,int color){
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ForegroundColorSpan spanFirst = new ForegroundColorSpan(color);
        ForegroundColorSpan spanSecond = new ForegroundColorSpan(color);
        ssb.setSpan(spanFirst,startFirst,endFirst, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(spanSecond,startSecond,endSecond,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

}
