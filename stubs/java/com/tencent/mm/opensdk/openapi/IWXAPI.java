// Stand-in for the WeChat pay SDK (com.tencent.mm.opensdk), a billing service that is not rebuilt
// here: hands a pay request to WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    /** True when WeChat took the order; its answer comes later to the handler. */
    boolean sendReq(PayReq req);
}
