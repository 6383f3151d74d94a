/*
 * Adds a callback to the framework hint dialog listener that passes a type code and any result
 * values back.
 */
package cn.melvirio.partymall.listener;

import zm.zmstudio.zmframework.listener.HintDialogListener;

/**
 * 提示弹窗回调，另有onCallback把结果带回（如余额支付成功）
 */
public interface MyHintDialogListener extends HintDialogListener {
	public void onCallback(int type, Object... obj);
}
