/*
 * Shows one product's detail screen and lets the user collect it, add it to the cart, buy it or
 * exchange it. initData first resets the views with setData(null), then sends three Volley
 * requests: the goods detail fills dataBean through setData, the user record fills user, and the
 * special-sale time window fills aboutUs and starts a one-second countdown. Click handlers open a
 * GoodStandardDialog in one of four modes. Its callback getGoodStandard either posts to the
 * add-to-cart endpoint or builds a one-item cart and opens ConfirmOrderActivity. The two public
 * static prices are never assigned in this class and stay 0.0 unless other code sets them.
 */
package cn.melvirio.partymall.ui.first.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.AboutUs;
import cn.melvirio.partymall.bean.GoodsDetails;
import cn.melvirio.partymall.bean.MyAddressList;
import cn.melvirio.partymall.bean.ShoppingCartBean;
import cn.melvirio.partymall.bean.UserInfo;
import cn.melvirio.partymall.chat.ChatActivity;
import cn.melvirio.partymall.dialog.GoodStandardDialog;
import cn.melvirio.partymall.dialog.NoMemberPromptDialog;
import cn.melvirio.partymall.listener.UrlShufflingFigureHolder;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.FifthFragment;
import cn.melvirio.partymall.ui.fifth.activity.MemberCenterActivity;
import cn.melvirio.partymall.ui.fifth.activity.MemberPayActivity;
import cn.melvirio.partymall.ui.fifth.fragment.CollectGoodsListFragment;
import cn.melvirio.partymall.ui.fourth.FourthFragment2;
import cn.melvirio.partymall.ui.fourth.activity.ShoppingCarActivity;
import cn.melvirio.partymall.ui.second.activity.ConfirmOrderActivity;
import cn.melvirio.partymall.widget.TuanCountDownView;
import cn.melvirio.partymall.widget.shuffling.figure.ShufflingFigure;
import cn.melvirio.partymall.widget.shuffling.holder.ShufflingFigureHolder;
import cn.melvirio.partymall.widget.shuffling.holder.ShufflingFigureHolderCreator;
import cn.melvirio.partymall.widget.shuffling.listener.OnShufflingFigureItemClickListener;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, GoodStandardDialog.OnGoodStandardListener {
	/**
	 * Filled by getAboutUs from the first record returned; the start, end and server times are
	 * copied out of it, and showIsMemberDialog reads its MembershipPrice.
	 */
	private AboutUs aboutUs;
	/**
	 * Stays null until the user request succeeds; the buy checks then fall back to API.isMember().
	 */
	private UserInfo user;

	/**
	 * Order-total threshold used by getGoodStandard: a direct-buy total below it is charged
	 * kuaidiPrice, and any total at or above it ships for 0.0. It also appears in the promotion
	 * text for IsSpecial "1" and "2".
	 */
	public static double salesPromotionPrice;// 满足免运费，送猫砂的价格
	/**
	 * Shipping fee shown for IsSpecial "1" and "2", and passed to ConfirmOrderActivity when a
	 * direct-buy total falls below salesPromotionPrice.
	 */
	public static double kuaidiPrice;

	private TextView tv_goods_collect;
	private TextView tv_goods_chat;
	private TextView tv_goods_car;
	private TextView tv_goods_buy;
	private ImageView iv_goods_back;
	private ImageView iv_goods_car;

	private ScrollView mScrollView;
	private ShufflingFigure<String> mShufflingFigure;
	private TextView tv_goods_name;// 商品名称
	private TextView tv_goods_price;
	private TextView tv_cat_sand_number;// 猫砂数量
	private TextView tv_goods_member_price;
	private TextView tv_goods_sales_promotion;
	private TextView tv_goods_standard;
	private TextView tv_tejia_goods_IsCustomized;
	private TextView tv_goods_IsCustomized;
	private TextView tv_mao_sha_goods_IsCustomized;
	private TextView tv_out_of_time_goods_price;// 特价商品没有过期前显示的原价
	private TextView tv_out_of_goods_price;// 过期后显示的正常售卖的商品价格
	private TextView tv_address;
	private TextView tv_exchange;// 兑换猫砂
	private ImageView iv_goods_standard;
	private ImageView iv_address_choose;
	private TextView tv_goods_kuaidi_price;
	private LinearLayout ll_goods_content_images;
	private LinearLayout ll_goods_price;
	private LinearLayout ll_address;
	private LinearLayout ll_maosha;
	private LinearLayout ll_out_of_price;
	private LinearLayout ll_goods_sales_promotion;

	private TuanCountDownView tv_count_down_time;

	/**
	 * Replaced by dataBean.Id once the detail loads; the collect and cart requests send whichever
	 * value it holds at that time.
	 */
	private String id;// 商品id
	/**
	 * Each stock extra is compared with one fixed string in setData: Stock1 with "1", Stock2 with
	 * "2" and Stock3 with "3". A missing extra is null, never matches, and leaves iv_goods_over
	 * hidden.
	 */
	private String Stock1;// 商品的库存
	private String Stock2;// 商品的库存
	private String Stock3;// 猫砂的库存
	/**
	 * These three times are strings in "yyyy/MM/dd HH:mm:ss" form from the server. The countdown
	 * moves SystemTime forward one second per tick, so it follows the server clock rather than the
	 * device clock.
	 */
	private String SpecialEndTime;
	private String SpecialStartTime;
	private String SystemTime;
	/**
	 * getDownTime replaces this handler each time it runs, after clearing the pending tick of the
	 * old one, so at most one countdown loop posts messages.
	 */
	private Handler handler;
	private GoodStandardDialog dialogStandard;

	/**
	 * When true, the cart icon returns RESULT_OK and closes this screen instead of opening another
	 * cart screen.
	 */
	private boolean isFromCar;// 是否从购物车跳到商品详情的

	private NoMemberPromptDialog dialog;
	/**
	 * Null until the address picker (request code 1) returns a value. It is passed as-is to
	 * ConfirmOrderActivity.
	 */
	private MyAddressList addressList;
	private WebView webview;

	private ImageView iv_goods_over;

	private View line1, line2, line3, line4, line5, line6;
	private LinearLayout ll1;
	private LinearLayout ll_goods_bottom;

	/**
	 * Reads the launch extras; an absent isFromCar extra defaults to false.
	 */
	@Override
	public void initIntent(Intent intent) {
		super.initIntent(intent);
		id = intent.getStringExtra("id");
		Stock1 = intent.getStringExtra("Stock1");
		Stock2 = intent.getStringExtra("Stock2");
		Stock3 = intent.getStringExtra("Stock3");
		isFromCar = intent.getBooleanExtra("isFromCar", false);
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_goods_details);
	}

	/**
	 * Binds every view once and wires the clicks to onClick. dialogStandard gets this activity as
	 * its listener, so whatever the user picks in it comes back through getGoodStandard.
	 */
	@Override
	public void initView() {
		ll_goods_bottom = (LinearLayout) findViewById(R.id.ll_goods_bottom);
		tv_goods_collect = (TextView) findViewById(R.id.tv_goods_collect);
		tv_goods_chat = (TextView) findViewById(R.id.tv_goods_chat);
		tv_goods_chat.setOnClickListener(this);
		tv_goods_car = (TextView) findViewById(R.id.tv_goods_car);
		tv_goods_buy = (TextView) findViewById(R.id.tv_goods_buy);
		iv_goods_back = (ImageView) findViewById(R.id.iv_goods_back);
		iv_goods_car = (ImageView) findViewById(R.id.iv_goods_car);

		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		mShufflingFigure = (ShufflingFigure<String>) findViewById(R.id.mShufflingFigure);
		iv_goods_over = (ImageView) findViewById(R.id.iv_goods_over);
		ll_out_of_price = (LinearLayout) findViewById(R.id.ll_out_of_price);
		tv_out_of_goods_price = (TextView) findViewById(R.id.tv_out_of_goods_price);
		tv_out_of_time_goods_price = (TextView) findViewById(R.id.tv_out_of_time_goods_price);
		tv_count_down_time = (TuanCountDownView) findViewById(R.id.tv_count_down_time);

		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_cat_sand_number = (TextView) findViewById(R.id.tv_cat_sand_number);
		tv_goods_member_price = (TextView) findViewById(R.id.tv_goods_member_price);
		tv_goods_sales_promotion = (TextView) findViewById(R.id.tv_goods_sales_promotion);
		tv_goods_standard = (TextView) findViewById(R.id.tv_goods_standard);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		iv_goods_standard = (ImageView) findViewById(R.id.iv_goods_standard);
		iv_address_choose = (ImageView) findViewById(R.id.iv_address_choose);
		tv_goods_kuaidi_price = (TextView) findViewById(R.id.tv_goods_kuaidi_price);
		ll_goods_content_images = (LinearLayout) findViewById(R.id.ll_goods_content_images);
		ll_goods_sales_promotion = (LinearLayout) findViewById(R.id.ll_goods_sales_promotion);
		ll_goods_price = (LinearLayout) findViewById(R.id.ll_goods_price);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_maosha = (LinearLayout) findViewById(R.id.ll_maosha);
		tv_tejia_goods_IsCustomized = (TextView) findViewById(R.id.tv_tejia_goods_IsCustomized);
		tv_goods_IsCustomized = (TextView) findViewById(R.id.tv_goods_IsCustomized);
		tv_mao_sha_goods_IsCustomized = (TextView) findViewById(R.id.tv_mao_sha_goods_IsCustomized);

		webview = (WebView) findViewById(R.id.webview);

		ll1 = (LinearLayout) findViewById(R.id.ll1);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);
		line5 = findViewById(R.id.line5);
		line6 = findViewById(R.id.line6);

		iv_goods_back.setOnClickListener(this);
		iv_goods_car.setOnClickListener(this);
		tv_goods_car.setOnClickListener(this);
		iv_goods_standard.setOnClickListener(this);
		iv_address_choose.setOnClickListener(this);

		dialogStandard = new GoodStandardDialog(mActivity);
		dialogStandard.setOnGoodStandardListener(this);
		tv_goods_buy.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		tv_goods_collect.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Resets every label to its placeholder before the request, so a reload (after login or a
		// membership change) never shows the previous product's values while loading.
		setData(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取商品详情，请稍后...");
			// UserId is sent with the goods id, so the returned IsCollection reflects the current
			// user.
			Map<String, String> params = API.getParams("GoodsId", id);
			params.put("UserId", API.getUserId());
			ZmVolleyUtils.request(new ZmStringRequest(API.GoodsDetail, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("商品详情", response);
					if (API.filterJson(response)) {
						List<GoodsDetails> dataList = API.parseJson(response, GoodsDetails.class);
						// Only the first parsed record is displayed.
						setData(dataList.get(0));
					} else {
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("商品详情", error.toString());
					AtyUtils.showShort(mActivity, "获取商品详情失败，请稍后再试！", false);
				}

			}));
		} else {
			// When offline, only the detail request is replaced by the network prompt. getUserInfo
			// and getAboutUs below still run, and each checks connectivity and skips quietly.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
		// These requests run in parallel with the detail request, and their responses can arrive
		// in any order. A tap on buy before the user record arrives therefore relies on
		// API.isMember().
		getUserInfo();
		getAboutUs();
	}

	/**
	 * Fetches the special-sale window. It runs once from initData and again from the countdown
	 * handler whenever the countdown reaches its target, so each phase change reloads fresh times
	 * and restarts the countdown through isShowTime. An empty list leaves the old times and the
	 * old loop in place, and a failure is only logged.
	 */
	private void getAboutUs() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams();
			AtyUtils.i("获取特价商品倒计时", params.toString());
			ZmVolleyUtils.request(new ZmStringRequest(API.AboutUs, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取特价商品倒计时", response);
					List<AboutUs> dataList = API.parseJson(response, AboutUs.class);
					if (!dataList.isEmpty()) {
						aboutUs = dataList.get(0);
						SpecialStartTime = aboutUs.SpecialStartTime;
						SpecialEndTime = aboutUs.SpecialEndTime;
						SystemTime = aboutUs.SystemTime;
						isShowTime();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取特价商品倒计时", error);
				}

			}));
		}
	}

	/**
	 * Picks the countdown phase from server time. If the start is still ahead, type 1 counts to
	 * the start; else if the end is ahead, type 2 shows the view and counts to the end; else type
	 * 3 draws one frame. Example: SystemTime 10:00:00, start 12:00:00 on the same day gives dt1 =
	 * 7,200,000 ms, so type 1. Only type 2 changes the view's visibility.
	 */
	protected void isShowTime() {
		long dt1 = getTimeDifferenceSeconds(SystemTime, SpecialStartTime);
		if (dt1 > 0) {
			type = 1;
			getDownTime();
		} else {
			long dt2 = getTimeDifferenceSeconds(SystemTime, SpecialEndTime);
			if (dt2 > 0) {
				type = 2;
				tv_count_down_time.setVisibility(View.VISIBLE);
				getDownTime();
			} else {
				type = 3;
				getDownTime();
			}
		}
	}

	/**
	 * 
	 * @param start_time
	 *            开始的
	 * @param end_time
	 *            结束的
	 * @return 时间差（毫秒），不大于0时返回0
	 */
	public static long getTimeDifferenceSeconds(String start_time, String end_time) {
		// Returns end minus start in milliseconds, not seconds, and returns 0 when the difference
		// is zero or negative or either string fails to parse. Example: 10:00:00 to 10:00:05 on
		// the same day gives 5000; swapping the two gives 0. Callers only test the result for > 0.
		long seconds = 0;
		try {
			// The pattern must match the server's strings exactly, including the slashes; anything
			// else throws, is caught, and yields 0.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date_start = dateFormat.parse(start_time);
			Date date_end = dateFormat.parse(end_time);
			long diff = date_end.getTime() - date_start.getTime();
			if (diff > 0) {
				seconds = diff;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return seconds;
	}

	/**
	 * Countdown phase (1, 2 or 3), written by isShowTime and read on every tick.
	 */
	private int type;

	/**
	 * Starts a countdown loop on a Handler bound to the calling thread's looper. The first tick is
	 * sent immediately, and each later tick is posted from inside handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	private void getDownTime() {
		if (handler != null) {
			// Clears the old handler's pending tick before replacing it, so a restart from
			// getAboutUs cannot leave two loops each advancing SystemTime.
			handler.removeMessages(0);
		}
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						Date data = dateFormat2.parse(SystemTime);
						// Advances the server clock by one second and formats it back, so the
						// equality checks below compare strings in the same format. Example:
						// "…10:59:59" becomes "…11:00:00"; if that equals SpecialStartTime, no
						// tick is posted and getAboutUs reloads the window.
						SystemTime = dateFormat2.format(new Date(data.getTime() + 1000));

						if (type == 1) {
							tv_count_down_time.setTimeText(SystemTime, SpecialStartTime);
							// The comparison is on text, so the loop stops only when the formatted
							// time matches the target string character for character.
							if (TextUtils.equals(SystemTime, SpecialStartTime)) {
								getAboutUs();
							} else {
								handler.sendEmptyMessageDelayed(0, 1000);
							}
						} else if (type == 2) {
							tv_count_down_time.setTimeText(SystemTime, SpecialEndTime);
							if (TextUtils.equals(SystemTime, SpecialEndTime)) {
								getAboutUs();
							} else {
								handler.sendEmptyMessageDelayed(0, 1000);
							}
						} else if (type == 3) {
							// Type 3 posts no follow-up tick, so this single draw is the last one.
							tv_count_down_time.setTimeText(SystemTime, SpecialEndTime);
						}
					} catch (Exception e) {
						// A parse failure posts no further message and ends the loop.
						e.printStackTrace();
					}
					break;
				}
			}
		};
		handler.sendEmptyMessage(0);
	}

	/**
	 * Stores the first user record on success. A failed or filtered response leaves user
	 * unchanged.
	 */
	private void getUserInfo() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			AtyUtils.i("获取用户信息", params.toString());
			ZmVolleyUtils
					.request(new ZmStringRequest(API.GetUserInfo, params, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取用户信息", response);
							if (API.filterJson(response)) {
								List<UserInfo> dataList = API.parseJson(response, UserInfo.class);
								user = dataList.get(0);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取用户信息", error);
						}

					}));
		}
	}

	/**
	 * The product currently shown. It is null until the detail arrives, and every click that needs
	 * it checks for null first.
	 */
	private GoodsDetails dataBean;

	// 设置显示的信息
	private void setData(GoodsDetails dataBean) {
		// Clears every product field first and then fills them from dataBean; a null argument
		// performs only the clearing. Prices are written twice: first from the goods-level
		// OldPrice and Price, then overwritten from the first item's first standard if one exists.
		this.dataBean = dataBean;
		mShufflingFigure.setVisibility(View.GONE);
		tv_goods_name.setText(null);
		tv_goods_price.setText("¥ 0.00");
		tv_goods_member_price.setText(SpannableStringUtils.getBuilder("会员价").setForegroundColor(getResources().getColor(R.color.colorTextHint)).append("￥0.00")
				.setForegroundColor(getResources().getColor(R.color.colorTheme)).create());
		tv_goods_sales_promotion.setText(null);
		tv_goods_standard.setText(null);
		tv_goods_kuaidi_price.setText(null);
		tv_out_of_goods_price.setText(null);
		tv_out_of_time_goods_price.setText(null);
		// setFlags replaces the paint's whole flag set with strike-through alone.
		tv_out_of_time_goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_cat_sand_number.setText(null);
		tv_address.setText(null);
		ll_goods_content_images.setVisibility(View.GONE);
		// The container is hidden and emptied here, and nothing in this class refills it.
		ll_goods_content_images.removeAllViews();
		if (dataBean != null) {
			id = dataBean.Id;
			final List<String> list = new ArrayList<>();
			if (dataBean.ImageList != null && dataBean.ImageList.size() > 0) {
				for (int i = 0; i < dataBean.ImageList.size(); i++) {
					// Values that already start with "http" are used unchanged; every other value
					// is treated as a path and prefixed with API.IMAGE_URL.
					if (dataBean.ImageList.get(i).Image.startsWith("http") || dataBean.ImageList.get(i).Image.startsWith("https")) {
						list.add(dataBean.ImageList.get(i).Image);
					} else {
						list.add(API.IMAGE_URL + dataBean.ImageList.get(i).Image);
					}
				}
			}
			// Three separate checks, one per IsSpecial value; at most one can match a product.
			// Only goods with IsCustomized "0" and the matching stock extra get the overlay, and
			// setData never hides it again.
			if (TextUtils.equals(dataBean.IsSpecial, "1") && TextUtils.equals(dataBean.IsCustomized, "0")) {
				if (TextUtils.equals(Stock1, "1")) {
					iv_goods_over.setVisibility(View.VISIBLE);
					iv_goods_over.setImageResource(R.drawable.goods_over);
				}
			}if (TextUtils.equals(dataBean.IsSpecial, "2") && TextUtils.equals(dataBean.IsCustomized, "0")) {
				if (TextUtils.equals(Stock2, "2")) {
					iv_goods_over.setVisibility(View.VISIBLE);
					iv_goods_over.setImageResource(R.drawable.goods_over1);
				}
			}if (TextUtils.equals(dataBean.IsSpecial, "3") && TextUtils.equals(dataBean.IsCustomized, "0")){
				if (TextUtils.equals(Stock3, "3")) {
					iv_goods_over.setVisibility(View.VISIBLE);
					iv_goods_over.setImageResource(R.drawable.goods_over1);
				}
			}

			// The banner is shown only when there is at least one image. A tap opens the full-size
			// viewer at the tapped position, with the whole list passed as a JSON string, and the
			// banner turns every 5000 ms.
			if (list.size() > 0) {
				mShufflingFigure.setVisibility(View.VISIBLE);
				mShufflingFigure.setPages(new ShufflingFigureHolderCreator<ShufflingFigureHolder<String>>() {
					@Override
					public ShufflingFigureHolder<String> createHolder() {
						return new UrlShufflingFigureHolder(mShufflingFigure);
					}

				}, list);

				mShufflingFigure.setOnItemClickListener(new OnShufflingFigureItemClickListener() {
					@Override
					public void onItemClick(int postion) {
						startActivity(new Intent(mActivity, ShowBigImageListActivity.class).putExtra("page", postion).putExtra("ImageList",
								JSON.toJSONString(list)));
					}
				});
				mShufflingFigure.startTurning(5000);
			}

			if (dataBean.Remark != null) {
				// Remark is base64-decoded to HTML. The prepended style stops images from
				// overflowing the WebView width, and API.IP as base URL lets relative links in the
				// HTML resolve.
				webview.loadDataWithBaseURL(API.IP,
						"<style> img { max-width:100% ; height:auto;}  </style>" + AtyUtils.base64ToText(dataBean.Remark, false), "text/html", "UTF-8",
						null);
			}

			// Each case sets the visibility of a different group of sections. An IsSpecial value
			// outside "1" to "3" matches no case, so the sections keep their previous visibility.
			switch (dataBean.IsSpecial) {
			case "1":
				//特价商品
				ll_maosha.setVisibility(View.GONE);
				tv_cat_sand_number.setVisibility(View.GONE);
				ll_address.setVisibility(View.GONE);
				ll_goods_price.setVisibility(View.GONE);
				ll_out_of_price.setVisibility(View.VISIBLE);
				ll_goods_sales_promotion.setVisibility(View.VISIBLE);
				tv_goods_sales_promotion.setText("满" + salesPromotionPrice + "免运费，送猫砂");
				tv_goods_car.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				line6.setVisibility(View.GONE);
				tv_goods_kuaidi_price.setText("在线支付运费" + kuaidiPrice);
				// INVISIBLE rather than GONE keeps the badge's space in the layout when
				// IsCustomized is "0".
				tv_tejia_goods_IsCustomized.setVisibility(TextUtils.equals(dataBean.IsCustomized, "0") ? View.INVISIBLE : View.VISIBLE);
				tv_tejia_goods_IsCustomized.setText("订制期" + dataBean.CustomizedDays + "天");
				break;
			case "2"://正常售卖的商品
				ll_maosha.setVisibility(View.GONE);
				tv_cat_sand_number.setVisibility(View.GONE);
				ll_address.setVisibility(View.GONE);
				ll_out_of_price.setVisibility(View.GONE);
				ll_goods_price.setVisibility(View.VISIBLE);
				line6.setVisibility(View.VISIBLE);
				ll_goods_sales_promotion.setVisibility(View.VISIBLE);
				tv_goods_kuaidi_price.setText("在线支付运费" + kuaidiPrice);
				ll_goods_sales_promotion.setVisibility(View.VISIBLE);
				tv_goods_sales_promotion.setText("满" + salesPromotionPrice + "免运费，送猫砂");
				tv_goods_IsCustomized.setVisibility(TextUtils.equals(dataBean.IsCustomized, "0") ? View.INVISIBLE : View.VISIBLE);
				tv_goods_IsCustomized.setText("订制期" + dataBean.CustomizedDays + "天");
				break;
			case "3":
				// 猫砂商品
				ll_maosha.setVisibility(View.VISIBLE);
				ll_out_of_price.setVisibility(View.GONE);
				ll_goods_price.setVisibility(View.GONE);
				ll_goods_sales_promotion.setVisibility(View.GONE);
				tv_cat_sand_number.setVisibility(View.VISIBLE);
				ll_address.setVisibility(View.VISIBLE);
				ll1.setVisibility(View.GONE);
				tv_exchange.setVisibility(View.VISIBLE);
				line4.setVisibility(View.VISIBLE);
				line6.setVisibility(View.GONE);
				tv_goods_kuaidi_price.setText("免运费");
				// For this type, Price is shown as an amount of cat litter, not money, and
				// shipping reads as free.
				tv_cat_sand_number.setText(dataBean.Price + "猫砂");
				AtyUtils.i("是否定制", dataBean.IsCustomized);
				tv_mao_sha_goods_IsCustomized.setVisibility(TextUtils.equals(dataBean.IsCustomized, "0") ? View.INVISIBLE : View.VISIBLE);
				tv_mao_sha_goods_IsCustomized.setText("订制期" + dataBean.CustomizedDays + "天");
				break;
			}

			tv_goods_name.setText(dataBean.GoodsName);
			tv_out_of_goods_price.setText("￥" + dataBean.Price);
			// 原价
			tv_out_of_time_goods_price.setText("￥" + dataBean.OldPrice);
			tv_goods_price.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f).append(dataBean.OldPrice).create());
			tv_goods_member_price.setText(SpannableStringUtils.getBuilder("会员价").setProportion(0.8f).setForegroundColor(getResources().getColor(R.color.colorTextHint))
					.append("￥" + dataBean.Price).setForegroundColor(getResources().getColor(R.color.colorTheme)).create());

			// The first item and its first standard become the default choice; their Price and
			// SalePrice replace the goods-level prices. Example: a standard with Price "99" and
			// SalePrice "89" shows "￥99" and "会员价￥89".
			if (dataBean.Item != null && dataBean.Item.size() > 0) {
				String itemName = dataBean.Item.get(0).ItemName;
				if (dataBean.Item.get(0).Standard != null && dataBean.Item.get(0).Standard.size() > 0) {
					GoodsDetails.Item.Standard standard = dataBean.Item.get(0).Standard.get(0);
					String standardName = standard.StandardName;
					tv_goods_standard.setText(itemName + "," + standardName);
					tv_goods_price.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f).append(standard.Price).create());
					tv_goods_member_price.setText(SpannableStringUtils.getBuilder("会员价").setProportion(0.8f).setForegroundColor(getResources().getColor(R.color.colorTextHint))
							.append("￥" + standard.SalePrice).setForegroundColor(getResources().getColor(R.color.colorTheme)).create());
				}
			} else {
				tv_goods_standard.setText("");
				tv_goods_price.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f).append(dataBean.OldPrice).create());
				tv_goods_member_price.setText(SpannableStringUtils.getBuilder("会员价").setProportion(0.8f).setForegroundColor(getResources().getColor(R.color.colorTextHint))
						.append("￥" + dataBean.Price).setForegroundColor(getResources().getColor(R.color.colorTheme)).create());
			}

			// Sets the initial star icon; toCollectGoods later flips it together with
			// dataBean.IsCollection.
			if (dataBean.IsCollection.equals("1")) {
				tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_goods_collect_selected), null, null);
			} else {
				tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_goods_collect_normal), null, null);
			}
		}
	}

	/**
	 * Most buttons require login and loaded data; a tap before the detail arrives does nothing.
	 * The dialog modes are 1 for the cart button, 2 for buy, 3 for exchange, and for the spec icon
	 * a mode chosen from IsSpecial.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exchange:
			if (isLogin()) {
				if (dataBean != null) {
					dialogStandard.showGoodStandardDialog(3, dataBean, null, null);
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_goods_collect:
			if (isLogin()) {
				if (dataBean != null) {
					// Passes true to collect when IsCollection is not "1", and false to remove the
					// collection otherwise.
					toCollectGoods(TextUtils.equals(dataBean.IsCollection, "1") ? false : true);
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_goods_chat:
			if (isLogin()) {
				if (dataBean != null) {
					ChatActivity.navToKefu(mActivity);
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_goods_car:
			if (isLogin()) {
				if (dataBean != null) {
					dialogStandard.showGoodStandardDialog(1, dataBean, null, null);
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.tv_goods_buy:
			if (isLogin()) {
				if (dataBean != null) {
					// Special goods ("1") need membership. The fetched user's IsMember decides
					// when it is loaded; otherwise API.isMember() does. Non-members see the
					// membership prompt instead of the spec dialog.
					if (TextUtils.equals(dataBean.IsSpecial, "1") && (user == null ? !API.isMember() : user.IsMember.equals("0"))) {
						AtyUtils.i("商品类型", dataBean.IsSpecial);
						showIsMemberDialog();
					} else {
						dialogStandard.showGoodStandardDialog(2, dataBean, null, null);
					}
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.iv_goods_back:
			finish();
			break;
		case R.id.iv_goods_car:
			if (isFromCar) {
				// 如果是从购物车界面过来的，则直接返回，否则跳转到购物车界面
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			} else {
				startActivity(new Intent(mActivity, ShoppingCarActivity.class).putExtra("type", "2"));
			}
			break;
		case R.id.iv_goods_standard:
			if (isLogin()) {
				if (dataBean != null) {
					switch (dataBean.IsSpecial) {
					case "1":
						// 特价商品
						dialogStandard.showGoodStandardDialog(2, dataBean, null, null);
						break;
					case "2":
						// 正常售卖的商品
						dialogStandard.showGoodStandardDialog(0, dataBean, null, null);
						break;
					case "3":
						// 猫砂商品
						dialogStandard.showGoodStandardDialog(3, dataBean, null, null);
						break;
					}
				}
			} else {
				toLoginActivity();
			}
			break;
		case R.id.iv_address_choose:
			// Request code 1 brings the chosen address back through onActivityResult.
			startActivityForResult(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", MyFragmentActivity.TYPE_ADDRESS).putExtra("isReturn", true), 1);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog and its listener are created once, on first use, and reused for every later
	 * prompt. Both buttons use request code 2, so a RESULT_OK from either screen reloads the page.
	 * Confirm does nothing until aboutUs has loaded.
	 */
	private void showIsMemberDialog() {
		if (dialog == null) {
			dialog = new NoMemberPromptDialog(mActivity);
			dialog.showHintDialog(new HintDialogListener() {

				@Override
				public void clickConfirmButton() {
					if (aboutUs != null) {
						startActivityForResult(new Intent(mActivity, MemberPayActivity.class).putExtra("MembershipPrice", aboutUs.MembershipPrice), 2);
					}
				}

				@Override
				public void clickCancelButton() {
					startActivityForResult(new Intent(mActivity, MemberCenterActivity.class), 2);
				}
			});
		}
		dialog.showDialog();
	}

	/**
	 * Removes the pending tick so the countdown stops touching views after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeMessages(0);
		}
		super.onDestroy();
	}

	/**
	 * Code 1 shows the picked address as province, city and district joined without separators.
	 * Code 2 reloads all data so membership-dependent checks and prices are refreshed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			addressList = (MyAddressList) data.getSerializableExtra("address");
			tv_address.setText(addressList.ProvinceName + addressList.CityName + addressList.DistrictName);
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
			initData();
		}
	}

	/**
	 * The same endpoint and parameters (DataId, UserId, Type "1") are sent either way; isCollect
	 * only chooses the messages and the local state written on success. On success, refresh flags
	 * are set on two other screens, and dataBean.IsCollection is updated so the next tap goes the
	 * other way.
	 */
	private void toCollectGoods(final boolean isCollect) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			if (isCollect) {
				showLoading("正在收藏商品，请稍后...");
			} else {
				showLoading("正在取消收藏商品，请稍后...");
			}
			Map<String, String> params = API.getParams("DataId", id);
			params.put("UserId", API.getUserId());
			params.put("Type", "1");
			ZmVolleyUtils.request(new ZmStringRequest(API.Collection, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("收藏和取消收藏商品", response);
					if (API.filterJson(response)) {
						CollectGoodsListFragment.isRefresh = true;
						FifthFragment.isRefresh = true;
						if (isCollect) {
							AtyUtils.showShort(mActivity, "收藏商品成功", false);
							dataBean.IsCollection = "1";
							tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_goods_collect_selected, 0, 0);
						} else {
							AtyUtils.showShort(mActivity, "取消收藏商品成功", false);
							dataBean.IsCollection = "0";
							tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_goods_collect_normal, 0, 0);
						}
					} else {
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("收藏和取消收藏商品", error.toString());
					if (isCollect) {
						AtyUtils.showShort(mActivity, "收藏商品失败，请稍后再试！", false);
					} else {
						AtyUtils.showShort(mActivity, "取消收藏商品失败，请稍后再试！", false);
					}
				}

			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Reloads after login so the per-user IsCollection and membership data replace what was loaded
	 * while logged out.
	 */
	@Override
	public void loginSuccess() {
		initData();
	}

	/**
	 * 0->加入购物车 1:加入购物车 2:查看详情里的立即购买 3:兑换猫砂
	 * 
	 * @param count
	 */
	@Override
	public void getGoodStandard(final int type, final int count, final GoodsDetails.Item goodStandardColor, final GoodsDetails.Item.Standard goodStandardSize) {

		// Receives the spec choice from dialogStandard. The item and standard are either both null
		// (no spec) or are dereferenced together. Modes 0 and 1 both add to the cart. Modes 2 and
		// 3 check membership again, because the spec icon opens mode 2 without the check in
		// onClick, and then open order confirmation with a single-item cart.
		if (goodStandardColor == null && goodStandardSize == null) {
			tv_goods_standard.setText("");
		} else {
			tv_goods_standard.setText(goodStandardColor.ItemName + goodStandardSize.StandardName);
		}
		switch (type) {
		// 加入购物车
		case 0:
		case 1:
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				showLoading("正在加入购物车，请稍后...");
				Map<String, String> params = API.getParams("UserId", API.getUserId());
				params.put("GoodId", id);
				params.put("ConverPic", dataBean.ConverPic);
				params.put("Title", dataBean.GoodsName);
				if (goodStandardColor == null && goodStandardSize == null) {
					// "0" is sent for the item, standard and description when no spec was picked;
					// members send the goods Price, others OldPrice.
					params.put("ItemId", "0");
					params.put("StandardId", "0");
					params.put("Description", "0");
					params.put("Price", API.isMember() ? dataBean.Price : dataBean.OldPrice);
				} else {
					params.put("ItemId", goodStandardColor.ItemId);
					params.put("StandardId", goodStandardSize.Id);
					params.put("Description", goodStandardColor.ItemName + goodStandardSize.StandardName);
					// With a spec, members pay SalePrice and everyone else pays the standard's
					// Price.
					params.put("Price", API.isMember() ? goodStandardSize.SalePrice : goodStandardSize.Price);
				}
				params.put("Count", count + "");
				ZmVolleyUtils.request(new ZmStringRequest(API.AddShoppingCar, params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissLoading();
						AtyUtils.i("加入购物车", response);
						if (API.filterJson(response)) {
							// On success, the price labels show the prices of the chosen spec and
							// the cart screen is flagged to refresh.
							if (goodStandardColor == null && goodStandardSize == null) {
								tv_goods_price.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f).append(dataBean.OldPrice).create());
								tv_goods_member_price.setText(SpannableStringUtils.getBuilder("会员价").setProportion(0.8f)
										.setForegroundColor(getResources().getColor(R.color.colorTextHint)).append("￥" + dataBean.Price)
										.setForegroundColor(getResources().getColor(R.color.colorTheme)).create());
							} else {
								tv_goods_price.setText(SpannableStringUtils.getBuilder("￥").setProportion(0.8f).append(goodStandardSize.Price).create());
								tv_goods_member_price.setText(SpannableStringUtils.getBuilder("会员价").setProportion(0.8f)
										.setForegroundColor(getResources().getColor(R.color.colorTextHint)).append("￥" + goodStandardSize.SalePrice)
										.setForegroundColor(getResources().getColor(R.color.colorTheme)).create());
							}
							FourthFragment2.isRefresh = true;
							AtyUtils.showShort(mActivity, "添加成功，在购物车等亲~", false);
							dialogStandard.dismissDialog();
						} else {
							API.showErrorMsg(mActivity, response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						AtyUtils.i("加入购物车", error.toString());
						AtyUtils.showShort(mActivity, "加入购物车失败，请稍后再试！", false);
					}
				}));
			} else {
				ZmNetUtils.setNetworkConnect(mActivity);
			}
			break;
		case 2:
			// 直接购买
		case 3:
			// 兑换猫砂
			if (TextUtils.equals(dataBean.IsSpecial, "1") && (user == null ? !API.isMember() : user.IsMember.equals("0"))) {
				showIsMemberDialog();
			} else {
				// The empty carID and a freshly built one-item cart tell the confirm screen the
				// order did not come from the cart.
				String carID = "";

				ArrayList<ShoppingCartBean> cartData = new ArrayList<>();
				ShoppingCartBean bean = new ShoppingCartBean();
				bean.GoodId = id;// 商品id
				bean.ConverPic = dataBean.ConverPic;// 商品图标
				bean.GoodsName = dataBean.GoodsName;// 商品标题
				if (goodStandardColor == null && goodStandardSize == null) {
					bean.ItemId = "0";
					bean.ItemName = "0";
					bean.StandardId = "0";
					bean.StandardName = "0";
					// Exchange (type 3) always uses dataBean.Price, even for non-members, while
					// direct buy uses OldPrice for them.
					bean.Price = API.isMember() ? dataBean.Price : (type == 3 ? dataBean.Price : dataBean.OldPrice);// 商品价格
					bean.OldPrice = API.isMember() ? dataBean.Price : dataBean.OldPrice;// 商品原价
				} else {
					bean.ItemId = goodStandardColor.ItemId;
					bean.ItemName = goodStandardColor.ItemName;
					bean.StandardId = goodStandardSize.Id;
					bean.StandardName = goodStandardSize.StandardName;
					bean.Price = API.isMember() ? goodStandardSize.SalePrice : goodStandardSize.Price;// 商品价格
					bean.OldPrice = API.isMember() ? goodStandardSize.SalePrice : goodStandardSize.Price;// 商品原价
				}
				bean.Count = count + "";
				cartData.add(bean);

				// Maps IsSpecial to an order type: "1" becomes "2", "2" becomes "1", and any other
				// value such as "3" passes through unchanged.
				String OrderType = dataBean.IsSpecial;
				if (TextUtils.equals(dataBean.IsSpecial, "1")) {
					OrderType = "2";
				} else if (TextUtils.equals(dataBean.IsSpecial, "2")) {
					OrderType = "1";
				}
				// Shipping is computed only for direct buy, as unit price × count compared with
				// the threshold. Example: unit 30, count 2, threshold 99, fee 10 gives a total of
				// 60, which is below 99, so 10 is passed. Exchange always passes 0.
				double price = 0;
				if(type == 2){
					price = Double.parseDouble(API.isMember() ? bean.Price : bean.OldPrice) * count;
					if (price < salesPromotionPrice) {
						price = kuaidiPrice;
					} else {
						price = 0.0;
					}
				}
				startActivity(new Intent(mActivity, ConfirmOrderActivity.class)
				.putExtra("type", type + "")
				.putExtra("carID", carID)
				.putExtra("cartData", cartData)
				.putExtra("kuaidiPrice", price)
				.putExtra("OrderType", OrderType).putExtra("address", addressList));
				dialogStandard.dismissDialog();
			}
			break;
		}
	}
}
