package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's callback of an operation with a result. */
public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
