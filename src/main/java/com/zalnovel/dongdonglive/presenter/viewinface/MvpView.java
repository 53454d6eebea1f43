package com.zalnovel.dongdonglive.presenter.viewinface;

/**
 * Module:   MvpView.java
 * <p>
 * Description: 回调响应码
 */

public interface MvpView {
    final int RET_SUCCESS = 0;
    final int RET_FAIL = -1;
}
