package com.zalnovel.dongdonglive.view.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the activities whose sessions are counted by the analytics service.
 */
public class UmengBaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
