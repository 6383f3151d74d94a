package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's callback of an operation without a result (login). */
public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
