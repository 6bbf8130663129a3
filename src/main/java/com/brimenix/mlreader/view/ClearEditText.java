/*
 * An edit text that shows a grey round clear icon at the right whenever it has text; a tap on that
 * icon empties it. A text watcher keeps the icon in step with the content, and for type 1 it also
 * reformats the digits into groups of 3, 4 and 4. getTextWithoutSpaces gives back the raw digits.
 */
package com.brimenix.mlreader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框。type 0：普通文本；type 1：手机号，显示为 "xxx xxxx xxxx"
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Built in code as a light grey oval; its bounds must be set because setCompoundDrawables
     * draws a drawable at its own bounds.
     */
    private final GradientDrawable clearDrawable;
    private int type;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is 80% of the text size.
        int size = (int) (getTextSize() * 0.8f);
        clearDrawable = new GradientDrawable();
        clearDrawable.setShape(GradientDrawable.OVAL);
        clearDrawable.setColor(Color.LTGRAY);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (type == 1) {
                    String formatted = formatMobile(s.toString());
                    if (!formatted.equals(s.toString())) {
                        // replace fires afterTextChanged again; that nested call sees text that is
                        // already formatted and updates the icon, so returning here avoids a
                        // second update.
                        s.replace(0, s.length(), formatted);
                        return;
                    }
                }
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            // Setting the current text again runs the watcher, so text entered before the switch
            // gets formatted.
            setText(getText());
        }
    }

    /**
     * @return the text without the spaces that type 1 adds
     */
    public String getTextWithoutSpaces() {
        String text = getText() == null ? "" : getText().toString();
        return type == 1 ? text.replace(" ", "") : text;
    }

    private static String formatMobile(String text) {
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Only spaces are stripped first; a space goes before the 4th and 8th characters, so
            // "12345678901" becomes "123 4567 8901".
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    private void updateClearIcon() {
        boolean show = getText() != null && getText().length() > 0;
        // Keeps the left drawable and drops the top and bottom ones.
        setCompoundDrawables(getCompoundDrawables()[0], null, show ? clearDrawable : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
