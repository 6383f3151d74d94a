/*
 * Callbacks a reminder-details screen implements to receive its details and plan list, and to
 * learn when deleting (by position), adding or editing a plan succeeded.
 */
package cn.melvirio.partymall.view;

import android.widget.CheckBox;

import cn.melvirio.partymall.model.EventRemindDetails;
import cn.melvirio.partymall.model.EventRemindPlan;

import java.util.List;

// 提醒详情的计划
public interface IEventRemindPlanView {

	void setEventRemindDetails(EventRemindDetails details);

	void setEventPlanList(List<EventRemindPlan> list);

	void deleteEventRemindPlanSuccess(int position);

	void addEventRemindPlanSuccess(List<EventRemindPlan> list);

	void editEventRemindPlanSuccess(EventRemindPlan item, CheckBox checkBox);
}
