/*
 * One entry in a wish's record, linked to the wish by WishId.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class WishRecordList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Name;
	public String Money;
	public String WishId;
	public String AddTime;
}
