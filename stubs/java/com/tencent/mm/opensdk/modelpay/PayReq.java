// Stand-in for the WeChat pay SDK (com.tencent.mm.opensdk), a billing service that is not rebuilt
// here: the order the app hands to WeChat.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String body;
    public String totalFee;// 分
    public String outTradeNo;
    public String notifyUrl;
    public String extData;
}
