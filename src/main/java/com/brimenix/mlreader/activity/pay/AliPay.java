/*
 * Runs an Alipay payment in two stages. startPay asks the app's server for an order string for the
 * given price, coin amount and current member. pay then hands that string to the Alipay SDK on a
 * worker thread. The SDK call blocks, so its result map is posted to mHandler, which runs on the
 * thread that built this object and turns the status into a paySuccessful or payFailure callback.
 * Set the listener before paying; with none set, the outcome is only logged.
 */
package com.brimenix.mlreader.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.http.BaseEntity;
import com.brimenix.mlreader.http.CBImpl;
import com.brimenix.mlreader.http.Service;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;

import java.util.Map;

import retrofit2.Call;

/**
 * 支付宝支付
 */

public class AliPay {

    /**
     * Needed to build the SDK's PayTask on the worker thread.
     */
    private Activity mActivity;
    /**
     * Code that pay results are posted with; handleMessage acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private OnAliPayStateListener mListener;

    public AliPay(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 生成订单，开始支付
     *
     */
    public void startPay(String bookPrice, long coin_number) {
        Call<BaseEntity<String>> call = Service.getApi().getAliPayOrderStr(bookPrice, coin_number, SPUtil.getUser().getMemberId(), "Android", Constant.Api.STR_CHANNEL);
        call.enqueue(new CBImpl<BaseEntity<String>>() {
            @Override
            protected void success(BaseEntity<String> baseEntity) {
                // An empty or null order string ends the flow here, with no listener callback.
                if (!TextUtils.isEmpty(baseEntity.getBody())) {
                    pay(baseEntity.getBody());
                }
            }

            @Override
            protected void error(AppError appError) {
                // Request errors are shown as a toast and never reach the listener either.
                super.error(appError);
                if (appError != null) {
                    Toast.showSingleToast(appError.getStatusMessage());
                }
            }
        });
    }

    /**
     * 支付宝支付逻辑
     *
     */
    public void pay(final String payBody) {
        TLog.e("AliPay payBody " + payBody);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment ends, which is why it runs on its own thread
                // rather than the main one.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(payBody, false);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sending the result through the handler moves it back to the handler's thread, so
                // listener callbacks can touch views.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            TLog.e("handleMessage " + msg.what);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    TLog.e("handleMessage resultStatus " + resultStatus + "  resultInfo " + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (mListener != null) {
                            mListener.paySuccessful();
                        }
                    } else {
                        // Every status other than 9000, a cancel included, is reported as a
                        // failure.
                        if (mListener != null) {
                            mListener.payFailure();
                        }
                    }
                    break;
                }
            }
        }
    };

    public void setOnAliPayStateListener(OnAliPayStateListener l) {
        this.mListener = l;
    }

    public interface OnAliPayStateListener {
        void paySuccessful();
        void payFailure();
    }
}
