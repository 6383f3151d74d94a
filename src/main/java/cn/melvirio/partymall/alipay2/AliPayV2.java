/*
 * Builds an Alipay order string from the amount, subject, body and trade number as JSON, plus the
 * notify URL, each URL-encoded. It runs PayTask.payV2 on a new background thread. The result
 * status is then posted to the main thread, where the listener hears success or failure.
 */
package cn.melvirio.partymall.alipay2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付（新版接口payV2）
 */
public class AliPayV2 {

	private Activity activity;
	private OnAliPayV2ResultListener listener;

	public AliPayV2(Activity activity) {
		this.activity = activity;
	}

	public void setOnAliPayV2ResultListener(OnAliPayV2ResultListener listener) {
		this.listener = listener;
	}

	public void payV2(String totalAmount, String subject, String body, String outTradeNo, String notifyUrl) {
		// With the ordered flag, fastjson keeps the keys in insertion order when serialising.
		JSONObject biz = new JSONObject(true);
		biz.put("total_amount", totalAmount);
		biz.put("subject", subject);
		biz.put("body", body);
		biz.put("out_trade_no", outTradeNo);
		final String orderInfo;
		try {
			orderInfo = "biz_content=" + URLEncoder.encode(biz.toJSONString(), "UTF-8")
					+ "&notify_url=" + URLEncoder.encode(notifyUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard Java charset, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		// 支付宝要求在子线程中调用，结果回到主线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this thread until the payment flow ends; true asks the SDK to show its
				// loading indicator.
				final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The listener is read when the result arrives, so one cleared or never
						// set by then means the result is dropped.
						if (listener == null) {
							return;
						}
						// Only resultStatus "9000" is success; any other status, cancellation
						// included, reports failure.
						if (TextUtils.equals(result.get("resultStatus"), "9000")) {
							listener.aliPayV2Success();
						} else {
							listener.aliPayV2Failed();
						}
					}
				});
			}
		}).start();
	}

	public interface OnAliPayV2ResultListener {
		void aliPayV2Success();

		void aliPayV2Failed();
	}
}
