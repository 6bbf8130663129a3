/*
 * A dialog whose layout the Builder assembles in code: an optional message above a right-aligned
 * row of up to two text buttons. Each button calls its listener, if any, with the dialog and its
 * BUTTON_ constant, then dismisses the dialog.
 */
package com.brimenix.mlreader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一段消息加“取消/确定”两个按钮；按钮先回调再关闭对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // 16 dp converted to pixels, used for all padding.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            if (message != null) {
                TextView text = new TextView(context);
                text.setText(message);
                text.setTextSize(16);
                text.setPadding(0, pad, 0, pad);
                root.addView(text);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // The negative button is added first, so the positive one is rightmost in the
            // right-aligned row.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, pad);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, pad);
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Each call builds and shows a new dialog.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private static void addButton(final CustomDialog dialog, LinearLayout buttons, String text,
                                      final DialogInterface.OnClickListener listener, final int which, int pad) {
            // A null text leaves the button out, so a dialog can have two, one or no buttons.
            if (text == null) {
                return;
            }
            TextView button = new TextView(buttons.getContext());
            button.setText(text);
            button.setTextSize(16);
            button.setPadding(pad, pad / 2, pad, pad / 2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; the dialog is dismissed either way, after the
                    // callback.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            buttons.addView(button);
        }
    }
}
