/*
 * Shows one wish's details. The wish passed in the launching intent is copied into a WishDetails,
 * and setWishDetails fills the title, creation date, status icon and text, and the money and
 * duration lines from the status code. The three action views go through editWish, which finishes
 * the wish via WishPresenter, opens a share dialog or opens the record list, and ignores clicks
 * until details are set. When the presenter reports that finishing succeeded, the activity posts
 * the details on the event bus, returns RESULT_OK and closes.
 */
package cn.melvirio.partymall.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.dialog.ShareDialog;
import cn.melvirio.partymall.model.WishDayList;
import cn.melvirio.partymall.model.WishDetails;
import cn.melvirio.partymall.model.WishList;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.presenter.WishPresenter;
import cn.melvirio.partymall.view.IWishView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class WishDetailsActivity extends BaseActivity implements IWishView{
	private WishPresenter mWishPresenter;
	@Bind(R.id.tv_wish_finish)
	TextView tv_wish_finish;
	@Bind(R.id.tv_wish_time)
	TextView tv_wish_time;
	@Bind(R.id.tv_wish_money)
	TextView tv_wish_money;
	@Bind(R.id.tv_wish_state)
	TextView tv_wish_state;
	@Bind(R.id.iv_wish_bg)
	ImageView iv_wish_bg;
	@Bind(R.id.tv_wish_record)
	TextView tv_wish_record;
	@Bind(R.id.tv_wish_day)
	TextView tv_wish_day;
	@Bind(R.id.iv_wish_state)
	ImageView iv_wish_state;
	@Bind(R.id.tv_wish_send)
	TextView tv_wish_send;
	@Bind(R.id.tv_wish_title)
	TextView tv_wish_title;
	private WishDetails dataBean;
	private String id;
	private WishList wish;
	
	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		wish = (WishList) intent.getSerializableExtra("wish");
	}
	
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_wish_details);
	}
	
	@Override
	public void initView() {
		mWishPresenter = new WishPresenter(this);
		mWishPresenter.initActivity(this);
		super.initView();
	}
	
	@Override
	protected void onDestroy() {
		// Guarded because the presenter only exists once initView has run.
		if (mWishPresenter != null) {
			mWishPresenter.onDestory();
		}
		super.onDestroy();
	}
	
	@Override
	public void initData() {
		// Requires the wish extra to be present; its fields are copied straight into a WishDetails
		// and shown without going through the presenter.
		setWishDetails(new WishDetails(wish.Id, wish.Title, wish.Money, wish.GetMoney, wish.Status, wish.AddTime, wish.EndTime));
	}
	
	@OnClick({ R.id.tv_wish_finish, R.id.tv_wish_send, R.id.tv_wish_record})
	public void editWish(View view) {
		if (dataBean != null) {
			switch (view.getId()) {
			case R.id.tv_wish_finish:
				mWishPresenter.finishWish(dataBean.Id);
				break;
			case R.id.tv_wish_send:
				// The share dialog is created on first use and then reused; the link is the share
				// base URL with the wish id appended as the id query parameter.
				if (dialogShare == null) {
					dialogShare = new ShareDialog(mActivity);
				}
				dialogShare.showSendDialog(title, dataBean.Title, API.SHARE_URL_WISH + "?id=" + dataBean.Id);
				break;
			case R.id.tv_wish_record:
				// Passes the details under the key wish, which WishRecordListActivity reads back
				// as a Serializable.
				startActivity(new Intent(mActivity, WishRecordListActivity.class).putExtra("wish", dataBean));
				break;
			}
		}
	}
	
	@Override
	public void setWishDetails(WishDetails dataBean) {
		this.dataBean = dataBean;
		if (dataBean != null) {
			tv_wish_title.setText(dataBean.Title);
			tv_wish_time.setText(formatData(dataBean.AddTime) + "建立心愿");
			// Status codes are compared as strings: 1 shows amount, finish and send; 2 shows the
			// record link and duration; 3 and 4 show duration and the transferred amount; any
			// other value leaves these views untouched. Views are only made visible here, never
			// hidden.
			switch (dataBean.Status) {
			case "1":
				tv_wish_money.setText("¥ " + dataBean.Money + "元");
				tv_wish_money.setVisibility(View.VISIBLE);
				tv_wish_finish.setVisibility(View.VISIBLE);
				tv_wish_send.setVisibility(View.VISIBLE);
				iv_wish_state.setImageResource(R.drawable.icon_wish_ing);
				tv_wish_state.setText("心愿起航");
				break;
			case "2":
				tv_wish_record.setVisibility(View.VISIBLE);
				iv_wish_state.setImageResource(R.drawable.icon_wish_success);
				tv_wish_state.setText("心愿已完成");
				tv_wish_day.setText("历时" + AtyUtils.getTimeDifferenceDay(dataBean.AddTime, dataBean.EndTime) + "天");
				break;
			case "3":
			case "4":
				// 3 and 4 share this branch and are told apart by testing again for 3 when picking
				// the icon and text.
				iv_wish_state.setImageResource(TextUtils.equals(dataBean.Status, "3") ? R.drawable.icon_wish_finish : R.drawable.icon_wish_fail);
				tv_wish_state.setText(TextUtils.equals(dataBean.Status, "3") ? "心愿已终止" : "心愿失败");
				String day = TextUtils.equals(dataBean.Status, "3") ? AtyUtils.getTimeDifferenceDay(dataBean.AddTime, dataBean.EndTime) : AtyUtils.getTimeDifferenceDay(dataBean.AddTime, dataBean.EndTime);
				tv_wish_day.setText("历时" + day + "天，转入" + dataBean.GetMoney + "元");
				// An empty GetMoney counts as zero, so the record link appears only when a
				// positive amount was transferred.
				double edu = TextUtils.isEmpty(dataBean.GetMoney) ? 0 : Double.parseDouble(dataBean.GetMoney);
				if (edu > 0) {
					tv_wish_record.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	@Override
	public void addWishSuccess() {
		
	}

	@Override
	public void finishWishSuccess() {
		// Posting on the shared bus lets subscribers react to the finished wish, and RESULT_OK
		// reaches a caller that opened this screen for a result.
		BusProvider.getInstance().post(dataBean);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void setWishDayList(List<WishDayList> datas) {
		
	}
	
	private ShareDialog dialogShare;
	private String title = "你的小伙伴在派对猫许下了心愿，快去帮TA实现吧";
	
	private String formatData(String time) {
		// Starts from the input so that any parse failure, including a null time, returns the text
		// unchanged; only input in slash-separated date plus hour:minute:second form is reduced to
		// the date.
		String result = time;
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			SimpleDateFormat formatTo = new SimpleDateFormat("yyyy年MM月dd日");
			Date resultDate = formatFrom.parse(time);
			result = formatTo.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
