// Stand-in for Tencent IM's TIMValueCallBack: the answer of a call that gives back a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
