/*
 * Logs in to Tencent's IM SDK and, on success, starts the AV context through QavsdkControl. On a
 * login error it falls back, once per instance, to fetching a visitor account over HTTP, caching
 * it in MySelfInfo and reporting loginSucc or loginFail without retrying the IM login. Logout
 * clears the cache and stops the AV context. Which view hears results depends on the constructor
 * used, and every view call is null-checked so that callbacks arriving after onDestory reach no
 * view.
 */
package com.zalnovel.dongdonglive.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.zalnovel.dongdonglive.avcontroller.QavsdkControl;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.VisitorInfo;
import com.zalnovel.dongdonglive.presenter.viewinface.LoginView;
import com.zalnovel.dongdonglive.presenter.viewinface.LogoutView;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

public class LoginHelper  extends Presenter {
    private static final String TAG = LoginHelper.class.getSimpleName();
    // 腾讯云SDK的AppId（占位值）
    private static final int SDK_APPID = 0;
    // 腾讯云帐号类型（占位值）
    private static final int ACCOUNT_TYPE = 0;
    private Context mContext;
    private LoginView mLoginView;
    private LogoutView mLogoutView;
    /**
     * Limits the visitor-account fallback to one attempt per helper, and nothing sets it back to
     * true.
     */
    private boolean isGetAccoutsFromNet = true;

    public LoginHelper(Context context) {
        mContext = context;
    }

    public LoginHelper(Context context, LoginView loginView) {
        mContext = context;
        mLoginView = loginView;
    }

    public LoginHelper(Context context, LogoutView logoutView) {
        mContext = context;
        mLogoutView = logoutView;
    }

    public void imLogin(String userId, String userSig) {

        TIMUser user = new TIMUser();
        // TIMUser takes the account type and app id as strings, while login takes the app id as an
        // int.
        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));
        user.setIdentifier(userId);

        TIMManager.getInstance().login(
                SDK_APPID,
                user,
                userSig,//用户帐号签名
                new TIMCallBack() {//回调接口
                    public void onError(int code, String desc) {
                        // A second login error on the same instance does nothing, so the login
                        // view is not told about it.
                        if (isGetAccoutsFromNet == true) {
                            isGetAccoutsFromNet = false;
                            getAccoutsFromNet();
                        }
                    }

                    public void onSuccess() {
                        // startAVSDK reads the id and signature from MySelfInfo rather than from
                        // userId and userSig, so the cached values must match this login.
                        startAVSDK();
                    }
                });

    }

    public void imLogout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (mLogoutView != null)
                    mLogoutView.logoutFail();
            }

            @Override
            public void onSuccess() {
                // Only a successful logout clears the cached profile and stops the AV SDK; on
                // error nothing changes and the logout view hears logoutFail.
                MySelfInfo.getInstance().clearCache(mContext);
                // stopAVSDK also tells the logout view logoutSucc.
                stopAVSDK();
            }
        });
    }


    public void getAccoutsFromNet() {
        new AsyncTask<Void, Void, VisitorInfo>() {
            @Override
            protected VisitorInfo doInBackground(Void... params) {
                return OKhttpHelper.getInstance().getAccout2TLS();
            }

            @Override
            protected void onPostExecute(VisitorInfo visitorInfo) {
                // A null result, whatever caused it, becomes loginFail.
                if (visitorInfo != null) {
                    String identify = visitorInfo.getAccount().getUserId();
                    String userSig = visitorInfo.getAccount().getUserSig();
                    MySelfInfo.getInstance().setId(identify);
                    MySelfInfo.getInstance().setUserSig(userSig);
                    // Fields the visitor response does not carry get fixed values, and isLogin
                    // stays false.
                    MySelfInfo.getInstance().setIdStatus(0);
                    MySelfInfo.getInstance().setAccessToken(visitorInfo.getAccount().getAccessToken());
                    MySelfInfo.getInstance().setRefreshToken(visitorInfo.getAccount().getRefreshToken());
                    MySelfInfo.getInstance().setDdId(visitorInfo.getUser().getDdId() + "");
                    MySelfInfo.getInstance().setNickName(visitorInfo.getUser().getNickname());
                    MySelfInfo.getInstance().setAvatar(visitorInfo.getUser().getHeader());
                    MySelfInfo.getInstance().setAcerVal("0");
                    MySelfInfo.getInstance().setLevel("1");
                    MySelfInfo.getInstance().setRole("0");
                    MySelfInfo.getInstance().setIsLogin(false);
                    // The profile is written to the cache before the view is notified, so the view
                    // can read it back.
                    MySelfInfo.getInstance().writeToCache(mContext);
                    if (mLoginView != null)
                        mLoginView.loginSucc();
                } else {
                    if (mLoginView != null)
                        mLoginView.loginFail();
                }

            }
        }
                .execute();

    }


    public void upDateRandomCode() {

        // Runs on a bare thread whose outcome is not reported anywhere.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OKhttpHelper.getInstance().upDateRandomCode();
            }
        }).start();

    }

    /**初始化云通话SDK*/
    private void startAVSDK() {
        QavsdkControl.getInstance().setAvConfig(SDK_APPID, ACCOUNT_TYPE + "", MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
        QavsdkControl.getInstance().startContext();
        if (mLoginView != null)
            mLoginView.loginSucc();

    }
    public void stopAVSDK() {
        QavsdkControl.getInstance().stopContext();
        if (mLogoutView != null)
            mLogoutView.logoutSucc();

    }


    @Override
    public void onDestory() {
        // Dropping the views and context lets pending callbacks skip the views.
        mLoginView = null;
        mLogoutView=null;
        mContext = null;
    }

}
