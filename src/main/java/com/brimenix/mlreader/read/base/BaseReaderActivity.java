package com.brimenix.mlreader.read.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * Base of the reader screen. It builds the screen in a fixed order (layout, bound views, toolbar,
 * data, views) and keeps, per screen, the named actions and the popup panels, of which at most one
 * is shown at a time.
 */
public abstract class BaseReaderActivity extends AppCompatActivity {

    protected Context mContext;

    private final Map<String, ZLAction> actions = new HashMap<>();
    private final Map<String, PopupPanel> popups = new HashMap<>();
    private PopupPanel activePopup;

    public abstract int getLayoutId();

    public abstract void initToolBar();

    public abstract void initDatas();

    public abstract void configViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initToolBar();
        initDatas();
        configViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    public void addAction(String actionId, ZLAction action) {
        actions.put(actionId, action);
    }

    public void runAction(String actionId, Object... params) {
        ZLAction action = actions.get(actionId);
        if (action != null) {
            action.run(params);
        }
    }

    public PopupPanel getPopupById(String id) {
        return popups.get(id);
    }

    public PopupPanel getActivePopup() {
        return activePopup;
    }

    /**
     * Hides the panel on show, if any, then shows the named one.
     */
    public void showPopup(String id) {
        hideActivePopup();
        activePopup = popups.get(id);
        if (activePopup != null) {
            activePopup.show_();
        }
    }

    public void hideActivePopup() {
        if (activePopup != null) {
            activePopup.hide_();
            activePopup = null;
        }
    }

    public void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Something the reader does on request, by name (runAction).
     */
    public static abstract class ZLAction {
        protected abstract void run(Object... params);
    }

    /**
     * A panel over the page; it registers itself with its screen under its id.
     */
    public static abstract class PopupPanel {
        protected final BaseReaderActivity Application;

        protected PopupPanel(BaseReaderActivity application) {
            Application = application;
            application.popups.put(getId(), this);
        }

        public abstract String getId();

        protected abstract void update();

        protected abstract void show_();

        protected abstract void hide_();

        protected void hideActivePopup() {
            Application.hideActivePopup();
        }
    }
}
