// Stand-in for the Alipay SDK's PayTask: the billing service is not rebuilt
// here, so every payment answers "unpaid" unless a test sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Answers payment requests without any payment service. */
public class PayTask {

    /** The resultStatus payV2 answers; "4000" (unpaid) unless a test sets it. */
    public static String resultStatus = "4000";

    /** Makes a task for the given activity (kept for the caller's sake only). */
    public PayTask(Activity activity) {
    }

    /** Answers with resultStatus, an empty result and a memo; no payment is made. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", "");
        answer.put("memo", "此处没有支付服务");
        return answer;
    }
}
