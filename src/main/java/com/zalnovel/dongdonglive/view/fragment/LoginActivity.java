/*
 * Runs a two-step phone login. One button asks the server to send a code; the other sends the
 * number and code and receives the account. Each request runs in an AsyncTask, off the main
 * thread, and reports its outcome on the main thread with a toast or by closing the screen. A
 * successful login fills the shared MySelfInfo singleton, saves it, and starts the IM login with
 * the received user id and signature.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.VisitorInfo;
import com.zalnovel.dongdonglive.presenter.LoginHelper;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.view.activity.UmengBaseActivity;

/**
 * Login with a mobile number and the verification code the server sends to it. On success the
 * account is kept in MySelfInfo and the cache, the IM login runs with it, and MainActivity shows
 * the me tab when it resumes (backtomain 3).
 */
public class LoginActivity extends UmengBaseActivity implements View.OnClickListener {
    private EditText et_mobile;
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        et_mobile = (EditText) findViewById(R.id.et_login_mobile);
        et_code = (EditText) findViewById(R.id.et_login_code);
        findViewById(R.id.btn_login_get_code).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.menu_return).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
    }

    @Override
    public void onClick(View v) {
        // The back button is handled first, so it works even with the number field empty.
        if (v.getId() == R.id.menu_return) {
            finish();
            return;
        }
        // The number is read and made final on the main thread, because the background task must
        // not touch views.
        final String mobile = et_mobile.getText().toString().trim();
        // Both request buttons need the number, so this check runs before choosing between them.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v.getId() == R.id.btn_login_get_code) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // True when the code request succeeded. The value picks which toast is shown.
                    return OKhttpHelper.getInstance().getMobileChkCode(mobile);
                }

                @Override
                protected void onPostExecute(Boolean sent) {
                    Toast.makeText(LoginActivity.this, sent ? "验证码已发送" : "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }.execute();
        } else {
            // The code is read here, on the main thread, for the same reason as the number. It is
            // not checked for emptiness before sending.
            final String code = et_code.getText().toString().trim();
            new AsyncTask<Void, Void, VisitorInfo>() {
                @Override
                protected VisitorInfo doInBackground(Void... params) {
                    // Null stands for any failed login. onPostExecute reports every such case as a
                    // wrong code.
                    return OKhttpHelper.getInstance().loginByMobile(mobile, code);
                }

                @Override
                protected void onPostExecute(VisitorInfo info) {
                    if (info == null) {
                        Toast.makeText(LoginActivity.this, "验证码错误，登录失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The account fields (id, signature, tokens) and the profile fields are copied
                    // into the singleton that the rest of the app reads.
                    MySelfInfo me = MySelfInfo.getInstance();
                    me.setId(info.getAccount().getUserId());
                    me.setUserSig(info.getAccount().getUserSig());
                    me.setAccessToken(info.getAccount().getAccessToken());
                    me.setRefreshToken(info.getAccount().getRefreshToken());
                    me.setDdId(info.getUser().getDdId());
                    me.setNickName(info.getUser().getNickname());
                    me.setAvatar(info.getUser().getHeader());
                    me.setLevel(info.getUser().getLevel());
                    me.setRole(info.getUser().getRole());
                    me.setAcerVal(info.getUser().getAcerVal());
                    me.setIsLogin(true);
                    me.setBacktomain(3);
                    // The application context is used for saving, the IM login and LoginHelper,
                    // because this activity finishes right after.
                    me.writeToCache(getApplicationContext());
                    new LoginHelper(getApplicationContext()).imLogin(me.getId(), me.getUserSig());
                    // Closing here returns to the screen that opened login.
                    finish();
                }
            }.execute();
        }
    }
}
