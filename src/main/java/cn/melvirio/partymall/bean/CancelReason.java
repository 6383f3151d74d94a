/*
 * Plain holder for one selectable reason: its server id and display text.
 */
package cn.melvirio.partymall.bean;

/**
 * 取消/退款原因
 */
public class CancelReason {

	public String Id;
	public String Reason;
}
