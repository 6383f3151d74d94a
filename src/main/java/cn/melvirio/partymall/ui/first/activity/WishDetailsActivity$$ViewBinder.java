/*
 * Wires WishDetailsActivity's ten view fields to the views of its layout and later drops those
 * references. bind looks up each view id through the Finder in the source, casts the view to the
 * field's type and stores it on the target. The finish, record and send views also get a click
 * listener that forwards to the activity's editWish. unbind clears the same fields, so they are
 * null until bind runs and again after unbind.
 */
package cn.melvirio.partymall.ui.first.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.melvirio.partymall.R;

public class WishDetailsActivity$$ViewBinder<T extends cn.melvirio.partymall.ui.first.activity.WishDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView fails
    // the same way if the view is not the field's type, so a layout missing any of these ids stops
    // binding.
    view = finder.findRequiredView(source, R.id.tv_wish_finish, "field 'tv_wish_finish' and method 'editWish'");
    target.tv_wish_finish = (TextView) finder.castView(view, R.id.tv_wish_finish, "field 'tv_wish_finish'");
    // The debouncing base class suppresses rapid repeated clicks; doClick passes the clicked view
    // on so editWish can tell the three buttons apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.editWish(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wish_time, "field 'tv_wish_time'");
    target.tv_wish_time = (TextView) finder.castView(view, R.id.tv_wish_time, "field 'tv_wish_time'");
    view = finder.findRequiredView(source, R.id.tv_wish_money, "field 'tv_wish_money'");
    target.tv_wish_money = (TextView) finder.castView(view, R.id.tv_wish_money, "field 'tv_wish_money'");
    view = finder.findRequiredView(source, R.id.tv_wish_state, "field 'tv_wish_state'");
    target.tv_wish_state = (TextView) finder.castView(view, R.id.tv_wish_state, "field 'tv_wish_state'");
    view = finder.findRequiredView(source, R.id.iv_wish_bg, "field 'iv_wish_bg'");
    target.iv_wish_bg = (ImageView) finder.castView(view, R.id.iv_wish_bg, "field 'iv_wish_bg'");
    // Gets the same field-and-click wiring as the finish view, so all three clickable views share
    // one handler.
    view = finder.findRequiredView(source, R.id.tv_wish_record, "field 'tv_wish_record' and method 'editWish'");
    target.tv_wish_record = (TextView) finder.castView(view, R.id.tv_wish_record, "field 'tv_wish_record'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.editWish(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wish_day, "field 'tv_wish_day'");
    target.tv_wish_day = (TextView) finder.castView(view, R.id.tv_wish_day, "field 'tv_wish_day'");
    view = finder.findRequiredView(source, R.id.iv_wish_state, "field 'iv_wish_state'");
    target.iv_wish_state = (ImageView) finder.castView(view, R.id.iv_wish_state, "field 'iv_wish_state'");
    view = finder.findRequiredView(source, R.id.tv_wish_send, "field 'tv_wish_send' and method 'editWish'");
    target.tv_wish_send = (TextView) finder.castView(view, R.id.tv_wish_send, "field 'tv_wish_send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.editWish(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wish_title, "field 'tv_wish_title'");
    target.tv_wish_title = (TextView) finder.castView(view, R.id.tv_wish_title, "field 'tv_wish_title'");
  }

  /**
   * Sets every bound field back to null; the click listeners added in bind stay attached to their
   * views.
   */
  @Override
  public void unbind(T target) {
    target.tv_wish_finish = null;
    target.tv_wish_time = null;
    target.tv_wish_money = null;
    target.tv_wish_state = null;
    target.iv_wish_bg = null;
    target.tv_wish_record = null;
    target.tv_wish_day = null;
    target.iv_wish_state = null;
    target.tv_wish_send = null;
    target.tv_wish_title = null;
  }
}
