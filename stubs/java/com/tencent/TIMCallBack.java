// Stand-in for Tencent IM's TIMCallBack: the answer of a call that only succeeds or fails.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
