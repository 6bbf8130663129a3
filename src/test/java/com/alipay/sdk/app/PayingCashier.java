package com.alipay.sdk.app;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bookserver.BookServer;

/**
 * Test-only: puts a cashier that takes the payment in the billing stand-in's place, and tells the
 * book-server stand-in the order is paid, as Alipay's payment notice would.
 */
public final class PayingCashier {

    private PayingCashier() {
    }

    public static void install(final BookServer server) {
        PayTask.cashier = new PayTask.Cashier() {
            @Override
            public Map<String, String> pay(String orderInfo) {
                Matcher order = Pattern.compile("\"out_trade_no\":\"([^\"]+)\"").matcher(orderInfo);
                order.find();
                server.orderPaid(order.group(1));
                Map<String, String> result = new HashMap<>();
                result.put("resultStatus", "9000");
                result.put("result", orderInfo);
                return result;
            }
        };
    }

    public static void remove() {
        PayTask.cashier = null;
    }
}
