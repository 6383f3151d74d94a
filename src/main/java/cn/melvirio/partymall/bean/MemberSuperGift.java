/*
 * Serializable record of one super gift package a member has not yet claimed.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;

/**
 * 会员待领取的超级大礼包（MyPageList）
 */
public class MemberSuperGift implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Title;
	public String Content;
	public String AddTime;
}
