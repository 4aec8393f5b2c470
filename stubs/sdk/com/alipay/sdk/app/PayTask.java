// Stand-in for the Alipay SDK's PayTask: Alipay is not available, so every payment ends unpaid
// with the SDK's "cancelled" status 6001.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    // Answers in the SDK's result format: resultStatus={..};memo={..};result={..}
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={支付宝不可用，支付未完成};result={}";
    }
}
