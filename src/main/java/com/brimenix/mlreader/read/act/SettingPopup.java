/*
 * Reading settings panel: brightness via a seek bar and step buttons, font size in dp steps, six
 * background themes as radio buttons, and links to the font and more-settings screens. Each change
 * is pushed to the SettingListener, while the popup keeps only curBrightness, currentFontSize and
 * previousCheckedId. createPanel builds the view once per activity with starting values from
 * SettingManager; runSetting shows the panel and then initColor checks the saved theme.
 * onCheckedChanged keeps the six buttons exclusive by unchecking the previous one by hand.
 */
package com.brimenix.mlreader.read.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.read.manager.SettingManager;
import com.brimenix.mlreader.read.tools.ReaderConstant;
import com.brimenix.mlreader.read.tools.ReaderSpUtils;
import com.brimenix.mlreader.read.view.NavigationWindow;
import com.brimenix.mlreader.utils.ScreenUtils;
import com.brimenix.mlreader.utils.TLog;

public class SettingPopup extends BasePopup implements View.OnClickListener, RadioButton
        .OnCheckedChangeListener {
    static final String ID = "SettingPopup";
    private SeekBar seekBar;
    private TextView fontSize;
    private SettingListener mSettingListener;
    private int curBrightness;
    /**
     * Id of the theme button last checked, or -1 before any; used to uncheck it when another is
     * picked.
     */
    private int previousCheckedId = -1;
    private int currentFontSize = 16;
    /**
     * Array order gives each button's theme index, radio_01 as 0 through radio_06 as 5, the same
     * index initColor compares to the saved "readTheme".
     */
    private int[] radioId = new int[]{R.id.radio_01, R.id.radio_02, R.id.radio_03, R.id
            .radio_04, R.id.radio_05, R.id.radio_06};
    private RadioButton[] radio = new RadioButton[radioId.length];

    protected SettingPopup(MLReaderActivity mlReaderActivity) {
        super(mlReaderActivity);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void update() {

    }

    @Override
    protected void createPanel(final RelativeLayout root) {
        // Built only when absent or owned by an earlier activity instance.
        if (myWindow == null || mlReaderActivity != myWindow.getContext()) {
            mlReaderActivity.getLayoutInflater().inflate(R.layout.panel_setting, root);
            myWindow = (NavigationWindow) root.findViewById(R.id.setting_panel);

            seekBar = (SeekBar) myWindow.findViewById(R.id.seekbar);
            curBrightness = SettingManager.getInstance().getReadBrightness();
            // Progress 0..100 is the brightness value passed to the listener unchanged.
            seekBar.setProgress(curBrightness);
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires for drags and for setProgress calls alike, keeping curBrightness in
                    // step with the bar.
                    curBrightness = progress;
                    if (mSettingListener != null) {
                        mSettingListener.setScreenBrightness(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            ImageView brightIncrease = (ImageView) myWindow.findViewById(R.id.brightness_increase);
            ImageView brightDecrease = (ImageView) myWindow.findViewById(R.id.brightness_decrease);
            Button btnDefault = (Button) myWindow.findViewById(R.id.default_brightness);
            brightIncrease.setOnClickListener(this);
            brightDecrease.setOnClickListener(this);
            btnDefault.setOnClickListener(this);

            ImageView fontDecrease = (ImageView) myWindow.findViewById(R.id.font_decrease);
            ImageView fontIncrease = (ImageView) myWindow.findViewById(R.id.font_increase);
            fontDecrease.setOnClickListener(this);
            fontIncrease.setOnClickListener(this);
            fontSize = (TextView) myWindow.findViewById(R.id.font_size);
            setFontSize();

            TextView font = (TextView) myWindow.findViewById(R.id.name);
            TextView more = (TextView) myWindow.findViewById(R.id.more);
            font.setOnClickListener(this);
            more.setOnClickListener(this);

            TextView empty = (TextView) myWindow.findViewById(R.id.empty_view);
            empty.setOnClickListener(this);

            // Every radio button shares this popup as listener, which lets onCheckedChanged
            // enforce one selection.
            for (int i = 0; i < radio.length; i++) {
                radio[i] = (RadioButton) myWindow.findViewById(radioId[i]);
                radio[i].setOnCheckedChangeListener(this);
            }
        }
    }

    public void initColor() {
        // In night mode no theme button stays checked; otherwise the saved theme index is checked.
        boolean isNight = ReaderSpUtils.getInstance().getBoolean("isNight", false);
        if (!isNight) {
            int defaultColor = ReaderSpUtils.getInstance().getInt("readTheme", 0);
            int size = radioId.length;
            for (int i = 0; i < size; i++) {
                // Finds the button whose index equals the saved theme; a value outside 0..5 checks
                // nothing.
                if (defaultColor == i) {
                    TLog.e("SettingPopup defaultColor " + defaultColor + "   " + radio[i]);
                    if (radio[i] == null) {
                        radio[i] = (RadioButton) myWindow.findViewById(radioId[i]);
                    }
                    // Checking an unchecked button fires onCheckedChanged, which sends the theme
                    // to the listener; an already checked one fires nothing.
                    radio[i].setChecked(true);
                    return;
                }
            }
        } else {
            if (previousCheckedId != -1) {
                RadioButton previousCheckButton = ((RadioButton) myWindow
                        .findViewById(previousCheckedId));
                // previousCheckedId is kept, so picking the same theme again later skips the
                // uncheck step but still sends it.
                previousCheckButton.setChecked(false);
            }
        }
    }

    public void runSetting() {
        // Ignored while the panel is visible; initColor reads myWindow, so it follows showPopup.
        if (myWindow == null || myWindow.getVisibility()
                == View.GONE) {
            Application.showPopup(ID);
            initColor();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name:
                Intent intent = new Intent(mlReaderActivity, FontActivity.class);
                mlReaderActivity.startActivity(intent);
                hideActivePopup();
                break;
            case R.id.more:
                Intent intentMore = new Intent(mlReaderActivity, SettingMoreActivity.class);
                // Started for a result with REQUEST_SETTING_MORE so the reader activity gets the
                // outcome; the popup closes either way.
                mlReaderActivity.startActivityForResult(intentMore, ReaderConstant.REQUEST_SETTING_MORE);
                hideActivePopup();
                break;
            case R.id.empty_view:
                // A tap on empty_view only closes the panel.
                hideActivePopup();
                break;
            case R.id.brightness_decrease:
                // Steps of 2 with this guard stop at 1 or 2: 5 goes to 3 then 1, and 1 is not
                // above 2.
                if (curBrightness > 2) {
                    curBrightness = curBrightness - 2;
                    seekBar.setProgress(curBrightness);
                    if (mSettingListener != null) {
                        mSettingListener.setScreenBrightness(curBrightness);
                    }
                }
                break;
            case R.id.brightness_increase:
                // Steps of 2 reach at most 100: 96 goes to 98 then 100, while an odd start ends at
                // 99.
                if (curBrightness < 99) {
                    curBrightness = curBrightness + 2;
                    seekBar.setProgress(curBrightness);
                    if (mSettingListener != null) {
                        mSettingListener.setScreenBrightness(curBrightness);
                    }
                }
                break;
            case R.id.default_brightness:
                // Resets the bar to the system brightness that ScreenUtils reports, cast to int.
                curBrightness = ((int) ScreenUtils.getScreenBrightness(MyApplication.getContext
                        ()));
                seekBar.setProgress(curBrightness);
                if (mSettingListener != null) {
                    mSettingListener.setScreenBrightness(curBrightness);
                }
                break;
            case R.id.font_decrease:
                // From an even start the size moves in steps of 2 between 12 and 30: 16 to 14 to
                // 12 stops, as does 28 to 30.
                if (currentFontSize > 12) {
                    currentFontSize = currentFontSize - 2;
                    fontSize.setText(currentFontSize + "");
                    if (mSettingListener != null) {
                        mSettingListener.setTextSize(currentFontSize);
                    }
                }
                break;
            case R.id.font_increase:
                if (currentFontSize < 30) {
                    currentFontSize = currentFontSize + 2;
                    fontSize.setText(currentFontSize + "");
                    if (mSettingListener != null) {
                        mSettingListener.setTextSize(currentFontSize);
                    }
                }
                break;
        }
    }

    private void setFontSize() {
        int readFontSize = SettingManager.getInstance().getReadFontSize();
        // The stored size is converted from px to whole dp, the unit this panel steps and shows.
        currentFontSize = ScreenUtils.pxToDpInt(readFontSize);
        fontSize.setText(currentFontSize + "");
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecks also arrive here and are ignored.
        if (isChecked) {
            int currentCheckedId = buttonView.getId();
            if (currentCheckedId != previousCheckedId) {
                // Unchecking the old button re-enters this method with isChecked false, which does
                // nothing. Example: radio_01 checked, then radio_03: radio_01 is unchecked,
                // previousCheckedId becomes radio_03's id and the listener gets 2.
                if (previousCheckedId != -1) {
                    ((RadioButton) myWindow.findViewById(previousCheckedId)).setChecked(false);
                }
                previousCheckedId = currentCheckedId;
            }
            int selectBackground = 6;
            switch (buttonView.getId()) {
                case R.id.radio_01:
                    selectBackground = 0;
                    break;
                case R.id.radio_02:
                    selectBackground = 1;
                    break;
                case R.id.radio_03:
                    selectBackground = 2;
                    break;
                case R.id.radio_04:
                    selectBackground = 3;
                    break;
                case R.id.radio_05:
                    selectBackground = 4;
                    break;
                case R.id.radio_06:
                    selectBackground = 5;
                    break;

            }
            if (mSettingListener != null) {
                mSettingListener.setBackground(selectBackground);
            }
        }
    }

    /**
     * Receives each change: theme index 0..5, brightness as bar progress 0..100, and text size in
     * dp.
     */
    public interface SettingListener {
        void setBackground(int color);

        void setScreenBrightness(int pro);

        void setTextSize(int size);
    }

    public void setSettingListener(SettingListener settingListener) {
        mSettingListener = settingListener;
    }


}
