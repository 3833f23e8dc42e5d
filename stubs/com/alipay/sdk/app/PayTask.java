// Stand-in for PayTask of the Alipay payment SDK (billing), which no registry reachable here serves.
// Nothing here can take a payment: every order is answered as not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers as a payment the user did not complete: resultStatus "6001", an empty result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("memo", "未支付：此版本不能付款");
        answer.put("result", "");
        return answer;
    }
}
