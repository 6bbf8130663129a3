package com.brimenix.mlreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brimenix.mlreader.utils.GsonUtil;

/**
 * Base of every screen. Values handed to another screen go in as JSON under "data_0", "data_1"
 * and so on, in the order given; a result or broadcast carries one value as JSON under "data".
 */
public abstract class BasicActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void startActivity(Class<?> cls, Object... values) {
        startActivity(intentOf(this, cls, values));
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Object... values) {
        startActivityForResult(intentOf(this, cls, values), requestCode);
    }

    /**
     * The first value this screen was started with, or null.
     */
    public <T> T getData(Class<T> cls) {
        return GsonUtil.defaultGson().fromJson(getIntent().getStringExtra("data_0"), cls);
    }

    /**
     * The values this screen was started with, one per class, in order.
     */
    public Object[] getDatas(Class<?>... classes) {
        return getDatas(getIntent(), classes);
    }

    public Intent setObject(Object object) {
        return new Intent().putExtra("data", GsonUtil.defaultGson().toJson(object));
    }

    public static <T> T getObject(Intent data, Class<T> cls) {
        return data == null ? null : GsonUtil.defaultGson().fromJson(data.getStringExtra("data"), cls);
    }

    public static Intent intentOf(Context context, Class<?> cls, Object... values) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; i < values.length; i++) {
            intent.putExtra("data_" + i, GsonUtil.defaultGson().toJson(values[i]));
        }
        return intent;
    }

    public static Object[] getDatas(Intent intent, Class<?>... classes) {
        Object[] values = new Object[classes.length];
        for (int i = 0; i < classes.length; i++) {
            values[i] = GsonUtil.defaultGson().fromJson(intent.getStringExtra("data_" + i), classes[i]);
        }
        return values;
    }
}
