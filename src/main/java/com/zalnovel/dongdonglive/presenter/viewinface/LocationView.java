package com.zalnovel.dongdonglive.presenter.viewinface;

/**
 * Module:   LocationView.java
 * <p>
 * Description: Get location info
 */

public interface LocationView extends MvpView{
    void onLocationChanged(int errorCode, double longitude, double latitude, String address);
}
