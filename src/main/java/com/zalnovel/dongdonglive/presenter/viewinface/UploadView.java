package com.zalnovel.dongdonglive.presenter.viewinface;

/**
 * Module:   UploadView.java
 * <p>
 * Description: 文件上传接口
 */

public interface UploadView {
    void onUploadResult(int code, String url);
    void onUploadProcess(int progress);
}
