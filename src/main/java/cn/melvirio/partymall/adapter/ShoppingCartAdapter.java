/*
 * Cart rows reuse showGoods for the goods display and add a check mark, a count, minus and plus
 * buttons and a delete button. The check mark flips isChecked on the item itself and then notifies
 * the listener. Count changes and deletions are only requested from the listener; this adapter
 * never changes Count. The listener passed to the constructor must be non-null, since the click
 * handler calls it directly.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.ShoppingCartBean;
import cn.melvirio.partymall.net.API;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;

/**
 * 购物车列表：选中、修改数量、删除
 */
public class ShoppingCartAdapter extends ZmAdapter<ShoppingCartBean> {
    private OnCartChangeListener listener;

    public ShoppingCartAdapter(Context context, List<ShoppingCartBean> list, OnCartChangeListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public int setLayout() {
        return R.layout.item_shopping_cart;
    }

    // 商品的图片、名称、规格和价格
    static void showGoods(ZmHolder holder, ShoppingCartBean t) {
        // A null cover is passed through as null, an "http" URL is kept as is, and any other path
        // is prefixed with API.IMAGE_URL.
        String pic = t.ConverPic == null || t.ConverPic.startsWith("http") ? t.ConverPic : API.IMAGE_URL + t.ConverPic;
        ZmApplication.imageLoader.loadImage(pic, (ImageView) holder.getView(R.id.iv_goods_image));
        ((TextView) holder.getView(R.id.tv_goods_name)).setText(t.GoodsName);
        ((TextView) holder.getView(R.id.tv_goods_standard)).setText("0".equals(t.StandardId) ? "" : t.ItemName + "," + t.StandardName);
        ((TextView) holder.getView(R.id.tv_goods_price)).setText("￥" + t.Price);
    }

    @Override
    public void init(ZmHolder holder, final ShoppingCartBean t, int position) {
        showGoods(holder, t);
        ImageView iv_cart_choose = holder.getView(R.id.iv_cart_choose);
        iv_cart_choose.setImageResource(t.isChecked ? R.drawable.get_message_selected : R.drawable.get_message_normal);
        ((TextView) holder.getView(R.id.tv_cart_count)).setText(t.Count);
        // One handler serves the four clickable views and dispatches on the view id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count is parsed on every click before the switch, so it must hold integer text
                // even for the check and delete taps.
                int count = Integer.parseInt(t.Count);
                switch (v.getId()) {
                    case R.id.iv_cart_choose:
                        t.isChecked = !t.isChecked;
                        notifyDataSetChanged();
                        listener.onCheckedChange();
                        break;
                    case R.id.tv_cart_minus:
                        // At a count of 1 minus does nothing, so the count never drops below 1;
                        // for example, 3 requests 2.
                        if (count > 1) {
                            listener.modifyCount(t, count - 1);
                        }
                        break;
                    case R.id.tv_cart_plus:
                        // No upper limit is applied here; any cap is left to the listener.
                        listener.modifyCount(t, count + 1);
                        break;
                    case R.id.tv_cart_delete:
                        listener.deleteGoods(t);
                        break;
                }
            }
        };
        iv_cart_choose.setOnClickListener(click);
        holder.getView(R.id.tv_cart_minus).setOnClickListener(click);
        holder.getView(R.id.tv_cart_plus).setOnClickListener(click);
        holder.getView(R.id.tv_cart_delete).setOnClickListener(click);
    }

    public interface OnCartChangeListener {
        void onCheckedChange();

        void modifyCount(ShoppingCartBean t, int count);

        void deleteGoods(ShoppingCartBean t);
    }
}
