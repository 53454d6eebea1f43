/*
 * Lets the user pick a payment channel for the item whose id arrives in the launching intent's
 * "optionId" extra. It fetches a charge for that item off the main thread and hands the charge to
 * the Ping++ SDK. A click builds a PaymentRequest and runs a PaymentTask. The task detaches both
 * click listeners before the network call so no second request can start, requests the charge
 * through OKhttpHelper.rechargeMoney, then calls Pingpp.createPayment. The SDK reports back
 * through onActivityResult, which reattaches the listeners and shows the outcome in a dialog.
 */
package com.zalnovel.dongdonglive.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;

public class ClientSDKActivity extends Activity implements View.OnClickListener {
    private String currentAmount = "";//当前金额
    private String amountEditText;//充值金额
    private static final String CHANNEL_UPACP = "upacp";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private LinearLayout wechatButton;
    private LinearLayout upmpButton;
    public static final String URL = com.zalnovel.dongdonglive.utils.APIUtils.REFUND_URL;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_sdk);

        //获取点击view
        wechatButton = (LinearLayout) findViewById(R.id.upmpButton);
        // onClick dispatches by view id, not by field: the view with id upmpButton sends the
        // wechat channel and the view with id scrollView1 sends the upacp channel.
        upmpButton = (LinearLayout) findViewById(R.id.scrollView1);

        //设置view的点击方法
        wechatButton.setOnClickListener(this);
        upmpButton.setOnClickListener(this);

        // 开启 log
        PingppLog.DEBUG = true;
    }

    //设置点击方法
    @Override
    public void onClick(View v) {
        // optionId is null when the intent lacks the extra; it is passed into the request
        // unchanged either way.
        Intent intent = getIntent();
        String channelId = intent.getStringExtra("optionId");//获取对象id

        //根据点击的view选择银联或微信支付
        if (v.getId() == R.id.scrollView1) {
            // clientType "2" and quantity "1" are fixed for every click; PaymentTask forwards
            // optionId, quantity and thirdType but not clientType.
            new PaymentTask().execute(new PaymentRequest("2", channelId, "1", CHANNEL_UPACP));
            return;
        } else if (v.getId() == R.id.upmpButton) {
            new PaymentTask().execute(new PaymentRequest("2", channelId, "1", CHANNEL_WECHAT));
            return;
        }
    }

    //支付结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Listeners are restored here because PaymentTask.onPreExecute cleared them; this runs for
        // every activity result, including ones that show no dialog.
        wechatButton.setOnClickListener(this);
        upmpButton.setOnClickListener(this);

        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only a RESULT_OK return for the payment request code is shown; any other result
            // closes without a message.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    //弹窗显示结果信息
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        // Null or empty parts are skipped, so showMsg("fail", null, "x") shows "fail\nx".
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ClientSDKActivity.this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    // 支付请求参数
    class PaymentRequest {
        String clientType;
        String optionId;
        String quantity;
        String thirdType;

        public PaymentRequest(String clientType, String optionId, String quantity, String thirdType) {
            this.clientType = clientType;
            this.optionId = optionId;
            this.quantity = quantity;
            this.thirdType = thirdType;
        }
    }

    // 异步请求charge并发起支付
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
            // Clearing both listeners blocks repeated taps from starting parallel payments until
            // onActivityResult puts them back.
            wechatButton.setOnClickListener(null);
            upmpButton.setOnClickListener(null);

        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            PaymentRequest paymentRequest = pr[0];
            new Gson().toJson(paymentRequest);
            String data = null;
            try {
                // Any exception, such as a network failure, leaves data null, so onPostExecute
                // shows the error dialog instead of calling the SDK.
                data = OKhttpHelper.getInstance().rechargeMoney(URL,paymentRequest.optionId,paymentRequest.quantity,paymentRequest.thirdType);
                Log.e("请求的结果是什么",data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", data);
            // Opens the SDK payment flow; its outcome is handled in onActivityResult under
            // Pingpp.REQUEST_CODE_PAYMENT.
            Pingpp.createPayment(ClientSDKActivity.this, data);
        }
    }
}
