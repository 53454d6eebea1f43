package com.zalnovel.dongdonglive.presenter.viewinface;

/**
 * Module:   LoginView.java
 * <p>
 * Description:   登录View层接口定义，记录登录成功和失败的接口
 */

public interface LoginView extends MvpView{
    void loginSucc();
    void loginFail();
}
