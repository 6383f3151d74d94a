package cn.melvirio.partymall.bean;

import java.io.Serializable;

// 优惠券
public class Favourable implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;
	public String Money;// 满多少元可用
	public String GiveMoney;// 优惠金额
	public String EndTime;// 到期时间 yyyy/MM/dd HH:mm:ss
}
