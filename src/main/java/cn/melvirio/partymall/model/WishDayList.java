/*
 * One selectable wish duration; Days is a string, and isSelected defaults to false.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class WishDayList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Days;
	public String Sort;
	public String AddTime;
	public boolean isSelected;
}
