/*
 * One event type with its display color and ordering; Sort and DelState are strings, not numbers.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class EventRemindType implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String TypeName;
	public String Color;
	public String DelState;
	public String Sort;
	public String AddTime;
}
