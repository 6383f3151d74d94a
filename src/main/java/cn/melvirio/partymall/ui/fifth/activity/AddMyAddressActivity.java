/*
 * Collects a consignee name, phone, area and detailed address, then saves them. When the intent
 * carries an address, the form is prefilled and saving modifies that record by AddressId;
 * otherwise a new record is inserted for the user. The area is picked in three chained dialogs:
 * each pick stores a name and, for province and city, fetches the next level by the picked Id. A
 * saved reply sets RESULT_OK and closes the screen; validation, offline and server errors keep it
 * open with a message.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.MyAddressList;
import cn.melvirio.partymall.net.API;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * Adds an address (InsertAddress), or edits the one passed as "address" (ModifyAddress); the
 * province, city and district are picked in turn from Province, City and District.
 */
public class AddMyAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_address_name, et_address_phone, et_address_detail;
	private TextView tv_address_area;
	private MyAddressList address;// 编辑的地址，添加时为null
	/**
	 * Holds names, not ids: index 0 is the province, 1 the city and 2 the district.
	 */
	private String[] area = new String[3];// 省、市、区

	@Override
	public void initIntent(Intent intent) {
		address = (MyAddressList) intent.getSerializableExtra("address");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle(address == null ? "添加收货地址" : "编辑收货地址")
				.setBackImage(R.drawable.back_white)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_my_address);
	}

	@Override
	public void initView() {
		et_address_name = (EditText) findViewById(R.id.et_address_name);
		et_address_phone = (EditText) findViewById(R.id.et_address_phone);
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
		tv_address_area = (TextView) findViewById(R.id.tv_address_area);
		tv_address_area.setOnClickListener(this);
		findViewById(R.id.tv_address_save).setOnClickListener(this);
		super.initView();
	}

	@Override
	public void initData() {
		if (address != null) {
			et_address_name.setText(address.Name);
			et_address_phone.setText(address.Phone);
			et_address_detail.setText(address.DetailedAddress);
			// Prefilling all three names lets an edit be saved without picking the area again.
			area = new String[] { address.ProvinceName, address.CityName, address.DistrictName };
			tv_address_area.setText(area[0] + area[1] + area[2]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address_area:
			// Every tap restarts the chain at the province level.
			chooseArea(0, null);
			break;
		case R.id.tv_address_save:
			saveAddress();
			break;
		}
	}

	/**
	 * level 0 province, 1 city (of parentId), 2 district (of parentId).
	 */
	private void chooseArea(final int level, String parentId) {
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		String url = level == 0 ? API.Province : level == 1 ? API.City : API.District;
		// The province list is requested with no extra params; city uses ProvinceId and district
		// uses CityId, each set to the Id of the item picked one level up.
		Map<String, String> params = level == 0 ? API.getParams() : API.getParams(level == 1 ? "ProvinceId" : "CityId", parentId);
		ZmVolleyUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				AtyUtils.i("选择地区", json);
				if (!API.filterJson(json)) {
					API.showErrorMsg(mActivity, json);
					return;
				}
				// Items are kept as raw JSON objects, and only Name and Id are read; names stay in
				// server order, so which indexes list directly.
				final List<JSONObject> list = API.parseJson(json, JSONObject.class);
				String[] names = new String[list.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = list.get(i).getString("Name");
				}
				new AlertDialog.Builder(mActivity)
						.setTitle(level == 0 ? "选择省份" : level == 1 ? "选择城市" : "选择区县")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								JSONObject item = list.get(which);
								if (level == 0) {
									// A new province pick clears all three names and the label. If
									// the chain is then cancelled at the city dialog, area is
									// {province, null, null} and saving is refused.
									area = new String[3];
									tv_address_area.setText(null);
								}
								area[level] = item.getString("Name");
								// append builds the label in pick order with no separator, so it
								// ends up as the province, city and district names run together.
								tv_address_area.append(area[level]);
								if (level < 2) {
									// Each province or city pick starts the request for the next
									// level; a district pick ends the chain.
									chooseArea(level + 1, item.getString("Id"));
								}
							}
						}).show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("选择地区", error.toString());
				AtyUtils.showShort(mActivity, "获取地区失败，请稍后再试！", false);
			}
		}));
	}

	private void saveAddress() {
		if (AtyUtils.isTextEmpty(et_address_name)) {
			AtyUtils.showShort(mActivity, "请输入收货人姓名", false);
			return;
		}
		// The phone number must pass AtyUtils.isMobile, not just be non-empty.
		if (!AtyUtils.isMobile(AtyUtils.getText(et_address_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号码", false);
			return;
		}
		// Only the district is checked: levels fill in order and a province pick clears the rest,
		// so a chosen district means the province and city are set too.
		if (TextUtils.isEmpty(area[2])) {
			AtyUtils.showShort(mActivity, "请选择所在地区", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_address_detail)) {
			AtyUtils.showShort(mActivity, "请输入详细地址", false);
			return;
		}
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		Map<String, String> params;
		// An insert sends only UserId plus the fields; a modify also sends AddressId to choose the
		// record.
		if (address == null) {
			params = API.getParams("UserId", API.getUserId());
		} else {
			params = API.getParams("AddressId", address.Id);
			params.put("UserId", API.getUserId());
		}
		params.put("Name", AtyUtils.getText(et_address_name));
		params.put("Phone", AtyUtils.getText(et_address_phone));
		params.put("ProvinceName", area[0]);
		params.put("CityName", area[1]);
		params.put("DistrictName", area[2]);
		params.put("DetailedAddress", AtyUtils.getText(et_address_detail));
		// Both the reply path and the error path dismiss this loading view.
		showLoading("正在保存地址，请稍后...");
		ZmVolleyUtils.request(new ZmStringRequest(address == null ? API.InsertAddress : API.ModifyAddress, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						dismissLoading();
						AtyUtils.i("保存地址", json);
						if (API.filterJson(json)) {
							AtyUtils.showShort(mActivity, "保存地址成功", false);
							// The caller gets RESULT_OK with an empty Intent; the saved address is
							// not returned.
							setResult(RESULT_OK, new Intent());
							finish();
						} else {
							API.showErrorMsg(mActivity, json);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.i("保存地址", error.toString());
						AtyUtils.showShort(mActivity, "保存地址失败，请稍后再试！", false);
					}
				}));
	}
}
