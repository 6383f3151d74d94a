// Stand-in for the Alipay SDK (com.alipay.sdk), a billing service that is not rebuilt here. It
// checks that the order names its number and amount, and always answers that it was not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** resultStatus 9000 paid, 6001 cancelled, 4000 failed (an order without number or amount). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean valid = orderInfo.contains("out_trade_no") && orderInfo.contains("total_amount");
        result.put("resultStatus", valid ? "6001" : "4000");
        result.put("memo", valid ? "用户中途取消" : "订单信息错误");
        return result;
    }
}
