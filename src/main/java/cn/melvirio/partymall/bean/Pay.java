/*
 * Serializable holder for the number to pay against; which field is filled depends on the request
 * that produced it.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;

/**
 * 待支付的单号：购买会员返回OrderNumber，充值返回banlance_order
 */
public class Pay implements Serializable {
	private static final long serialVersionUID = 1L;
	public String OrderNumber;
	public String banlance_order;
}
