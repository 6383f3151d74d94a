/*
 * Lets the user pick a city and address for an invitation, then hands the chosen place back to the
 * caller. initIntent fills the fields from the values passed in. Each successful location fix in
 * onLocationSuccess then overwrites the city and coordinates, and fills in the address only while
 * the address box is empty. Tapping the title-bar menu runs chooseAddress, which rejects an empty
 * address and otherwise returns all five values with RESULT_OK.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BMapLocationActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 选择邀请函的地点：从当前的选择开始，定位成功后取定位的城市、经纬度（地址为空时也取定位的地址），
 * 确定后返回 city、address、details、latitude、longitude。
 */
public class ChooseAddressActivity extends BMapLocationActivity {

	private TextView tv_choose_city;
	private EditText et_choose_address, et_choose_details;
	/**
	 * These values are what chooseAddress returns. They start from the intent and are replaced by
	 * every location fix, so the returned coordinates follow the last fix even when the user typed
	 * a different address.
	 */
	private String city;
	private double latitude, longitude;

	@Override
	public void initIntent(Intent intent) {
		city = intent.getStringExtra("city");
		// Missing coordinates default to 0, and 0 is what gets returned if no fix arrives before
		// the user confirms.
		latitude = intent.getDoubleExtra("latitude", 0);
		longitude = intent.getDoubleExtra("longitude", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setTitle("选择地址")
		.setBackImage(R.drawable.back_white)
		.setMenuText("确定")
		.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

			@Override
			public void onClickMenu(View v) {
				chooseAddress();
			}
		}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_choose_address);
		tv_choose_city = (TextView) findViewById(R.id.tv_choose_city);
		et_choose_address = (EditText) findViewById(R.id.et_choose_address);
		et_choose_details = (EditText) findViewById(R.id.et_choose_details);
	}

	@Override
	public void initData() {
		tv_choose_city.setText(city);
		// Address and details are read straight from the intent rather than stored in fields,
		// because the EditTexts hold them from here on.
		et_choose_address.setText(getIntent().getStringExtra("address"));
		et_choose_details.setText(getIntent().getStringExtra("details"));
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		city = location.getCity();
		latitude = locData.latitude;
		longitude = locData.longitude;
		tv_choose_city.setText(city);
		// Only an empty address box is filled from the fix, so text that was passed in or typed is
		// never replaced by later fixes.
		if (AtyUtils.isTextEmpty(et_choose_address)) {
			et_choose_address.setText(location.getAddrStr());
		}
	}

	private void chooseAddress() {
		if (AtyUtils.isTextEmpty(et_choose_address)) {
			AtyUtils.showShort(mActivity, "请选择地址", false);
			return;
		}
		setResult(Activity.RESULT_OK, new Intent()
		.putExtra("city", city)
		.putExtra("address", AtyUtils.getText(et_choose_address))
		.putExtra("details", AtyUtils.getText(et_choose_details))
		.putExtra("latitude", latitude)
		.putExtra("longitude", longitude));
		finish();
	}
}
