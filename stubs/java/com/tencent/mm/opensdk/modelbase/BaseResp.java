// Stand-in for the WeChat pay SDK (com.tencent.mm.opensdk), a billing service that is not rebuilt
// here: WeChat's answer to a pay request.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
