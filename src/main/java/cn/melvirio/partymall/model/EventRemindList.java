/*
 * Adds no fields; reuses every event reminder field as a list item.
 */
package cn.melvirio.partymall.model;

public class EventRemindList extends EventRemindDetails {
	private static final long serialVersionUID = 1L;
}
