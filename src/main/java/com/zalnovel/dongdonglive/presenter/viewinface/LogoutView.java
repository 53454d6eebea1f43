package com.zalnovel.dongdonglive.presenter.viewinface;

/**
 * Module:   LogoutView.java
 * <p>
 * Description:   登出ViewInFace
 */

public interface LogoutView extends MvpView{
    void logoutSucc();
    void logoutFail();
}
