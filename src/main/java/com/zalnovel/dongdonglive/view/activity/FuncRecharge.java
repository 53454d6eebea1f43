/*
 * Shows the user's balance and a list of top-up options fetched from the server. requestChargeList
 * runs once in onCreate and hands its parsed reply to mhandler, which builds a RefundAdapter over
 * the options. refreshYuanbao runs on every onResume, stores the server's balance in MySelfInfo
 * and its cache, then updates the balance text on the main thread.
 */
package com.zalnovel.dongdonglive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.DdApplication;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.RechargeBean;
import com.zalnovel.dongdonglive.model.YuanbaoBean;
import com.zalnovel.dongdonglive.presenter.OkhttpManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Top-up screen. It lists recharge options from the server and opens ClientSDKActivity with the
 * chosen option's id.
 */
public class FuncRecharge extends UmengBaseActivity implements View.OnClickListener{
    private ListView refound_item;
    private RefundAdapter refundAdapter;
    private TextView balance;
    private List<RechargeBean.DataBean.PechargeOptionBean> pechargeOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_me_func_recharge);
        refound_item = (ListView) findViewById(R.id.lv_refund_item);
        balance = (TextView) findViewById(R.id.tv_account_balance);
        // The cached balance is shown first; onResume shows it again, and the server refresh
        // replaces it when it answers.
        balance.setText(MySelfInfo.getInstance().getAcerVal());
        requestChargeList();
        findViewById(R.id.menu_return).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("充值");
    }

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RechargeBean  rechargeBean = (RechargeBean) msg.obj;
            // The code string is parsed as an int, and 0 means success. A new adapter is built on
            // each success; any other code shows a failure toast.
            if (Integer.parseInt(rechargeBean.getCode()) == 0){
                pechargeOption = rechargeBean.getData().getPechargeOption();
                refundAdapter = new RefundAdapter(pechargeOption);
                refound_item.setAdapter(refundAdapter);
            }else{
                Toast.makeText(FuncRecharge.this, "充值失敗",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.menu_return:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // The balance is fetched from the server each time the screen comes back, for example
        // after returning from the payment screen, while the cached value is shown right away.
        refreshYuanbao();
        balance.setText(MySelfInfo.getInstance().getAcerVal());
        super.onResume();
    }
    private void requestChargeList() {
        OkhttpManager.getInstance().getRechargeItem(
                new Callback() {
                    // A network failure is ignored: the option list stays empty and no message is
                    // shown.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful reply is read. Its body is decrypted with
                        // getDecryptData in false mode and parsed by Gson before being posted to
                        // mhandler; a non-2xx reply is dropped without a message.
                        if (response.isSuccessful()) {
                            String requestReponse = response.body().string();
                            String rechargeList = OkhttpManager.getInstance().getDecryptData(false,
                                    requestReponse);
                            Gson gson= new Gson();
                            RechargeBean rechargeBean = gson.fromJson(rechargeList, RechargeBean.class);
                            Message message = mhandler.obtainMessage();
                            message.obj = rechargeBean;
                            mhandler.sendMessage(message);
                        }
                    }
                });
    }

    private void refreshYuanbao() {
            OkhttpManager.getInstance().refreshYuanbao(
                    new Callback() {
                        // On failure, the balance text keeps its cached value.
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String refreshYuanbaoResponse = response.body().string();
                                String refreshYuanbao = OkhttpManager.getInstance().getDecryptData(false,
                                        refreshYuanbaoResponse);
                                Gson gson= new Gson();
                                YuanbaoBean yuanbaoBean = gson.fromJson(refreshYuanbao, YuanbaoBean.class);
                                // The new value goes into MySelfInfo before the cache write and
                                // before the text update reads it back.
                                MySelfInfo.getInstance().setAcerVal(yuanbaoBean.getData().getUserWealth().getAcerVal());
                                MySelfInfo.getInstance().writeToCache(FuncRecharge.this);
                                // The text view is updated via runOnUiThread, so the change
                                // happens on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        balance.setText(MySelfInfo.getInstance().getAcerVal());
                                    }
                                });
                            }
                        }
                    });
    }

    /**
     * Shows one row per option in the list given at construction; getCount is that list's size.
     */
    private class RefundAdapter extends BaseAdapter {
        private List list;
        public RefundAdapter (List list){
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call and filled from the option at that position:
            // its acer amount, and its cost with 元 appended, so cost 6 reads 6元.
            View refundItem = View.inflate(DdApplication.getContext(), R.layout.item_refund_charge, null);
            TextView yuanbao = (TextView) refundItem.findViewById(R.id.tv_charge_yuanbao);
            Button money = (Button) refundItem.findViewById(R.id.btn_recharge_money);
            RechargeBean.DataBean.PechargeOptionBean optionList = (RechargeBean.DataBean.PechargeOptionBean)list.get(position);
            yuanbao.setText(optionList.getAcer());
            money.setText(optionList.getCost()+"元");
            money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option id is looked up again by the captured position at click time and
                    // sent to ClientSDKActivity as the optionId extra.
                    String id = ((RechargeBean.DataBean.PechargeOptionBean)list.get(position)).getId();
                    Intent intent = new Intent(FuncRecharge.this , ClientSDKActivity.class);
                    intent.putExtra("optionId",id);
                    startActivity(intent);
                }
            });
            return refundItem;
        }
    }
}
