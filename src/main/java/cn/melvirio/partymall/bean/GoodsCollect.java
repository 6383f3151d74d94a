/*
 * Serializable record of one favourited product, plus a client-only selection flag for list
 * editing.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;

// 收藏的商品
public class GoodsCollect implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;// 商品id
	public String GoodsName;
	public String Price;
	public boolean type;// 是否选中(本地)
}
