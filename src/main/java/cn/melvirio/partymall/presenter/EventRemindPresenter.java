/*
 * Manages the plans of an event reminder on the server and reports the results to the view. Each
 * public method builds params from the plan or event id plus the current user id and sends them
 * through request, which checks the network and hands the reply to a Call. A Call drops the reply
 * once onDestory has cleared the view, passes an accepted reply to onSuccess, and otherwise shows
 * the error and runs onFailed. initActivity must run first, because the activity is used for the
 * network check, dialogs and toasts.
 */
package cn.melvirio.partymall.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.melvirio.partymall.model.EventRemindPlan;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.view.IEventRemindPlanView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

// 提醒详情的计划：列表、添加、完成状态、删除
public class EventRemindPresenter {

	private IEventRemindPlanView view;
	private Activity activity;
	private List<EventRemindPlan> plans;// 最近一次交给view的计划列表

	public EventRemindPresenter(IEventRemindPlanView view) {
		this.view = view;
	}

	public void initActivity(Activity activity) {
		this.activity = activity;
	}

	// 页面销毁后不再回调
	public void onDestory() {
		view = null;
		activity = null;
	}

	// 计划列表
	public void getEventPlanList(String eventId) {
		Map<String, String> params = API.getParams("EventId", eventId);
		params.put("UserId", API.getUserId());
		request(API.GetPlanList, params, new Call() {
			@Override
			void onSuccess(String json) {
				// Kept so swipeDeleteEventRemindPlan can redraw this list if its delete fails.
				plans = API.parseJson(json, EventRemindPlan.class);
				view.setEventPlanList(plans);
			}
		});
	}

	// 输入计划名称后添加计划
	public void addEventRemindPlan(final String eventId) {
		final EditText et_plan_name = new EditText(activity);
		et_plan_name.setHint("请输入计划名称");
		new AlertDialog.Builder(activity)
				.setTitle("添加计划")
				.setView(et_plan_name)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty name only shows a toast; the AlertDialog button has already
						// dismissed the dialog, so the user has to open it again.
						if (AtyUtils.isTextEmpty(et_plan_name)) {
							AtyUtils.showShort(activity, "请输入计划名称", false);
							return;
						}
						Map<String, String> params = API.getParams("EventId", eventId);
						params.put("UserId", API.getUserId());
						params.put("Name", AtyUtils.getText(et_plan_name));
						request(API.AddPlan, params, new Call() {
							@Override
							void onSuccess(String json) {
								// Replaces plans with the list parsed from the add reply, so a
								// later swipe rollback shows the list that includes the new plan.
								plans = API.parseJson(json, EventRemindPlan.class);
								view.addEventRemindPlanSuccess(plans);
							}
						});
					}
				}).show();
	}

	// 勾选或取消勾选计划；失败时复选框回到原来的状态
	public void editEventRemindPlan(String planId, final EventRemindPlan item, final CheckBox checkBox) {
		Map<String, String> params = API.getParams("PlanId", planId);
		params.put("UserId", API.getUserId());
		// Sends the flipped state: "1" becomes "0", and any other value, including null, becomes
		// "1".
		params.put("IsDone", TextUtils.equals(item.IsDone, "1") ? "0" : "1");
		request(API.PlanStatus, params, new Call() {
			@Override
			void onSuccess(String json) {
				view.editEventRemindPlanSuccess(item, checkBox);
			}

			@Override
			void onFailed() {
				// item.IsDone is not changed here, so this puts the box back to the state it had
				// before the user tapped it.
				checkBox.setChecked(TextUtils.equals(item.IsDone, "1"));
			}
		});
	}

	// 点击删除按钮删除计划
	public void deleteEventRemindPlan(String planId, final int position) {
		Map<String, String> params = API.getParams("PlanId", planId);
		params.put("UserId", API.getUserId());
		request(API.DeletePlan, params, new Call() {
			@Override
			void onSuccess(String json) {
				view.deleteEventRemindPlanSuccess(position);
			}
		});
	}

	// 侧滑删除计划；失败时重新显示列表，被滑走的计划回到原处
	public void swipeDeleteEventRemindPlan(String planId, final int position) {
		Map<String, String> params = API.getParams("PlanId", planId);
		params.put("UserId", API.getUserId());
		request(API.DeletePlan, params, new Call() {
			@Override
			void onSuccess(String json) {
				view.deleteEventRemindPlanSuccess(position);
			}

			@Override
			void onFailed() {
				// Shows plans again, which is the last list given to the view, so the swiped row
				// comes back into place.
				view.setEventPlanList(plans);
			}
		});
	}

	private void request(String url, Map<String, String> params, Call call) {
		// When offline, nothing is sent and onFailed runs at once, so the checkbox and swipe
		// rollbacks also cover the no-network case.
		if (!ZmNetUtils.isNetworkConnect(activity)) {
			ZmNetUtils.setNetworkConnect(activity);
			call.onFailed();
			return;
		}
		AtyUtils.i(url, params.toString());
		// The same Call object serves as both the success listener and the error listener.
		ZmVolleyUtils.request(new ZmStringRequest(url, params, call, call));
	}

	// 接口回调：页面已销毁时忽略；失败时提示并调用onFailed
	private abstract class Call implements Response.Listener<String>, Response.ErrorListener {

		abstract void onSuccess(String json);

		void onFailed() {
		}

		@Override
		public void onResponse(String json) {
			AtyUtils.i("提醒计划", json);
			// view is null after onDestory, so late replies neither touch the view nor run
			// onFailed.
			if (view != null) {
				if (API.filterJson(json)) {
					onSuccess(json);
				} else {
					API.showErrorMsg(activity, json);
					onFailed();
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			AtyUtils.i("提醒计划", error.toString());
			if (view != null) {
				// Transport errors show a fixed toast instead of a server message, then run
				// onFailed so the caller's rollback still happens.
				AtyUtils.showShort(activity, "网络错误，请稍后再试！", false);
				onFailed();
			}
		}
	}
}
