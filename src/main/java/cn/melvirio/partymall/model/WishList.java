/*
 * One wish as public string fields; amounts such as Money and GetMoney are text, not numeric
 * types.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class WishList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Title;
	public String Money;
	public String NonWish;
	public String Wish;
	public String GetMoney;
	public String Status;
	public String AddTime;
	public String EndTime;
}
