/*
 * Copies two entries out of the map a payment call returns; a key missing from the map leaves its
 * field null.
 */
package com.lorberex.mechlion.utils;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2; resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
