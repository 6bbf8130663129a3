/*
 * An overlay that covers content while it loads, then shows an empty, error or no-network message.
 * setStatus is the one place that turns the status code into overlay visibility, spinner and text.
 * The whole overlay is a single click target, and a click reaches the reload listener only in the
 * error and no-network states.
 */
package com.brimenix.mlreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimenix.mlreader.http.AppError;

/**
 * 加载状态页，盖在内容之上。status：0 内容（隐藏本页），1 空数据，2 出错，3 无网络，4 加载中；
 * 出错和无网络时点击重新加载
 */
public class MyLoadingLayout extends FrameLayout {

    private final ProgressBar progress;
    private final TextView message;
    private String emptyText = AppError.MSG_NO_DATA_DESC;
    private String errorText = AppError.MSG_LOADING_FAILURE;
    private OnReloadListener reloadListener;
    /**
     * Starts as loading, and the constructor applies it through setStatus so the spinner is
     * already showing at first.
     */
    private int status = 4;

    public MyLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the overlay consume touches, so the content underneath cannot be
        // tapped while it is visible.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        box.addView(progress);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        box.addView(message);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made while loading or while showing the empty state are swallowed, and
                // with no listener set a click does nothing.
                if ((status == 2 || status == 3) && reloadListener != null) {
                    reloadListener.onReload(v);
                }
            }
        });
        setStatus(4);
    }

    public void setStatus(int status) {
        this.status = status;
        setVisibility(status == 0 ? GONE : VISIBLE);
        progress.setVisibility(status == 4 ? VISIBLE : GONE);
        switch (status) {
            case 1:
                message.setText(emptyText);
                break;
            case 2:
                message.setText(errorText);
                break;
            case 3:
                message.setText(AppError.MSG_NO_NETWORK + "，点击重试");
                break;
            // Covers 4 and any code outside 0 to 4. An unknown code leaves the overlay visible
            // with empty text.
            default:
                message.setText(status == 4 ? "加载中..." : "");
                break;
        }
    }

    /**
     * The field is read only when setStatus(1) next runs, so it has to be set before that call to
     * appear.
     */
    public void setEmptyText(String text) {
        this.emptyText = text;
    }

    public void setErrorText(String text) {
        this.errorText = text;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
