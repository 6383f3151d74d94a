/*
 * Shopping-cart screen: it loads the logged-in user's cart, shows it through ShoppingCartAdapter,
 * keeps checked state across reloads and sums the checked lines into a total. Loading, changing a
 * count and deleting all go through request(). Each successful reply is treated as the whole cart
 * and passed to setList, which redraws the list and calls onCheckedChange. The static isRefresh
 * flag is shared with other screens: whoever changes the cart sets it, and onResume reloads only
 * when it is set. Settling passes the checked lines, their comma-joined ids and a shipping fee to
 * ConfirmOrderActivity.
 */
package cn.melvirio.partymall.ui.fourth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.ShoppingCartAdapter;
import cn.melvirio.partymall.bean.ShoppingCartBean;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.partymall.ui.second.activity.ConfirmOrderActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.fragment.ZmFragment;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 购物车
 */
public class FourthFragment2 extends ZmFragment implements ShoppingCartAdapter.OnCartChangeListener, View.OnClickListener {
    /**
     * Static, so every instance of this fragment shares one flag; initData clears it before
     * loading.
     */
    public static boolean isRefresh;// 购物车有变化时置为true，回到界面时刷新

    private TextView tv_cart_choose_all;
    private TextView tv_cart_total;
    /**
     * setList replaces this with the list from each reply instead of filling it in place, and
     * hands the new list to the adapter.
     */
    private List<ShoppingCartBean> dataList = new ArrayList<>();
    private ShoppingCartAdapter adapter;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fourth2, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ListView lv_cart = (ListView) view.findViewById(R.id.lv_cart);
        lv_cart.setEmptyView(view.findViewById(R.id.tv_cart_empty));
        // The adapter gets this fragment as its OnCartChangeListener, so checkbox changes, count
        // edits and deletes come back to onCheckedChange, modifyCount and deleteGoods.
        adapter = new ShoppingCartAdapter(mActivity, dataList, this);
        lv_cart.setAdapter(adapter);
        lv_cart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads dataList at click time, which setList keeps in step with the adapter's
                // list, so position indexes the row that was shown.
                startActivityForResult(new Intent(mActivity, GoodsDetailActivity.class)
                        .putExtra("id", dataList.get(position).GoodId).putExtra("isFromCar", true), 1);
            }
        });
        tv_cart_choose_all = (TextView) view.findViewById(R.id.tv_cart_choose_all);
        tv_cart_total = (TextView) view.findViewById(R.id.tv_cart_total);
        tv_cart_choose_all.setOnClickListener(this);
        view.findViewById(R.id.tv_cart_settle).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Cleared before the request, so a change flagged while this load is in flight still
        // triggers another reload on the next resume.
        isRefresh = false;
        getCartData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh) {
            initData();
        }
    }

    private void getCartData() {
        // Without a login no request is made; the empty list clears the rows, shows the empty view
        // and resets the total and choose-all icon.
        if (!API.isLogin()) {
            setList(new ArrayList<ShoppingCartBean>());
            return;
        }
        request(API.ShoppingCart, API.getParams("UserId", API.getUserId()));
    }

    // 购物车的请求成功后都重新显示返回的购物车
    private void request(String url, Map<String, String> params) {
        // With no connection nothing is sent, and the cart on screen stays as it was.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在加载购物车，请稍后...");
            ZmVolleyUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("购物车", response);
                    if (API.filterJson(response)) {
                        // The reply is taken as the full cart for load, count change and delete
                        // alike, so it replaces the list rather than patching one row.
                        setList(API.parseJson(response, ShoppingCartBean.class));
                    } else {
                        API.showErrorMsg(mActivity, response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a failed request only the loading dialog is closed and the error logged;
                    // the list keeps its old rows.
                    dismissLoading();
                    AtyUtils.e("购物车", error);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    private void setList(List<ShoppingCartBean> list) {
        // 保留已选中的商品
        for (ShoppingCartBean t : list) {
            for (ShoppingCartBean old : dataList) {
                if (TextUtils.equals(t.Id, old.Id)) {
                    t.isChecked = old.isChecked;
                }
            }
        }
        dataList = list;
        adapter.setList(dataList);
        adapter.notifyDataSetChanged();
        // Recomputed after every reload, because counts, prices and the set of lines may all have
        // changed.
        onCheckedChange();
    }

    @Override
    public void onCheckedChange() {
        double total = 0;
        // Starts true only when there are lines, so an empty cart never shows the choose-all box
        // as selected.
        boolean all = dataList.size() > 0;
        for (ShoppingCartBean t : dataList) {
            if (t.isChecked) {
                // Price and Count are strings parsed here. For example, Price "12.5" with Count
                // "2" adds 25.0; an unchecked line adds nothing but turns all off.
                total += Double.parseDouble(t.Price) * Integer.parseInt(t.Count);
            } else {
                all = false;
            }
        }
        tv_cart_total.setText("合计：¥ " + AtyUtils.get2Point(total));
        tv_cart_choose_all.setCompoundDrawablesWithIntrinsicBounds(all ? R.drawable.get_message_selected : R.drawable.get_message_normal, 0, 0, 0);
        // The tag stores the all-checked state for onClick, which reads it to decide whether the
        // next tap checks or unchecks every line.
        tv_cart_choose_all.setTag(all);
    }

    @Override
    public void modifyCount(ShoppingCartBean t, int count) {
        // Sends the new count for this cart line; the reply then refreshes the whole list and the
        // total.
        Map<String, String> params = API.getParams("CarId", t.Id);
        params.put("UserId", API.getUserId());
        params.put("Count", count + "");
        request(API.ModifyShoppingCar, params);
    }

    @Override
    public void deleteGoods(ShoppingCartBean t) {
        // Only this one line's Id goes in CarIdStr, whereas settling joins several ids with
        // commas.
        Map<String, String> params = API.getParams("CarIdStr", t.Id);
        params.put("UserId", API.getUserId());
        request(API.DeleteCarGoods, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cart_choose_all:
                // A missing tag counts as not all checked, so a tap before any onCheckedChange
                // checks every line.
                boolean all = !Boolean.TRUE.equals(v.getTag());
                for (ShoppingCartBean t : dataList) {
                    t.isChecked = all;
                }
                // Checked state lives in the beans, so the adapter is told to redraw the boxes,
                // and then the total and choose-all icon are recomputed.
                adapter.notifyDataSetChanged();
                onCheckedChange();
                break;
            case R.id.tv_cart_settle:
                ArrayList<ShoppingCartBean> cartData = new ArrayList<>();
                String carID = "";
                double price = 0;
                for (ShoppingCartBean t : dataList) {
                    if (t.isChecked) {
                        cartData.add(t);
                        // Joins ids with commas and no leading comma: ids "a" and "b" give "a,b".
                        carID += (carID.isEmpty() ? "" : ",") + t.Id;
                        price += Double.parseDouble(t.Price) * Integer.parseInt(t.Count);
                    }
                }
                // With nothing checked, no order screen opens and the refresh flag is left alone.
                if (cartData.isEmpty()) {
                    AtyUtils.showShort(mActivity, "请选择要结算的商品", false);
                    return;
                }
                // 下单后购物车会变化
                isRefresh = true;
                startActivity(new Intent(mActivity, ConfirmOrderActivity.class)
                        .putExtra("type", "1")
                        .putExtra("carID", carID)
                        .putExtra("cartData", cartData)
                        .putExtra("kuaidiPrice", price < GoodsDetailActivity.salesPromotionPrice ? GoodsDetailActivity.kuaidiPrice : 0.0)
                        .putExtra("OrderType", "1"));
                break;
        }
    }
}
