// Stand-in for the WeChat pay SDK (com.tencent.mm.opensdk), a billing service that is not rebuilt
// here. It takes a well-formed order and always answers that the user did not pay (cancelled).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final IWXAPIEventHandler handler) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                if (TextUtils.isEmpty(req.outTradeNo) || !TextUtils.isDigitsOnly(req.totalFee)
                        || Long.parseLong(req.totalFee) <= 0) {
                    return false;
                }
                final BaseResp resp = new BaseResp();
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                resp.errStr = "未支付";
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
