/*
 * Shows one reminder event and its list of plans. initIntent reads the event id and the event
 * object from the Intent, and initView sets up the RecyclerView and the presenter. initData then
 * fills the header from that event and asks the presenter for the plans. The presenter answers
 * through the IEventRemindPlanView callbacks. Each plan list it delivers is stored in plans and
 * bound to both the ListView and the RecyclerView, and the swipe/drag callback works on that same
 * list. Adding, toggling and deleting plans go through the presenter, and the screen only changes
 * in the matching success callbacks.
 */
package cn.melvirio.partymall.ui.third.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.app.BaseMyApplication;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.divider.ListItemDecoration;
import cn.melvirio.partymall.model.EventRemindDetails;
import cn.melvirio.partymall.model.EventRemindList;
import cn.melvirio.partymall.model.EventRemindPlan;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.presenter.EventRemindPresenter;
import cn.melvirio.partymall.view.IEventRemindPlanView;

import java.util.Collections;
import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.adapter.ZmRecyclerAdapter;
import zm.zmstudio.zmframework.adapter.ZmRecyclerHolder;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.widget.layout.SwipeMenuDelLayout;

//提醒详情
public class EventRemindDetailsActivity extends BaseActivity implements IEventRemindPlanView {

    @Bind(R.id.tv_event_time)
    TextView tv_event_time;// 时间
    @Bind(R.id.cb_event_plan)
    CheckBox cb_event_plan;// 计划

    @Bind(R.id.rv_event_plan)
    RecyclerView rv_event_plan;// 计划列表
    @Bind(R.id.lv_event_plan)
    ListView lv_event_plan;// 计划列表

    @Bind(R.id.iv_event_logo)
    ImageView iv_event_logo;// 足迹事件标志
    @Bind(R.id.tv_event_day)
    TextView tv_event_day;// 距离天数
    @Bind(R.id.iv_event_bg)
    ImageView iv_event_bg;// 足迹事件背景
    @Bind(R.id.tv_add_event_plan)
    TextView tv_add_event_plan;// 添加计划
    @Bind(R.id.tv_event_title)
    TextView tv_event_title;// 足迹事件
    @Bind(R.id.sv_event)
    ScrollView sv_event;
    @Bind(R.id.ll_event_plan)
    LinearLayout ll_event_plan;// 计划父布局

