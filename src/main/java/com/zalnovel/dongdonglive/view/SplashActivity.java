/*
 * Shows a splash screen and routes the user into MainActivity. onCreate resolves the distribution
 * channel in the background for analytics, starts MachineDataService except on one device model,
 * and loads the cached account. With no cached id, LoginHelper fetches accounts from the network
 * and reports back through loginSucc or loginFail. With an id, a push alias is bound when idStatus
 * is nonzero, and a Timer opens MainActivity after 1000 ms; onDestroy releases the helper and
 * cancels that timer.
 */
package com.zalnovel.dongdonglive.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalnovel.dongdonglive.DdApplication;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.presenter.LoginHelper;
import com.zalnovel.dongdonglive.presenter.viewinface.LoginView;
import com.zalnovel.dongdonglive.utils.ChannelUtils;
import com.zalnovel.dongdonglive.view.customview.BaseActivity;
import com.regular.mirananightshadow.data.MachineDataService;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements LoginView {

    private LoginHelper mLoginHelper;
    /**
     * Set only on the cached-account path; it stays null when the network login path is taken,
     * hence the check in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The channel lookup runs off the main thread, and its result is applied in onPostExecute.
        new MyTask().execute();
        // 友盟统计
        MobclickAgent.setDebugMode(false);

        // The service starts on every device except one model string; a null MODEL skips it too.
        if (Build.MODEL!=null&&!Build.MODEL.equals("Le X620")) {
            Intent intent = new Intent(this, MachineDataService.class);
            intent.putExtra("dataCommunicate","");
            startService(intent);


            Log.e("进来了吗", "进来了");

        }

        mLoginHelper =new LoginHelper(this, this);
        //从缓存中读取账号

        MySelfInfo.getInstance().getCache(getApplicationContext());
        // A null id means no cached account, so accounts are fetched from the network and
        // navigation waits for loginSucc.
        if (MySelfInfo.getInstance().getId() == null) {
            mLoginHelper.getAccoutsFromNet();
        } else {
            // An idStatus of 0 skips the push alias binding; the callback only logs, and only on
            // result code 0.
            if (MySelfInfo.getInstance().getIdStatus()!=0) {
                //调用极光服务绑定alias
                JPushInterface.setAlias(this,MySelfInfo.getInstance().getId(),new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        if (i == 0) {
                            Log.i("极光推送", "用户绑定成功"+" id" + MySelfInfo.getInstance().getId() + "s是" + s);
                        }
                    }
                });
            }
            //跳转至首页
            timer = new Timer();
            // The TimerTask runs on the Timer's own thread, so jumpIntoHomeActivity starts
            // MainActivity from off the main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    jumpIntoHomeActivity();
                }
            }, 1000);
        }
    }

    private void jumpIntoHomeActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the splash off the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }
    @Override
    public void loginSucc() {
        jumpIntoHomeActivity();
    }
    @Override
    public void loginFail() {
        // On failure the user stays on the splash screen, and nothing retries.
        Toast.makeText(this, "登录失败,请您检查网络！", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // mLoginHelper is always set in onCreate, so it is non-null here. A pending jump is dropped.
        mLoginHelper.onDestory();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A cached channel wins unless it is empty or the default "dongdong". Otherwise the manifest
     * meta-data value is saved and used, and if that is also empty or default, "dongdong" is
     * returned. For example, cache "" and meta "abc" saves and returns "abc".
     */
    private String getChannel() {
        String channel = ChannelUtils.getCachChannel(this);//从SharedPreference中获取渠道号
        Log.i("渠道号", "cache" + channel);
        if (channel.isEmpty() || channel.equals("dongdong")) {
            channel = ChannelUtils.getChannelFromMeta(this);//从MetaData中获取渠道号
            Log.i("渠道号", "get" + channel);
            if (!channel.isEmpty() && !channel.equals("dongdong")) {
                ChannelUtils.saveChannel(this, channel);//保存到SharedPreference
            } else{
                Log.i("渠道号", "ret" + channel);
                channel = "dongdong";
            }
        }
        return channel;
    }
    private class MyTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            String channel = ChannelUtils.getCachChannel(DdApplication.getContext());//从SharedPreference中获取渠道号
            Log.i("渠道号", "cache" + channel);
            // Same resolution as getChannel, but using the application context because this runs
            // on a worker thread.
            if (channel.isEmpty() || channel.equals("dongdong")) {
                channel = ChannelUtils.getChannelFromMeta(DdApplication.getContext());//从MetaData中获取渠道号
                Log.i("渠道号", "get" + channel);
                if (!channel.isEmpty() && !channel.equals("dongdong")) {
                    ChannelUtils.saveChannel(DdApplication.getContext(), channel);//保存到SharedPreference
                } else{
                    Log.i("渠道号", "ret" + channel);
                    channel = "dongdong";
                }
            }
            return channel;
        }
        @Override
        protected void onPostExecute(String result) {
            // Given the fallback above, the result is never empty, so AnalyticsConfig always
            // receives a channel.
            if (!result.isEmpty()) {
                AnalyticsConfig.setChannel(result);
            }
            Log.i("渠道号", "" + result);
        }
    }
}
