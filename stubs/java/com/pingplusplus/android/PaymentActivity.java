// Stand-in for the Ping++ payment screen: it shows nothing and finishes at once with the answer
// of Pingpp.payResult ("fail" unless a test changed it), naming the charge's channel in error_msg.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent data = new Intent();
        data.putExtra("pay_result", Pingpp.payResult);
        if (!"success".equals(Pingpp.payResult)) {
            data.putExtra("error_msg", errorFor(charge));
        }
        if (PingppLog.DEBUG) Log.d("PING++", "charge " + charge + " -> " + Pingpp.payResult);
        setResult(RESULT_OK, data);
        finish();
    }

    private static String errorFor(String charge) {
        if (charge == null) return "invalid charge";
        try {
            return "no payment service for channel " + new JSONObject(charge).optString("channel");
        } catch (JSONException e) {
            return "invalid charge";
        }
    }
}
