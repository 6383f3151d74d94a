/*
 * One background music entry as string fields, plus isSelected, a selection flag that starts
 * false.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class InvitationMusic implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Titile;
	public String Type;
	public String Music;
	public String DelState;
	public String Sort;
	public String AddTime;
	
	public boolean isSelected;// 是否选中
}
