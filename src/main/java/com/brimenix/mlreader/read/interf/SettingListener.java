/*
 * Settings callback base: subclasses must implement setBackground, while the other two default to
 * no-ops.
 */
package com.brimenix.mlreader.read.interf;

public abstract class SettingListener {
    void setTextSize(int textSize) {

    }

    void setScreenBrightness(int brightness) {

    }

    public abstract void setBackground(int theme);
}
