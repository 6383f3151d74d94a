/*
 * The activity is a confirm-order screen. It receives the items, address, freight and order flags
 * from its Intent, totals the goods and builds comma-joined id, count, name and standard lists.
 * The user can pick an address and a coupon through MyFragmentActivity results, or apply a
 * discount code to one selected item, and updateMoney recomputes the payable amount after each
 * change. Paying goes either straight to confirmOrder (type "3") or through PayTypeDialog, whose
 * getPayType callback calls confirmOrder. That method posts the order, then opens Alipay, WeChat
 * Pay or a password dialog for the returned order number.
 */
package cn.melvirio.partymall.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.ConfirmOrderGoodsAdapter;
import cn.melvirio.partymall.alipay2.AliPayV2;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.AddOrder;
import cn.melvirio.partymall.bean.Favourable;
import cn.melvirio.partymall.bean.MyAddressList;
import cn.melvirio.partymall.bean.ShoppingCartBean;
import cn.melvirio.partymall.bean.YouHuiCode;
import cn.melvirio.partymall.dialog.PayPwdDialog;
import cn.melvirio.partymall.dialog.PayTypeDialog;
import cn.melvirio.partymall.listener.MyHintDialogListener;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.activity.RechargeSuccessActivity;
import cn.melvirio.partymall.ui.fifth.activity.SetPayPwdActivity;
import cn.melvirio.partymall.wxapi.WXPay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;
import zm.zmstudio.zmframework.widget.noscroll.NoScrollListView;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener,
        AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener, PayTypeDialog.OnPayTypeListener, ConfirmOrderGoodsAdapter.OnSelectedChangeListener {

    private LinearLayout ll_youhui_content;
    private LinearLayout ll_change_address;
    private TextView tv_add_my_address;
    private LinearLayout ll_address;
    private TextView tv_order_contact_name;
    private TextView tv_order_contact_phone;
    private TextView tv_order_contact_address;
    private NoScrollListView lv_order_goods;
    private TextView tv_order_stream;
    private TextView tv_order_ticket;
    private LinearLayout ll_cat_sand;
    private LinearLayout ll_ticket_card;
    private TextView tv_cat_sand_number;
    private EditText et_order_message;
    private TextView tv_order_price_goods;
    private TextView tv_order_price_freight;
    private TextView tv_order_money;
    private TextView tv_order_pay;

    private TextView tv_youhui;
    private TextView tv_youhui_price;
    private EditText et_youhui;
    private LinearLayout ll_youhui;
    private ImageView iv_youhui_ling;
    /**
     * Order category read from the Intent: "1" reveals the discount-code section, "2" blocks the
     * coupon picker, and the raw value is sent as OrderType on the BuyNow path.
     */
    private String OrderType;
    /**
     * Besides "3", the value "1" makes confirmOrder post to API.AddOrder with the cart ids; any
     * other value posts the first cart item to API.BuyNow.
     */
    private String type = "0";          // 3:立即兑换
    /**
     * While null the pay button only shows a prompt, and setDefaultAddress tries to fetch one.
     */
    private MyAddressList addressList;  // 用户选择的收货地址
    private ArrayList<ShoppingCartBean> cartData;
    private ConfirmOrderGoodsAdapter confirmOrderGoodsAdapter;
    /**
     * Sum of Price × Count over cartData, shown as the goods price and sent as AmountPrice.
     */
    private double allgoodPrice;
    /**
     * Sent as CarIdStr, only when type is "1".
     */
    private String carID;
    /**
     * Freight from the Intent, forced to 0 for type "3" before it is displayed or added to the
     * total.
     */
    private double kuaidiPrice;
    /**
     * Discount-code toggle; while false, updateMoney zeroes codeMomey so no code discount is
     * applied.
     */
    private boolean isSeleted;

    /**
     * Output of updateMoney; shown to the user, sent as PayAmount and handed to the pay-type
     * dialog.
     */
    private double payGoodsPrice;
    /**
     * GiveMoney of the chosen coupon, subtracted in updateMoney; 0 means no coupon and hides its
     * label.
     */
    private double couponMoney;

    /**
     * Goods chosen in the adapter for the discount code; an empty value blocks the code lookup.
     */
    private String goodsID;
    /**
     * Count of the chosen goods, used to scale the per-unit code discount.
     */
    private int goodCount;

    /**
     * Sent as CouponId; "0" stands for no coupon, and getYouHuiCode resets it to "0" when the
     * coupon no longer qualifies.
     */
    private String favourableID = "0";
    /**
     * Coupon threshold parsed from Favourable.Money and compared with the goods total after the
     * code discount.
     */
    private double favourableMoney;

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        type = intent.getStringExtra("type");
        carID = intent.getStringExtra("carID");
        OrderType = intent.getStringExtra("OrderType");
        kuaidiPrice = intent.getDoubleExtra("kuaidiPrice", 0);
        // Unchecked cast of the serialized list; when it is null or empty, initData creates no
        // adapter and every total stays at zero.
        cartData = (ArrayList<ShoppingCartBean>) intent.getSerializableExtra("cartData");
        addressList = (MyAddressList) intent.getSerializableExtra("address");
        AtyUtils.i("类型", OrderType);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("确认订单")
                .setBackImage(R.drawable.back_white).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_confirm_order);
    }

    @Override
    public void initView() {
        ll_youhui_content = (LinearLayout) findViewById(R.id.ll_youhui_content);
        ll_change_address = (LinearLayout) findViewById(R.id.ll_change_address);
        tv_add_my_address = (TextView) findViewById(R.id.tv_add_my_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        lv_order_goods = (NoScrollListView) findViewById(R.id.lv_order_goods);
        tv_order_stream = (TextView) findViewById(R.id.tv_order_stream);
        tv_order_ticket = (TextView) findViewById(R.id.tv_order_ticket);
        ll_cat_sand = (LinearLayout) findViewById(R.id.ll_cat_sand);
        ll_ticket_card = (LinearLayout) findViewById(R.id.ll_ticket_card);
        tv_cat_sand_number = (TextView) findViewById(R.id.tv_cat_sand_number);
        et_order_message = (EditText) findViewById(R.id.et_order_message);
        tv_order_price_goods = (TextView) findViewById(R.id.tv_order_price_goods);
        tv_order_price_freight = (TextView) findViewById(R.id.tv_order_price_freight);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);

        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        tv_youhui_price = (TextView) findViewById(R.id.tv_youhui_price);
        et_youhui = (EditText) findViewById(R.id.et_youhui);
        ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);
        iv_youhui_ling = (ImageView) findViewById(R.id.iv_youhui_ling);

        // While the code toggle is on, each edit of the code field sends a fresh lookup, so the
        // discount always follows the current text.
        et_youhui.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isSeleted) {
                    if (TextUtils.isEmpty(goodsID)) {
                        AtyUtils.showShort(mActivity, "请选择优惠商品", false);
                    } else {
                        getYouHuiCode();
                    }
                }
            }
        });


        tv_youhui.setOnClickListener(this);

        ll_change_address.setOnClickListener(this);
        tv_add_my_address.setOnClickListener(this);
        tv_order_pay.setOnClickListener(this);
        ll_ticket_card.setOnClickListener(this);

        // The payment helpers report back through this activity's listener methods, and the
        // dialog's choice arrives in getPayType.
        mAliPay = new AliPayV2(mActivity);
        mAliPay.setOnAliPayV2ResultListener(this);
        mWXPay = WXPay.getInstance(mActivity);
        mWXPay.setOnWxPayResultListener(this);

        dialogPay = new PayTypeDialog(mActivity);
        dialogPay.setOnPayTypeListener(this);
    }

    @Override
    public void initData() {
        // The exchange branch hides the coupon row, shows the ll_cat_sand row and zeroes the
        // freight. The other branch loads coupons and, for OrderType "1", shows the discount-code
        // section.
        if (TextUtils.equals(type, "3")) {
            tv_order_pay.setText("立即兑换");
            ll_ticket_card.setVisibility(View.GONE);
            ll_cat_sand.setVisibility(View.VISIBLE);
            kuaidiPrice = 0;
            setAddress();
        } else {
            tv_order_pay.setText("立即下单");
            ll_ticket_card.setVisibility(View.VISIBLE);
            ll_cat_sand.setVisibility(View.GONE);
            if (TextUtils.equals(OrderType, "1")) {
                ll_youhui_content.setVisibility(View.VISIBLE);
            }
            getFavourableData();
        }

        // Runs after the branch so an exchange order shows a freight of 0.00.
        tv_order_price_freight.setText("¥ " + AtyUtils.get2Point(kuaidiPrice));
        if (cartData != null && cartData.size() > 0) {
            confirmOrderGoodsAdapter  = new ConfirmOrderGoodsAdapter(mActivity, cartData);
            confirmOrderGoodsAdapter.setOnSelectedChangeListener(this);
            lv_order_goods.setAdapter(confirmOrderGoodsAdapter);
            allgoodPrice = 0;
            // Each item adds Price × Count and appends its id, count, name and standard to comma
            // lists. For example, items priced "12.5" × "2" and "3" × "1" give allgoodPrice 28.0
            // and goodId "a,b,".
            for (int i = 0; i < cartData.size(); i++) {
                double goodPrice = Double.parseDouble(API.isMember() ? cartData.get(i).Price : cartData.get(i).OldPrice);
                AtyUtils.i("价格", goodPrice + "");
                goodPrice = Double.parseDouble(cartData.get(i).Price);
                AtyUtils.i("价格1", goodPrice + "");
                // Count must parse as an int; any other text throws NumberFormatException here.
                int goodCount = Integer.parseInt(cartData.get(i).Count);
                allgoodPrice += goodPrice * goodCount;

                String goodsID = cartData.get(i).GoodId;
                String goodsCount = cartData.get(i).Count;
                String goodsName = cartData.get(i).GoodsName;

                goodId += goodsID + ",";
                goodCountStr += goodsCount + ",";
                goodNameStr += goodsName + ",";

                // A missing StandardId becomes "0" so that all four lists keep one entry per item
                // at the same position.
                if (!TextUtils.isEmpty(cartData.get(i).StandardId)) {
                    String standardId = cartData.get(i).StandardId;
                    StandardIdStr += standardId + ",";
                } else {
                    StandardIdStr += "0,";
                }

            }

            // Drops the single trailing comma, so "5,7," becomes "5,7"; the emptiness check skips
            // lists that were never filled.
            if (!TextUtils.isEmpty(goodId)) {
                if (goodId.endsWith(",")) {
                    goodId = goodId.substring(0, goodId.length() - 1);
                }
            }
            if (!TextUtils.isEmpty(goodCountStr)) {
                if (goodCountStr.endsWith(",")) {
                    goodCountStr = goodCountStr.substring(0, goodCountStr.length() - 1);
                }
            }
            if (!TextUtils.isEmpty(goodNameStr)) {
                if (goodNameStr.endsWith(",")) {
                    goodNameStr = goodNameStr.substring(0, goodNameStr.length() - 1);
                }
            }
            if (!TextUtils.isEmpty(StandardIdStr)) {
                if (StandardIdStr.endsWith(",")) {
                    StandardIdStr = StandardIdStr.substring(0, StandardIdStr.length() - 1);
                }
            }
        }

        tv_order_price_goods.setText("¥ " + AtyUtils.get2Point(allgoodPrice));

        // Sets the payable amount before any address or discount request returns, so the totals
        // appear at once.
        updateMoney();

        setDefaultAddress();
    }

    /**
     * Payable = goods + freight − code discount − coupon. For example, 100 + 10 − 6 − 20 gives
     * 84.00, and the same figure fills tv_cat_sand_number.
     */
    private void updateMoney() {
        if (!isSeleted) {
            codeMomey = 0;
        }
        tv_youhui_price.setText("-¥ " + AtyUtils.get2Point(codeMomey));
        tv_order_ticket.setText(couponMoney > 0 ? "-¥ " + AtyUtils.get2Point(couponMoney) : null);
        // 实付款
        payGoodsPrice = allgoodPrice + kuaidiPrice - codeMomey - couponMoney;
        tv_order_money.setText(SpannableStringUtils.getBuilder("实付款：").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextHint))
                .append("¥ " + AtyUtils.get2Point(payGoodsPrice)).create());
        tv_cat_sand_number.setText(AtyUtils.get2Point(payGoodsPrice));
    }

    // 默认显示一条收货地址
    private void setDefaultAddress() {
        // Shows the address passed in the Intent first. A default is requested only when none was
        // passed and a network is available, asking for page 1 with a page size of 1.
        setAddress();

        if (addressList == null && ZmNetUtils.isNetworkConnect(mActivity)) {// 商品详情已选了地址时不再取默认地址
            Map<String,String> params = API.getParams("UserId",API.getUserId());
            params.put("Page","1");
            params.put("pageSize","1");
            AtyUtils.i("设置默认地址",params.toString());
            // On response the first returned address becomes the selection; an empty list leaves
            // the add-address prompt visible.
            ZmStringRequest request = new ZmStringRequest(API.GetAddressList, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("设置默认地址",response);
                    List<MyAddressList> myAddressLists = API.parseJson(response,MyAddressList.class);
                    if (!myAddressLists.isEmpty())
                    {
                        addressList = myAddressLists.get(0);
                        setAddress();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("优惠券信息",error.toString());
                }
            });
            ZmVolleyUtils.request(request);
        }
    }

    // 给收货地址相关的TextView设置Text
    private void setAddress() {
        // Switches between the add-address prompt and the detail block. The full address is
        // province, city, district and detail joined with no separator.
        if (addressList == null) {
            tv_add_my_address.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.GONE);
        } else {
            tv_add_my_address.setVisibility(View.GONE);
            ll_address.setVisibility(View.VISIBLE);
            tv_order_contact_name.setText(addressList.Name);
            tv_order_contact_phone.setText(addressList.Phone);
            tv_order_contact_address.setText(addressList.ProvinceName + addressList.CityName + addressList.DistrictName + addressList.DetailedAddress);
        }
    }

    /**
     * Requests the user's coupon list only when a network is available; failures are only logged.
     */
    private void getFavourableData() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String,String> params = API.getParams("UserId",API.getUserId());
            AtyUtils.i("wxy",params.toString());
            ZmStringRequest request = new ZmStringRequest(API.GetCouponsList, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("优惠券信息",response);
                    if (API.filterJson(response))
                    {
                        API.parseJson(response,Favourable.class);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("优惠券信息",error.toString());
                }
            });
            ZmVolleyUtils.request(request);
        }
    }


    /**
     * Pay is blocked until an address exists. The address and coupon pickers are opened for a
     * result, with request codes 1 and 2, which onActivityResult handles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_pay:    // 支付
                if (addressList == null) {
                    AtyUtils.showShort(mActivity, "请选择收货地址", false);
                } else {
                    // Exchange orders skip payment selection. Other orders go to the dialog, which
                    // gets the payable amount and the comma lists to check stock, then reports the
                    // chosen method through getPayType.
                    if (type.equals("3")) {   //立即兑换，获取支付密码填写弹窗
                        confirmOrder();
                    } else {
                        // 选择支付方式
                        dialogPay.checkStockAndShowPayTypeDialog(payGoodsPrice, null,goodId,goodNameStr,StandardIdStr,goodCountStr);
                    }
                }
                break;
            case R.id.tv_add_my_address:
            case R.id.ll_change_address:  // 选择收货地址
                startActivityForResult(new Intent(mActivity, MyFragmentActivity.class)
                        .putExtra("type", MyFragmentActivity.TYPE_ADDRESS)
                        .putExtra("isReturn", true), 1);
                break;
            case R.id.ll_ticket_card:  // 选择优惠卡券
                // For OrderType "2" the coupon picker is refused with a message and not opened.
                if (TextUtils.equals(OrderType, "2")) {
                    AtyUtils.showShort(mActivity, "优惠特价商品暂不可以使用优惠券", false);
                    return;
                }
                // The picker receives the goods total minus the code discount, without freight, as
                // payGoodsPrice.
                startActivityForResult(new Intent(mActivity, MyFragmentActivity.class)
                        .putExtra("type", MyFragmentActivity.TYPE_FAVOURABLE)
                        .putExtra("isReturn", true)
                        .putExtra("payGoodsPrice", allgoodPrice - codeMomey), 2);
                break;

            case R.id.tv_youhui:  //优惠口令
                // Flips the toggle and syncs the adapter markers, icon and input row. Turning it
                // on needs both a selected item and a code before the lookup runs; turning it off
                // recalculates, which clears the code discount.
                isSeleted = !isSeleted;
                confirmOrderGoodsAdapter.setImageVisible(isSeleted);
                tv_youhui.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSeleted ? R.drawable.get_message_selected : R.drawable.get_message_normal, 0);
                ll_youhui.setVisibility(isSeleted ? View.VISIBLE : View.GONE);
                if (isSeleted) {
                    if (TextUtils.isEmpty(goodsID)) {
                        AtyUtils.showShort(mActivity, "请选择优惠商品", false);
                    } else {
                        if (AtyUtils.isTextEmpty(et_youhui)) {
                            AtyUtils.showShort(mActivity, "请输入优惠口令", false);
                        } else {
                            getYouHuiCode();
                        }
                    }
                } else {
                    updateMoney();
                }
                break;
        }
    }

    /**
     * Adapter callback for the item the code applies to; it records the id and count, then
     * re-queries the current code.
     */
    @Override
    public void setSelectedChange(ShoppingCartBean t) {
        goodsID = t.GoodId;
        goodCount = Integer.parseInt(t.Count);
        if (AtyUtils.isTextEmpty(et_youhui)) {
            AtyUtils.showShort(mActivity, "请输入优惠口令", false);
        } else {
            getYouHuiCode();
        }
    }

    /**
     * Total code discount: the server's per-unit Money times goodCount.
     */
    private double codeMomey = 0;

    private void getYouHuiCode() {
        // Clears the previous discount and icon before the request, so a failed or rejected code
        // leaves no stale discount.
        codeMomey = 0;
        iv_youhui_ling.setImageResource(R.drawable.youhui_ling_no);
        Map<String,String> params = API.getParams("GoodsId",goodsID);
        params.put("Code",AtyUtils.getText(et_youhui));
        AtyUtils.i("获取优惠口令",params.toString());
        ZmStringRequest request = new ZmStringRequest(API.SpecialOfferCode, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("获取优惠口令",response);
                if (API.filterJson(response))
                {
                   YouHuiCode youHuiCode = API.parseJson(response,YouHuiCode.class).get(0);
                    // With a per-unit Money of "3.00" and goodCount 2, the discount becomes 6.0.
                    codeMomey = Double.parseDouble(youHuiCode.Money) * goodCount;
                    iv_youhui_ling.setImageResource(R.drawable.youhui_ling_yes);

                    // A coupon is dropped when the reduced goods total falls under its threshold.
                    // For example, goods 100, code 6 and threshold 100 give 94 < 100, so id,
                    // threshold and amount reset.
                    if (couponMoney > 0 && allgoodPrice - codeMomey < favourableMoney) {
                        favourableID = "0";
                        favourableMoney = 0;
                        couponMoney = 0;
                    }
                }
                // Called whether or not the code was accepted, so the reset from the start of
                // getYouHuiCode is shown too.
                updateMoney();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("优惠券信息",error.toString());
                updateMoney();
            }
        });
        ZmVolleyUtils.request(request);
    }

    /**
     * Code 1 returns an address, code 2 a coupon (id, threshold Money, amount GiveMoney), and code
     * 3 the payment success screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            addressList = (MyAddressList) data.getSerializableExtra("address");
            setAddress();
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Favourable favourable = (Favourable) data.getSerializableExtra("Favourable");
            favourableID = favourable.Id;
            favourableMoney = Double.parseDouble(favourable.Money);
            couponMoney = Double.parseDouble(favourable.GiveMoney);
            updateMoney();
        }
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // Passes RESULT_OK up to this screen's caller and closes it once the success screen
            // returns OK.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /*****************************    选择支付方式   *****************************************/

    protected WXPay mWXPay;
    /**
     * Both payment helpers and the dialog are created in initView, before any order can be placed.
     */
    protected AliPayV2 mAliPay;
    protected PayTypeDialog dialogPay;


    /**
     * Success opens RechargeSuccessActivity with request code 3, so this screen closes only after
     * that screen returns OK.
     */
    @Override
    public void aliPayV2Success() {
        dialogPay.dismissDialog();
        AtyUtils.showShort(mActivity, "支付成功", false);
        startActivityForResult(new Intent(mActivity, RechargeSuccessActivity.class).putExtra("type", "2"), 3);
    }

    @Override
    public void aliPayV2Failed() {
        dialogPay.dismissDialog();
        finish();
        AtyUtils.showShort(mActivity, "支付失败", false);
    }

    /**
     * WeChat pre-order callbacks close the dialog and this screen, and then show the outcome as a
     * toast.
     */
    @Override
    public void initWxOrderSuccess() {
        dialogPay.dismissDialog();
        // 生成预支付订单成功
        finish();
        AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
    }

    @Override
    public void initWxOrderFailed() {
        dialogPay.dismissDialog();
        // 生成预支付订单失败
        finish();
        AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
    }

    @Override
    public void payWxSuccess() {
        dialogPay.dismissDialog();
        AtyUtils.showShort(mActivity, "支付成功", false);
        startActivityForResult(new Intent(mActivity, RechargeSuccessActivity.class).putExtra("type", "2"), 3);
    }

    @Override
    public void payWxFailed() {
        dialogPay.dismissDialog();
        finish();
        AtyUtils.showShort(mActivity, "支付失败", false);
    }

    @Override
    public void payWxCancel() {
        dialogPay.dismissDialog();
        finish();
        AtyUtils.showShort(mActivity, "支付取消", false);
    }

    private int PayMethod = 0; // 1支付宝,2微信,3余额
    /**
     * Amount reported by the pay-type dialog; the Alipay, WeChat and balance paths charge this
     * value, not payGoodsPrice.
     */
    private double PayMoney;

    /**
     * Only the method and amount are kept; the order is posted first, and payment starts once the
     * server returns an order number.
     */
    @Override
    public void getPayType(int type, double money, String billnumber) {
        PayMethod = type;
        PayMoney = money;
        dialogPay.dismissDialog();
        // 下单
        confirmOrder();
    }

    /**
     * Comma-joined lists built once in initData and used for the stock check in onClick.
     */
    String goodId ="";
    String goodCountStr ="";
    String goodNameStr ="";
    String StandardIdStr ="";
    // 下单
    private void confirmOrder() {
        // Nothing is sent when no network is available.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String,String> params;
            // The cart path sends the address and cart ids. The other path sends the first cart
            // item's goods, item, count, standard, the address and OrderType.
            if (type.equals("1")) { // 从购物车下单
                params = API.getParams("AddressId", addressList.Id);
                params.put("CarIdStr", carID);

            } else { // 立即购买
                ShoppingCartBean goods = cartData.get(0);
                params = API.getParams("GoodsId", goods.GoodId);
                params.put("ItemId", goods.ItemId);
                params.put("GoodsCount", goods.getCount());
                params.put("StandardId",goods.StandardId);
                params.put("AddressId", addressList.Id);
                params.put("OrderType", OrderType);
            }
            params.put("UserId", API.getUserId());
            params.put("CouponId", favourableID);

            params.put("AmountPrice", allgoodPrice+"");
            params.put("SpecialOfferMoney", codeMomey+"");
            params.put("Freight", kuaidiPrice+"");
            params.put("PayAmount", payGoodsPrice+"");
            // Exchange orders send PayMethod "5"; other orders send the method chosen in the
            // dialog.
            params.put("PayMethod",type.equals("3")?"5":PayMethod+"");
            params.put("Message",AtyUtils.getText(et_order_message));
            AtyUtils.i("立即下单",params.toString());

            // The endpoint follows the same type test as the parameters: AddOrder for "1", BuyNow
            // otherwise.
            ZmStringRequest request = new ZmStringRequest(type.equals("1") ? API.AddOrder : API.BuyNow, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("立即下单",response);
                    if (API.filterJson(response))
                    {
                        // The first parsed AddOrder supplies the order number that each payment
                        // path uses.
                        AddOrder addOrder = API.parseJson(response,AddOrder.class).get(0);
                        String billnumber = addOrder.OrderNumber;
                        if (type.equals("3")) { //立即兑换
                            showPayPwdDialog(payGoodsPrice, billnumber);
                        } else {
                            // With PayMethod still at its initial 0, or any value outside 1 to 3,
                            // no payment is started.
                            switch (PayMethod) {
                                case 1: //支付宝
                                    mAliPay.payV2(AtyUtils.get2Point(PayMoney), "支付", "支付：" + AtyUtils.get2Point(PayMoney) + "元", billnumber, API.NOTIFY_URL_ALI);
                                    break;
                                case 2: //微信
                                    // WeChat expects cents, so the amount is rounded, not
                                    // truncated. For example, 19.99 × 100 evaluates to
                                    // 1998.9999999999998; adding 0.5 and casting gives 1999, where
                                    // a plain cast would give 1998.
                                    int total_fee = (int) (PayMoney * 100 + 0.5);// 四舍五入
                                    mWXPay.pay("支付：" + AtyUtils.get2Point(PayMoney) + "元", total_fee+"", billnumber, API.NOTIFY_URL_WX, "");
                                    break;
                                case 3: //余额
                                    showPayPwdDialog(PayMoney, billnumber);
                                    break;
                            }
                        }
                    } else {
                        API.showErrorMsg(mActivity,response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("立即下单",error.toString());
                    AtyUtils.showShort(mActivity, "下单失败，请稍后再试！", false);
                }
            });
            ZmVolleyUtils.request(request);
        }
    }

    //输入密码弹窗
    private void showPayPwdDialog(double PayMoney, String billnumber) {
        // The amount is formatted to two decimals before being shown in the password dialog
        // together with the order number.
        String price = AtyUtils.get2Point(PayMoney);
        PayPwdDialog dialog = new PayPwdDialog(mActivity, billnumber, price);
        // The confirm button opens SetPayPwdActivity. Cancel returns RESULT_OK and closes, and
        // onCallback treats any callback as a successful payment.
        dialog.showHintDialog(new MyHintDialogListener() {
            @Override
            public void clickConfirmButton() {
                startActivity(new Intent(mActivity, SetPayPwdActivity.class));
            }

            @Override
            public void clickCancelButton() {
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onCallback(int type, Object... obj) {
                AtyUtils.showShort(mActivity, "支付成功", false);
                startActivityForResult(new Intent(mActivity, RechargeSuccessActivity.class).putExtra("type", "2"), 3);
            }
        });
    }

    @Override
    public void onDismiss(boolean isConfirm) {

    }

    /**
     * Event handler: any non-null result string closes this screen.
     */
    @Subscribe
    public void getPayResult(String result){
        if (result!=null)
        finish();
    }
}
