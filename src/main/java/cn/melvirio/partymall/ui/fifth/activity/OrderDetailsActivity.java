/*
 * Shows one order fetched by its id and offers the actions that fit the order's status. initData
 * sends a Volley request, and its reply flows into setData, which resets every view and then fills
 * them, choosing the title, the time rows and the three action buttons from Status. onClick reads
 * the same Status and the loaded details to route each button to OrderPresenter, whose success
 * callbacks come back through the IOrderView methods here. Those callbacks and the AliPayV2 and
 * WXPay result listeners reload the details and post the changed order on the BusProvider bus,
 * except deletion, which closes the screen instead.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.OrderGoodsAdapter;
import cn.melvirio.partymall.alipay2.AliPayV2;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.MyAddressList;
import cn.melvirio.partymall.bean.OrderDetails;
import cn.melvirio.partymall.bean.OrderList;
import cn.melvirio.partymall.dialog.PayPwdDialog;
import cn.melvirio.partymall.listener.MyHintDialogListener;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.presenter.OrderPresenter;
import cn.melvirio.partymall.view.IOrderView;
import cn.melvirio.partymall.wxapi.WXPay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.noscroll.NoScrollListView;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener,
        IOrderView, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

    /**
     * Sent as the OrderId parameter of the details request; null if the starting intent carried no
     * "id" extra.
     */
    private String id; // 订单id
    /**
     * Only the first titlebar text; setData replaces it with a status label once details with a
     * known status arrive.
     */
    private String title; // 标题
    /**
     * String status code of the loaded order; "0" marks nothing loaded and matches no branch in
     * onClick, so no button acts until data arrives.
     */
    private String Status = "0"; // 订单状态

    /**
     * Current order details, or null while loading or after a failed load; onClick ignores every
     * click while it is null.
     */
    private OrderDetails t; // 订单详情实体类

    /**
     * Reads the two extras the screen needs; each is kept as null if absent.
     */
    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // Must stay a DefaultTitlebar, because setData casts titlebar to that type to rewrite its
        // title text.
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_white)
                .setTitle(title)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_order_details);
    }

    private TextView tv_order_contact_name, tv_order_contact_phone, tv_order_contact_address; // 联系人
    private TextView tv_order_message; // 买家留言
    private NoScrollListView lv_order_goods; // 商品列表

    private TextView tv_order_price_goods, tv_order_price_coupon, tv_order_price_pay; // 金额

    private TextView tv_order_no; // 订单编号
    private TextView tv_order_time1; // 下单时间

    /**
     * Optional time rows: row 2 pay time, 3 send time, 4 delivery time, 5 refund or return
     * application time; setData hides them all and then shows only the rows the status calls for.
     */
    private LinearLayout ll_order_time2, ll_order_time3, ll_order_time4, ll_order_time5; // 订单状态时间
    private TextView tv_order_time2, tv_order_time3, tv_order_time4, tv_order_time5;
    private TextView tv_order_time_title5;

    private TextView tv_cancel_reason; // 取消原因

    /**
     * The three action buttons; their labels and meaning depend on Status, and onClick must map
     * each visible label back to the matching presenter call.
     */
    private TextView tv_order_left, tv_order_center, tv_order_right; // 订单操作

    /**
     * Created in initView and told of teardown in onDestroy; null before initView, which onClick
     * checks.
     */
    private OrderPresenter mOrderPresenter;

    @Override
    public void initView() {
        // The presenter gets this activity as the IOrderView that receives success callbacks, and
        // is then handed it again through initActivity.
        mOrderPresenter = new OrderPresenter(this);
        mOrderPresenter.initActivity(this);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        tv_order_message = (TextView) findViewById(R.id.tv_order_message);
        lv_order_goods = (NoScrollListView) findViewById(R.id.lv_order_goods);
        tv_order_price_goods = (TextView) findViewById(R.id.tv_order_price_goods);
        tv_order_price_coupon = (TextView) findViewById(R.id.tv_order_price_coupon);
        tv_order_price_pay = (TextView) findViewById(R.id.tv_order_price_pay);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_order_time1 = (TextView) findViewById(R.id.tv_order_time1);
        ll_order_time2 = (LinearLayout) findViewById(R.id.ll_order_time2);
        tv_order_time2 = (TextView) findViewById(R.id.tv_order_time2);
        ll_order_time3 = (LinearLayout) findViewById(R.id.ll_order_time3);
        tv_order_time3 = (TextView) findViewById(R.id.tv_order_time3);
        ll_order_time4 = (LinearLayout) findViewById(R.id.ll_order_time4);
        tv_order_time4 = (TextView) findViewById(R.id.tv_order_time4);
        ll_order_time5 = (LinearLayout) findViewById(R.id.ll_order_time5);
        tv_order_time_title5 = (TextView) findViewById(R.id.tv_order_time_title5);
        tv_order_time5 = (TextView) findViewById(R.id.tv_order_time5);
        tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
        tv_order_left = (TextView) findViewById(R.id.tv_order_left);
        tv_order_center = (TextView) findViewById(R.id.tv_order_center);
        tv_order_right = (TextView) findViewById(R.id.tv_order_right);
        lv_order_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // All three buttons share onClick, which tells them apart by view id.
        tv_order_left.setOnClickListener(this);
        tv_order_center.setOnClickListener(this);
        tv_order_right.setOnClickListener(this);
        // The payment helpers are made here, before any click can reach payOrderSuccess, which
        // calls them directly; this activity receives their results through the listener
        // interfaces it implements.
        mAliPay = new AliPayV2(mActivity);
        mAliPay.setOnAliPayV2ResultListener(this);
        mWXPay = WXPay.getInstance(mActivity);
        mWXPay.setOnWxPayResultListener(this);
    }

    @Override
    protected void onDestroy() {
        // Guards against onDestroy running when initView never created the presenter; the
        // presenter is told before the base class teardown runs.
        if (mOrderPresenter != null) {
            mOrderPresenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Clears the screen first, so a reload shows no stale values and t becomes null, which
        // blocks clicks until the new reply arrives.
        setData(null);
        // Without a connection no request is sent; ZmNetUtils.setNetworkConnect is called instead
        // and the screen stays in its cleared state.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取订单详情，请稍后...");
            ZmStringRequest request = new ZmStringRequest(API.OrderDetail,
                    API.getParams("OrderId", id),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The loading indicator is dismissed on both the success and the error
                            // path so it does not stay up.
                            dismissLoading();
                            AtyUtils.i("获取订单详情", response);
                            // API.filterJson decides whether the reply counts as success; only
                            // then is it parsed, and the first element of the parsed list is taken
                            // as the order. Otherwise API.showErrorMsg reports it and the screen
                            // stays cleared.
                            if (API.filterJson(response)) {
                                setData(API.parseJson(response, OrderDetails.class).get(0));
                            } else {
                                API.showErrorMsg(mActivity, response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error leaves the cleared screen and only shows a short
                    // retry message.
                    dismissLoading();
                    AtyUtils.i("获取订单详情", error.toString());
                    AtyUtils.showShort(mActivity, "获取订单详情失败，请稍后再试！", false);
                }
            });
            ZmVolleyUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Resets every view to its empty default, then fills from t when it is not null, so a null t
     * gives the empty screen used during loading. The reset matters because each status branch
     * only sets the views it uses, and values from an earlier load would otherwise stay visible.
     * The field t and Status are updated here as well, so onClick acts on what is shown.
     */
    private void setData(OrderDetails t) {
        this.t = t;
        Status = "0";
        tv_order_contact_name.setText(null);
        tv_order_contact_phone.setText(null);
        tv_order_contact_address.setText(null);
        tv_order_message.setText("买家留言：");
        lv_order_goods.setVisibility(View.GONE);
        tv_order_price_goods.setText("¥ 0.00");
        tv_order_price_coupon.setText("¥ 0.00");
        tv_order_price_pay.setText("¥ 0.00");
        tv_order_no.setText(null);
        tv_order_time1.setText(null);
        ll_order_time2.setVisibility(View.GONE);
        tv_order_time2.setText(null);
        ll_order_time3.setVisibility(View.GONE);
        tv_order_time3.setText(null);
        ll_order_time4.setVisibility(View.GONE);
        tv_order_time4.setText(null);
        ll_order_time5.setVisibility(View.GONE);
        tv_order_time_title5.setText(null);
        tv_order_time5.setText(null);
        tv_cancel_reason.setVisibility(View.INVISIBLE);
        tv_cancel_reason.setText("取消原因：");
        tv_order_left.setVisibility(View.GONE);
        tv_order_left.setText(null);
        tv_order_center.setVisibility(View.GONE);
        tv_order_center.setText(null);
        tv_order_right.setVisibility(View.GONE);
        tv_order_right.setText(null);
        if (t != null) {
            // Only the first address is used; its parts are joined with no separator, so "A", "B",
            // "C" and "D" show as "ABCD".
            if (t.Address != null && t.Address.size() > 0) {
                MyAddressList a = t.Address.get(0);
                tv_order_contact_name.setText(a.Name);
                tv_order_contact_phone.setText(a.Phone);
                tv_order_contact_address.setText(new StringBuilder().append(a.ProvinceName)
                        .append(a.CityName).append(a.DistrictName).append(a.DetailedAddress).toString());
            }
            tv_order_message.setText("买家留言：" + t.Message);
            if (t.GoodsList != null && t.GoodsList.size() > 0) {
                lv_order_goods.setAdapter(new OrderGoodsAdapter(mActivity, t.GoodsList));
                lv_order_goods.setVisibility(View.VISIBLE);
            }
            // Amounts are shown as the server sends them after the "¥ " prefix, with no
            // formatting; the coupon row displays t.Freight.
            tv_order_price_goods.setText("¥ " + t.AmountPrice);
            tv_order_price_coupon.setText("¥ " + t.Freight);
            tv_order_price_pay.setText("¥ " + t.PayMoney);
            tv_order_no.setText(t.OrderNumber);
            tv_order_time1.setText(t.AddTime);
            // From here Status follows the server; a code outside "1" to "6" leaves the title and
            // buttons as reset, so no action is offered.
            Status = t.Status;
            // Each branch sets the title and shows only the buttons that onClick handles for that
            // status; adding a button here needs a matching case in onClick.
            if (TextUtils.equals(Status, "1")) {// 待付款
                ((DefaultTitlebar) titlebar).tv_title.setText("待付款");
                tv_order_center.setText("取消订单");
                tv_order_center.setVisibility(View.VISIBLE);
                tv_order_right.setText("立即支付");
                tv_order_right.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(Status, "2")) {// 订制/待发
                ((DefaultTitlebar) titlebar).tv_title.setText("订制/待发");
                // The refund button is offered only for OrderType "1" or "2"; for other types the
                // center button stays hidden, so onClick's refund branch cannot be reached.
                if (TextUtils.equals(t.OrderType, "1") || TextUtils.equals(t.OrderType, "2")) {
                    tv_order_center.setText("申请退款");
                    tv_order_center.setVisibility(View.VISIBLE);
                }
                ll_order_time2.setVisibility(View.VISIBLE);
                tv_order_time2.setText(t.PayTime);
            } else if (TextUtils.equals(Status, "3")) {// 待收货
                ((DefaultTitlebar) titlebar).tv_title.setText("待收货");
                tv_order_left.setText("查看物流");
                tv_order_left.setVisibility(View.VISIBLE);
                tv_order_center.setText("确认收货");
                tv_order_center.setVisibility(View.VISIBLE);
                ll_order_time2.setVisibility(View.VISIBLE);
                tv_order_time2.setText(t.PayTime);
                ll_order_time3.setVisibility(View.VISIBLE);
                tv_order_time3.setText(t.SendTime);
            } else if (TextUtils.equals(Status, "4")) {// 退款退货
                ((DefaultTitlebar) titlebar).tv_title.setText("退款退货");
                // RefundStatu refines the title: codes "1" to "4" are refund states and "5" to "8"
                // return states; an unknown code keeps the generic title set just above.
                String RefundStatu = t.RefundStatu;
                if (TextUtils.equals(RefundStatu, "1")) {
                    ((DefaultTitlebar) titlebar).tv_title.setText("申请退款");
                } else if (TextUtils.equals(RefundStatu, "2")) {
                    ((DefaultTitlebar) titlebar).tv_title.setText("退款中");
                } else if (TextUtils.equals(RefundStatu, "3")) {
                    ((DefaultTitlebar) titlebar).tv_title.setText("退款成功");
                } else if (TextUtils.equals(RefundStatu, "4")) {
                    ((DefaultTitlebar) titlebar).tv_title.setText("退款被拒绝");
                } else if (TextUtils.equals(RefundStatu, "5")) {
                    ((DefaultTitlebar) titlebar).tv_title.setText("申请退货");
                } else if (TextUtils.equals(RefundStatu, "6")) {
                    ((DefaultTitlebar) titlebar).tv_title.setText("退货中");
                } else if (TextUtils.equals(RefundStatu, "7")) {
                    ((DefaultTitlebar) titlebar).tv_title.setText("退货成功");
                } else if (TextUtils.equals(RefundStatu, "8")) {
                    ((DefaultTitlebar) titlebar).tv_title.setText("退货被拒绝");
                }
                ll_order_time2.setVisibility(View.VISIBLE);
                tv_order_time2.setText(t.PayTime);
                ll_order_time5.setVisibility(View.VISIBLE);
                // The same split chooses the label of time row 5: "3" parses to 3, below 5, giving
                // the refund label, while "6" gives the return label. A null or non-numeric code
                // makes parseInt throw, and the catch falls back to the generic label.
                try {
                    if (Integer.parseInt(RefundStatu) < 5) {
                        tv_order_time_title5.setText("申请退款时间");
                    } else {
                        tv_order_time_title5.setText("申请退货时间");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_order_time_title5.setText("申请时间");
                }
                tv_order_time5.setText(t.RefundTime);
            } else if (TextUtils.equals(Status, "5")) {// 已取消
                ((DefaultTitlebar) titlebar).tv_title.setText("已取消");
                tv_order_center.setText("删除订单");
                tv_order_center.setVisibility(View.VISIBLE);
                // Rebuy is offered only for OrderType "1", and for that case the right button is
                // restyled with the theme colour and an outlined background.
                if (TextUtils.equals(t.OrderType, "1")) {
                    tv_order_right.setText("重新购买");
                    tv_order_right.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                    tv_order_right.setBackgroundResource(R.drawable.shape_solid_white_5dp_stroke_theme);
                    tv_order_right.setVisibility(View.VISIBLE);
                }
                tv_cancel_reason.setVisibility(View.VISIBLE);
                tv_cancel_reason.setText("取消原因：" + t.CancelReason);
            } else if (TextUtils.equals(Status, "6")) {// 交易成功
                ((DefaultTitlebar) titlebar).tv_title.setText("交易成功");
                tv_order_left.setText("删除订单");
                tv_order_left.setVisibility(View.VISIBLE);
                // Delete sits on the left button here but on the center button for status "5";
                // onClick follows the same placement.
                if (TextUtils.equals(t.OrderType, "1") || TextUtils.equals(t.OrderType, "2")) {
                    tv_order_center.setText("申请退货");
                    tv_order_center.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(t.OrderType, "1")) {
                    tv_order_right.setText("再次购买");
                    tv_order_right.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                    tv_order_right.setBackgroundResource(R.drawable.shape_solid_white_5dp_stroke_theme);
                    tv_order_right.setVisibility(View.VISIBLE);
                }
                ll_order_time2.setVisibility(View.VISIBLE);
                tv_order_time2.setText(t.PayTime);
                ll_order_time3.setVisibility(View.VISIBLE);
                tv_order_time3.setText(t.SendTime);
                ll_order_time4.setVisibility(View.VISIBLE);
                tv_order_time4.setText(t.DeliveryTime);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until details are loaded and the presenter exists; the action then
        // depends on both the button's id and the current Status.
        if (t != null && mOrderPresenter != null) {
            switch (v.getId()) {
                case R.id.tv_order_left:
                    // The left button means logistics for status "3" and delete for status "6".
                    if (TextUtils.equals(Status, "3")) {//查看物流
                        mOrderPresenter.streamOrder(t);
                    } else if (TextUtils.equals(Status, "6")) {//删除订单
                        mOrderPresenter.delOrder(t);
                    }
                    break;
                case R.id.tv_order_center:
                    if (TextUtils.equals(Status, "1")) {// 取消订单
                        mOrderPresenter.cancelOrder(t);
                    } else if (TextUtils.equals(Status, "5")) {// 删除订单
                        mOrderPresenter.delOrder(t);
                    } else if (TextUtils.equals(Status, "2")) {// 申请退款
                        mOrderPresenter.askForReturnMoney(t);
                    } else if (TextUtils.equals(Status, "3")) {// 确认收货
                        mOrderPresenter.confirmOrder(t);
                    } else if (TextUtils.equals(Status, "6")) {// 申请退货
                        mOrderPresenter.askForReturnGoods(t);
                    }
                    break;
                case R.id.tv_order_right:
                    if (TextUtils.equals(Status, "1")) {// 立即支付
                        mOrderPresenter.payOrder(t);
                    } else if (TextUtils.equals(Status, "5")) {// 重新购买
                        // Both rebuy labels, for status "5" and status "6", lead to the same
                        // presenter call.
                        mOrderPresenter.againOrder(t);
                    } else if (TextUtils.equals(Status, "6")) {// 再次购买
                        mOrderPresenter.againOrder(t);
                    }
                    break;
            }
        }
    }

    /**
     * Called back after the presenter has placed the payment; PayMethod picks the channel, and any
     * other value does nothing. The t here is the OrderList parameter, which hides the field of
     * the same name.
     */
    @Override
    public void payOrderSuccess(OrderList t) {
        // PayMoney arrives as a string and is parsed once; the amount given to AliPayV2 and to the
        // dialog goes through AtyUtils.get2Point.
        double money = Double.parseDouble(t.PayMoney);
        if (TextUtils.equals(t.PayMethod, "1")) {// 支付宝支付
            mAliPay.payV2(AtyUtils.get2Point(money), "支付",
                    "支付：" + AtyUtils.get2Point(money) + "元",
                    t.OrderNumber, API.NOTIFY_URL_ALI);
        } else if (TextUtils.equals(t.PayMethod, "2")) {// 微信支付
            // WXPay takes the fee as whole cents; adding 0.5 before the cast rounds instead of
            // truncating, so 0.29 gives 28.999999999999996 plus 0.5, cast to 29 rather than 28.
            int total_fee = (int) (100 * money + 0.5);
            mWXPay.pay("支付：" + AtyUtils.get2Point(money) + "元", total_fee + "",
                    t.OrderNumber, API.NOTIFY_URL_WX, "");
        } else if (TextUtils.equals(t.PayMethod, "3")) {// 余额支付
            // For method "3" a PayPwdDialog handles the payment for this order number and amount.
            PayPwdDialog dialog = new PayPwdDialog(
                    mActivity, t.OrderNumber, AtyUtils.get2Point(money));
            dialog.showHintDialog(new MyHintDialogListener() {

                @Override
                public void clickConfirmButton() {
                    // The confirm button opens SetPayPwdActivity on top of this screen.
                    startActivity(new Intent(mActivity, SetPayPwdActivity.class));
                }

                @Override
                public void clickCancelButton() {
                }

                @Override
                public void onCallback(int type, Object... obj) {
                    // The code treats onCallback as a completed payment: it reloads the details
                    // and posts the captured OrderList from payOrderSuccess, which the reload
                    // clearing the field t does not affect.
                    AtyUtils.showShort(mActivity, "支付成功", false);
                    initData();
                    BusProvider.getInstance().post(t);
                }
            });
        }
    }

    /**
     * Cancel, confirm and the two return requests all change the order on the server, so each of
     * these callbacks reloads the details and posts the OrderList it received so other screens can
     * update.
     */
    @Override
    public void cancelOrderSuccess(OrderList t) {
        initData();
        BusProvider.getInstance().post(t);
    }

    @Override
    public void confirmOrderSuccess(OrderList t) {
        initData();
        BusProvider.getInstance().post(t);
    }

    @Override
    public void delOrderSuccess(OrderList t) {
        // A deleted order has nothing left to show, so the bus is told, the caller gets RESULT_OK
        // with an empty intent, and the screen closes.
        BusProvider.getInstance().post(t);
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void askForReturnMoneySuccess(OrderList t) {
        initData();
        BusProvider.getInstance().post(t);
    }

    @Override
    public void askForReturnGoodsSuccess(OrderList t) {
        initData();
        BusProvider.getInstance().post(t);
    }

    // 支付宝支付
    protected AliPayV2 mAliPay;

    @Override
    public void aliPayV2Success() {
        AtyUtils.showShort(mActivity, "支付成功", false);
        // The field t is posted before initData, because initData calls setData(null), which would
        // set it to null first; here the posted object is the OrderDetails, not an OrderList.
        BusProvider.getInstance().post(t);
        initData();
    }

    @Override
    public void aliPayV2Failed() {
        // A failed payment only shows a message; the details are not reloaded and the order stays
        // as shown.
        AtyUtils.showShort(mActivity, "支付失败", false);
    }

    // 微信支付
    protected WXPay mWXPay;

    @Override
    public void initWxOrderSuccess() {
        // Only a message is shown here; no details are reloaded and no state changes.
        AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
    }

    @Override
    public void initWxOrderFailed() {
        AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
    }

    @Override
    public void payWxSuccess() {
        AtyUtils.showShort(mActivity, "支付成功", false);
        // Same order as aliPayV2Success: the field t is posted before initData clears it.
        BusProvider.getInstance().post(t);
        initData();
    }

    @Override
    public void payWxFailed() {
        AtyUtils.showShort(mActivity, "支付失败", false);
    }

    @Override
    public void payWxCancel() {
        // Cancel, like failure, only shows a message and keeps the current details.
        AtyUtils.showShort(mActivity, "支付取消", false);
    }

}