    /**
     * Event id read from the "id" extra; it is passed to the presenter to load plans and to add
     * one.
     */
    private String id;// id
    /**
     * Read from the "event" extra as a Serializable; if the extra is missing this stays null and
     * setEventRemindDetails leaves the header untouched.
     */
    private EventRemindList event;// 详情
    private EventRemindPresenter mEventRemindPresenter;// 数据处理中心

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        event = (EventRemindList) intent.getSerializableExtra("event");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("提醒详情")
                .setLineHeight(0)
                .setBackImage(R.drawable.back_white)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_event_remind_details);
    }

    @Override
    public void initView() {
        //设置item样式
        rv_event_plan.setLayoutManager(new LinearLayoutManager(mActivity));
        //设置item分割线
        rv_event_plan.addItemDecoration(new ListItemDecoration(mActivity));
        // Created here because addPlan, initData and every row listener dereference the presenter,
        // so none of them may run before initView.
        mEventRemindPresenter = new EventRemindPresenter(this);
        mEventRemindPresenter.initActivity(this);
        super.initView();
    }

    @Override
    protected void onDestroy() {
        // Guards the case where the activity is destroyed before initView created the presenter.
        if (mEventRemindPresenter != null) {
            mEventRemindPresenter.onDestory();
        }
        super.onDestroy();
    }

    @OnClick(R.id.tv_add_event_plan)
    public void addPlan(View view) {
        // The presenter adds a plan for this event id, and the resulting list comes back through
        // addEventRemindPlanSuccess.
        mEventRemindPresenter.addEventRemindPlan(id);
    }

    @OnCheckedChanged(R.id.cb_event_plan)
    public void showHidePlan(CompoundButton button, boolean isChecked) {
        // The plan container is shown only while the box is checked; GONE also removes it from the
        // layout, so the scroll content shrinks.
        if (isChecked) {
            ll_event_plan.setVisibility(View.VISIBLE);
        } else {
            ll_event_plan.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // If the box was unchecked, this fires showHidePlan through the bound listener, so the
        // plan container starts out visible.
        cb_event_plan.setChecked(true);
        // The header is filled from the object passed in the Intent, without a request; the plans
        // are fetched separately and arrive in setEventPlanList.
        setEventRemindDetails(event);
        mEventRemindPresenter.getEventPlanList(id);
    }

    @Override
    public void setEventRemindDetails(EventRemindDetails details) {
        if (details != null) {
            // An overdue event always gets a fixed grey background. Otherwise the event's own
            // colour is used only when it is non-empty; if it is empty, the image keeps what it
            // already shows.
            if (details.isOverTime) {
                iv_event_bg.setImageDrawable(new ColorDrawable(Color.parseColor("#d6d6d6")));
            } else {
                if (!TextUtils.isEmpty(details.Color)) {
                    iv_event_bg.setImageDrawable(new ColorDrawable(Color.parseColor(details.Color)));
                }
            }
            if (!TextUtils.isEmpty(details.Icon)) {
                // A value that already starts with "http" is loaded as a full URL, and any other
                // value is prefixed with API.IMAGE_URL. icon_event_default is handed to the loader
                // along with the address.
                if (details.Icon.startsWith("http") || details.Icon.startsWith("https")) {
                    BaseMyApplication.imageLoader.loadImage(details.Icon, iv_event_logo, R.drawable.icon_event_default);
                } else {
                    BaseMyApplication.imageLoader.loadImage(API.IMAGE_URL + details.Icon, iv_event_logo, R.drawable.icon_event_default);
                }
            }
            tv_event_title.setText(details.EvnentName);
            // ClendarType "1" selects the lunar text; any other value, including null, shows the
            // Gregorian date.
            if (TextUtils.equals(details.ClendarType, "1")) {
                tv_event_time.setText(details.NewLunarClendar);
            } else {
                try {
                    // Keeps the text before the first space and turns slashes into dashes, e.g.
                    // "A/B/C 10:00" becomes "A-B-C". A null value makes split throw, and the catch
                    // then shows the raw value.
                    tv_event_time.setText(details.GregorianCalendar.split(" ")[0].replaceAll("/", "-"));
                } catch (Exception e) {
                    tv_event_time.setText(details.GregorianCalendar);
                }
            }
            // For example, DaysRemaining 5 shows "还有 5 天".
            tv_event_day.setText("还有 " + details.DaysRemaining + " 天");
        }
    }

    /**
     * The one list shared by both adapters and the touch callback: drag swaps and delete removals
     * act on it in place.
     */
    private List<EventRemindPlan> plans;
    private EventRemindPlanAdapter adapter;

    @Override
    public void setEventPlanList(List<EventRemindPlan> list) {
        plans = list;
        // Each ListView row shows the plan name and sets its checkbox from IsDone == "1". Tapping
        // the checkbox asks the presenter to toggle the plan, and tapping delete closes the swipe
        // menu and asks the presenter to delete it by Id and row position.
        lv_event_plan.setAdapter(new ZmAdapter<EventRemindPlan>(mActivity, plans, R.layout.item_event_remind_plan) {
            @Override
            public void init(ZmHolder holder, final EventRemindPlan item, final int position) {
                final SwipeMenuDelLayout delLayout = (SwipeMenuDelLayout) holder.getView(R.id.delLayout);
                final CheckBox cb_plan_name = (CheckBox) holder.getView(R.id.cb_plan_name);// 计划名称
                final TextView tv_plan_delete = (TextView) holder.getView(R.id.tv_plan_delete);// 删除
                if (item != null) {
                    cb_plan_name.setChecked(TextUtils.equals(item.IsDone, "1"));
                    cb_plan_name.setText(item.Name);
                    cb_plan_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The CheckBox flips itself on click; editEventRemindPlanSuccess later
                            // sets it from the flipped IsDone.
                            mEventRemindPresenter.editEventRemindPlan(item.Id, item, cb_plan_name);
                        }
                    });
                    tv_plan_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delLayout.quickClose();
                            // The position is captured when the row is bound, and
                            // deleteEventRemindPlanSuccess removes that index from plans.
                            mEventRemindPresenter.deleteEventRemindPlan(item.Id, position);
                        }
                    });
                }
            }
        });

        // The RecyclerView gets its own adapter over the same list, so both views show the same
        // plans.
        adapter = new EventRemindPlanAdapter(mActivity, plans, R.layout.item_event_remind_plan);
        // A dragDirs of 0 turns dragging off; only a left swipe is handled, which routes to
        // swipeDeleteEventRemindPlan.
        setItemTouchHelper(0, ItemTouchHelper.LEFT);
        rv_event_plan.setAdapter(adapter);
        // The 500 ms delay lets the rebuilt rows lay out before the scroll view is reset to the
        // top.
        sv_event.postDelayed(new Runnable() {
            @Override
            public void run() {
                sv_event.scrollTo(0, 0);
            }
        }, 500l);
    }

    @Override
    public void deleteEventRemindPlanSuccess(int position) {
        // An index at or past the end is ignored. Otherwise the plan is removed, and both adapters
        // are rebuilt over the shortened list.
        if (plans != null && position < plans.size()) {
            plans.remove(position);
            setEventPlanList(plans);
        }
    }

    @Override
    public void addEventRemindPlanSuccess(List<EventRemindPlan> list) {
        setEventPlanList(list);
    }

    @Override
    public void editEventRemindPlanSuccess(EventRemindPlan item, CheckBox checkBox) {
        // Flips IsDone between "1" and "0"; any other value, null included, becomes "1". The
        // checkbox is then set to match the new value.
        if (TextUtils.equals(item.IsDone, "1")) {
            item.IsDone = "0";
        } else {
            item.IsDone = "1";
        }
        checkBox.setChecked(TextUtils.equals(item.IsDone, "1"));
    }

    /**
     * RecyclerView version of the ListView row binding, with the same listeners; it also lets the
     * row's floating layer slide past the side menu.
     */
    public class EventRemindPlanAdapter extends ZmRecyclerAdapter<EventRemindPlan> {

        public EventRemindPlanAdapter(Context context, List<EventRemindPlan> list, int res) {
            super(context, list, res);
        }

        @Override
        public void init(ZmRecyclerHolder holder, final EventRemindPlan item, final int position) {
            final SwipeMenuDelLayout delLayout = (SwipeMenuDelLayout) holder.getView(R.id.delLayout);
            delLayout.setOutOfMenuWidth(true); //设置浮层可移动出侧滑Menu
            final CheckBox cb_plan_name = (CheckBox) holder.getView(R.id.cb_plan_name);// 计划名称
            final TextView tv_plan_delete = (TextView) holder.getView(R.id.tv_plan_delete);// 删除
            if (item != null) {
                cb_plan_name.setChecked(TextUtils.equals(item.IsDone, "1"));
                cb_plan_name.setText(item.Name);
                cb_plan_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEventRemindPresenter.editEventRemindPlan(item.Id, item, cb_plan_name);
                    }
                });
                tv_plan_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delLayout.quickClose();
                        mEventRemindPresenter.deleteEventRemindPlan(item.Id, position);
                    }
                });
            }
        }
    }

    //设置拖拽和侧滑
    public void setItemTouchHelper(int dragDirs, int swipeDirs) {
        // Builds a SimpleCallback with the given drag and swipe directions. Every call attaches a
        // new ItemTouchHelper to rv_event_plan.
        ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
            //移动
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moving from 1 to 3 swaps (1,2) and then (2,3), so the dragged plan ends at 3 and
                // plans 2 and 3 each shift up one place. notifyItemMoved then animates the same
                // move.
                int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) { //分别把中间所有的item的位置上下交换
                        Collections.swap(plans, i, i + 1);//将两个位置的数据交换
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(plans, i, i - 1);
                    }
                }
                //将数据移动后，更新UI，使item更新并显示移动后的效果
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            //侧滑删除
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Only the plan's Id and position go to the presenter; plans itself is not changed
                // here.
                final int position = viewHolder.getAdapterPosition();
                mEventRemindPresenter.swipeDeleteEventRemindPlan(plans.get(position).Id, position);
            }

            //绘制拖动或侧滑中的item
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            //当有一个ViewHolder是出于选择状态，其回调到这里。
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                Log.i("info", "onSelectedChanged");
            }

            //回调到这里时已经是释放了item
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                Log.i("info", "clearView");
            }
        };
        // Attaching the helper starts touch handling on the RecyclerView with the callback above.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
        mItemTouchHelper.attachToRecyclerView(rv_event_plan);
    }
}
