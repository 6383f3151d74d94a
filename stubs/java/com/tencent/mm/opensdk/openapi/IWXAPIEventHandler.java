// Stand-in for the WeChat pay SDK (com.tencent.mm.opensdk), a billing service that is not rebuilt
// here: receives WeChat's answers.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
