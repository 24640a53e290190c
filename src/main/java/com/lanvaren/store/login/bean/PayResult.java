/*
 * Copies three entries of a payment answer map into fields, which the getters return unchanged.
 */
package com.lanvaren.store.login.bean;

import java.util.Map;

/**
 * The answer of an Alipay payment (PayTask.payV2).
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and a missing key leaves its own field null, so
        // each getter may return null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
