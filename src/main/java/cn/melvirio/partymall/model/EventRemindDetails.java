/*
 * Carries one event reminder as public string fields named like the server's JSON keys, plus
 * isOverTime, a client-side flag that stays false until code sets it.
 */
package cn.melvirio.partymall.model;

import java.io.Serializable;

public class EventRemindDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String UserId;
	public String EventType;
	public String EvnentName;
	public String GregorianCalendar;
	public String LunarClendar;
	public String NewLunarClendar;
	public String ClendarType;
	public String IsEmal;
	public String IsSystemMessage;
	public String DaysRemaining;
	public String Icon;
	public String Color;
	public String TypeName;
	public String AddTime;
	public boolean isOverTime;// 系统自己拼接的，不是从接口返回的
}
