/*
 * Shows a spinner with a message in a dialog that appears as soon as it is constructed, so callers
 * only create it and later dismiss it. The message can change while the dialog is up through
 * setDialogText, which returns the dialog for chaining.
 */
package com.brimenix.mlreader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：创建即显示
 */
public class LoadingDialog extends Dialog {

    private final TextView text;

    public LoadingDialog(Context context) {
        this(context, "加载中...");
    }

    public LoadingDialog(Context context, String msg) {
        super(context);
        // 16dp converted to pixels, e.g. 32 px at density 2. It is used for the outer padding and
        // for the gap before the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        root.addView(text);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        setDialogText(msg);
        show();
    }

    public LoadingDialog setDialogText(String msg) {
        text.setText(msg);
        return this;
    }
}
