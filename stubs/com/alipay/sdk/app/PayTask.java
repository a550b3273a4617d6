// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): Alipay is a payment service that cannot be reached here, so
// every payment answers unpaid (the user cancelled, resultStatus 6001). Only a test may make it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest = false;

    /**
     * The activity is ignored and no Alipay screen is ever opened, whereas the SDK shows its
     * payment UI from it.
     */
    public PayTask(Activity activity) {
    }

    /**
     * For tests only: makes pay answer paid (true) or cancelled (false, the default).
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Blocking; call it off the main thread. Answers in the SDK's form resultStatus={..};memo={..};result={..}.
     */
    public String pay(String orderInfo) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /**
     * No Alipay account is signed in on this device.
     */
    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return "15.0.0";
    }
}
