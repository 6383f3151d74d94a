/*
 * Connects AddInvitationActivity's annotated fields to the views in its layout and wires click and
 * check events to its handler methods. bind looks up each required view by id, casts it into the
 * matching field and attaches a listener where one is declared. unbind nulls the same fields
 * afterwards.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.melvirio.partymall.R;

/**
 * The binder sits in the activity's package, so it can assign the activity's package-private
 * fields directly.
 */
public class AddInvitationActivity$$ViewBinder<T extends cn.melvirio.partymall.ui.fifth.activity.AddInvitationActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// One variable is reused for every lookup. Each step pairs findRequiredView with castView,
		// and the description string names the field and method so a missing or wrongly typed view
		// can be reported.
		View view;
		view = finder.findRequiredView(source, R.id.tv_invitation_address, "field 'tv_invitation_address' and method 'chooseInvitationAddress'");
		target.tv_invitation_address = finder.castView(view, R.id.tv_invitation_address, "field 'tv_invitation_address'");
		// DebouncingOnClickListener absorbs rapid repeat taps before forwarding the view to the
		// activity's handler.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseInvitationAddress(v);
			}
		});
		view = finder.findRequiredView(source, R.id.et_invitation_content, "field 'et_invitation_content'");
		target.et_invitation_content = finder.castView(view, R.id.et_invitation_content, "field 'et_invitation_content'");
		// The checkbox is both a field and an event source, so it is bound first and then given a
		// checked-change listener.
		view = finder.findRequiredView(source, R.id.cb_invitation_date, "field 'cb_invitation_date' and method 'chooseInvitationDate'");
		target.cb_invitation_date = finder.castView(view, R.id.cb_invitation_date, "field 'cb_invitation_date'");
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton p0,
					boolean p1) {
				target.chooseInvitationDate(p0, p1);
			}
		});
		view = finder.findRequiredView(source, R.id.iv_invitation_bg, "field 'iv_invitation_bg'");
		target.iv_invitation_bg = finder.castView(view, R.id.iv_invitation_bg, "field 'iv_invitation_bg'");
		view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
		target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
		view = finder.findRequiredView(source, R.id.ll_invitation_vip, "field 'll_invitation_vip'");
		target.ll_invitation_vip = finder.castView(view, R.id.ll_invitation_vip, "field 'll_invitation_vip'");
		view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
		target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
		view = finder.findRequiredView(source, R.id.iv_invitation_image, "field 'iv_invitation_image' and method 'chooseInvitationImage'");
		target.iv_invitation_image = finder.castView(view, R.id.iv_invitation_image, "field 'iv_invitation_image'");
		// The image view and the text view at the next binding both call chooseInvitationImage, so
		// tapping either one opens the same image picker.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseInvitationImage(v);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
		target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
		// The music label is bound to chooseInvitationMusic, which opens a separate picker
		// activity.
		view = finder.findRequiredView(source, R.id.tv_invitation_music, "field 'tv_invitation_music' and method 'chooseInvitationMusic'");
		target.tv_invitation_music = finder.castView(view, R.id.tv_invitation_music, "field 'tv_invitation_music'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseInvitationMusic(v);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_invitation_image, "field 'tv_invitation_image' and method 'chooseInvitationImage'");
		target.tv_invitation_image = finder.castView(view, R.id.tv_invitation_image, "field 'tv_invitation_image'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseInvitationImage(v);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
		target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
		view = finder.findRequiredView(source, R.id.et_invitation_title, "field 'et_invitation_title'");
		target.et_invitation_title = finder.castView(view, R.id.et_invitation_title, "field 'et_invitation_title'");
	}

	/**
	 * Clears exactly the 13 fields that bind assigned. The listeners stay attached to the views
	 * themselves.
	 */
	@Override
	public void unbind(T target) {
		target.tv_invitation_address = null;
		target.et_invitation_content = null;
		target.cb_invitation_date = null;
		target.iv_invitation_bg = null;
		target.tv_content = null;
		target.ll_invitation_vip = null;
		target.tv_date = null;
		target.iv_invitation_image = null;
		target.tv_address = null;
		target.tv_invitation_music = null;
		target.tv_invitation_image = null;
		target.tv_title = null;
		target.et_invitation_title = null;
	}

}
