// Stand-in for the Ping++ billing SDK. No payment channel can be reached here, so every payment
// answers unpaid: PaymentActivity hands the caller onActivityResult(REQUEST_CODE_PAYMENT,
// RESULT_OK, data) with "pay_result" = "fail" and an "error_msg".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;

    /** The pay_result every payment gets; only a test class in this package may change it. */
    static String payResult = "fail";

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
