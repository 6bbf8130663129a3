/*
 * Billing stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not rebuilt here.
 * payV2 never takes a payment: it answers as if the user had left the cashier, so every payment
 * ends unpaid. Only a test may put another cashier in its place (the field below, set from test
 * code in this package).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    interface Cashier {
        Map<String, String> pay(String orderInfo);
    }

    /**
     * Null in the app; only tests set it.
     */
    static Cashier cashier;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (cashier != null) {
            return cashier.pay(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
