/*
 * A wish record that adds only constructors to WishList.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class WishDetails extends WishList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public WishDetails() {
	}
	
	/**
	 * Copies seven values into inherited fields; NonWish and Wish are not set and stay null.
	 */
	public WishDetails(String Id, String Title, String Money, String GetMoney, String Status, String AddTime, String EndTime) {
		this.Id = Id;
		this.Title = Title;
		this.Money = Money;
		this.GetMoney = GetMoney;
		this.Status = Status;
		this.AddTime = AddTime;
		this.EndTime = EndTime;
	}
}
