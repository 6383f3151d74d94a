/*
 * Connects the views of EventRemindDetailsActivity to its fields through ButterKnife. bind looks
 * up each required view by id in the source and casts it into the matching activity field. It also
 * attaches the two listeners that forward events to the activity's handler methods. unbind clears
 * the same fields again. bind must run before the activity reads any of these fields, and after
 * unbind they are null.
 */
package cn.melvirio.partymall.ui.third.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.melvirio.partymall.R;

public class EventRemindDetailsActivity$$ViewBinder<T extends EventRemindDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. findRequiredView fails when the id is absent, and
        // its description string names the field (and the method, where there is one) for the
        // error message.
        View view;
        view = finder.findRequiredView(source, R.id.tv_event_time, "field 'tv_event_time'");
        target.tv_event_time = finder.castView(view, R.id.tv_event_time, "field 'tv_event_time'");
        // This checkbox is both a field and the source of a checked-change handler, so the
        // listener goes on the same looked-up view.
        view = finder.findRequiredView(source, R.id.cb_event_plan, "field 'cb_event_plan' and method 'showHidePlan'");
        target.cb_event_plan = finder.castView(view, R.id.cb_event_plan, "field 'cb_event_plan'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1) {
                        // Passes both the button and its new checked state so showHidePlan can
                        // show or hide the plan container.
                        target.showHidePlan(p0, p1);
                    }
                });
        view = finder.findRequiredView(source, R.id.rv_event_plan, "field 'rv_event_plan'");
        target.rv_event_plan = finder.castView(view, R.id.rv_event_plan, "field 'rv_event_plan'");
        view = finder.findRequiredView(source, R.id.lv_event_plan, "field 'lv_event_plan'");
        target.lv_event_plan = finder.castView(view, R.id.lv_event_plan, "field 'lv_event_plan'");
        view = finder.findRequiredView(source, R.id.iv_event_logo, "field 'iv_event_logo'");
        target.iv_event_logo = finder.castView(view, R.id.iv_event_logo, "field 'iv_event_logo'");
        view = finder.findRequiredView(source, R.id.tv_event_day, "field 'tv_event_day'");
        target.tv_event_day = finder.castView(view, R.id.tv_event_day, "field 'tv_event_day'");
        view = finder.findRequiredView(source, R.id.iv_event_bg, "field 'iv_event_bg'");
        target.iv_event_bg = finder.castView(view, R.id.iv_event_bg, "field 'iv_event_bg'");
        view = finder.findRequiredView(source, R.id.tv_add_event_plan, "field 'tv_add_event_plan' and method 'addPlan'");
        target.tv_add_event_plan = finder.castView(view, R.id.tv_add_event_plan, "field 'tv_add_event_plan'");
        // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks before calling
        // doClick, so quick double taps do not ask for several new plans.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.addPlan(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_event_title, "field 'tv_event_title'");
        target.tv_event_title = finder.castView(view, R.id.tv_event_title, "field 'tv_event_title'");
        view = finder.findRequiredView(source, R.id.sv_event, "field 'sv_event'");
        target.sv_event = finder.castView(view, R.id.sv_event, "field 'sv_event'");
        view = finder.findRequiredView(source, R.id.ll_event_plan, "field 'll_event_plan'");
        target.ll_event_plan = finder.castView(view, R.id.ll_event_plan, "field 'll_event_plan'");
    }

    @Override
    public void unbind(T target) {
        // Clears all eleven fields set in bind, so the activity no longer references these views;
        // the listeners stay on the views themselves.
        target.tv_event_time = null;
        target.cb_event_plan = null;
        target.rv_event_plan = null;
        target.lv_event_plan = null;
        target.iv_event_logo = null;
        target.tv_event_day = null;
        target.iv_event_bg = null;
        target.tv_add_event_plan = null;
        target.tv_event_title = null;
        target.sv_event = null;
        target.ll_event_plan = null;
    }
}
