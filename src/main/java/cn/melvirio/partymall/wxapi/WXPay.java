/*
 * Singleton that sends a payment request through IWXAPI and forwards results to a single listener.
 * pay reports at once whether the request was sent, and onResp later maps the result code to
 * success, cancel or failure. Only the most recently set listener receives either report.
 */
package cn.melvirio.partymall.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把订单交给微信，结果回调给最后设置监听的页面
 */
public class WXPay implements IWXAPIEventHandler {

	private static WXPay instance;
	private IWXAPI api;
	private OnWxPayResultListener listener;

	private WXPay(Context context) {
		// Built from the application context, so the singleton keeps no reference to the first
		// caller's screen.
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), this);
	}

	public static synchronized WXPay getInstance(Context context) {
		if (instance == null) {
			instance = new WXPay(context);
		}
		return instance;
	}

	public void setOnWxPayResultListener(OnWxPayResultListener listener) {
		this.listener = listener;
	}

	/**
	 * @param totalFee 金额，单位分
	 */
	public void pay(String body, String totalFee, String outTradeNo, String notifyUrl, String attach) {
		PayReq req = new PayReq();
		req.body = body;
		req.totalFee = totalFee;
		req.outTradeNo = outTradeNo;
		req.notifyUrl = notifyUrl;
		req.extData = attach;
		boolean sent = api.sendReq(req);
		if (listener != null) {
			if (sent) {
				listener.initWxOrderSuccess();
			} else {
				listener.initWxOrderFailed();
			}
		}
	}

	// 微信返回的支付结果
	@Override
	public void onResp(BaseResp resp) {
		// With no listener the result is dropped; any code other than OK or user-cancel counts as
		// failure.
		if (listener == null) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			listener.payWxSuccess();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			listener.payWxCancel();
		} else {
			listener.payWxFailed();
		}
	}

	public interface OnWxPayResultListener {
		void initWxOrderSuccess();// 生成预支付订单成功

		void initWxOrderFailed();

		void payWxSuccess();

		void payWxFailed();

		void payWxCancel();
	}
}
