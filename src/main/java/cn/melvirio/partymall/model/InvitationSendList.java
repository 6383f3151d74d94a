/*
 * Reuses every invitation field unchanged for the sent-invitation list.
 */
package cn.melvirio.partymall.model;

public class InvitationSendList extends InvitationList {
	private static final long serialVersionUID = 1L;
}
