/*
 * One plan item linked to an event by EventId; all values, IsDone included, are strings.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class EventRemindPlan implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String EventId;
	public String Name;
	public String UserId;
	public String IsDone;
	public String AddTime;
}
