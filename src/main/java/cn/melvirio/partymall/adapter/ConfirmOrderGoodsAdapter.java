/*
 * Renders confirm-order goods through ShoppingCartAdapter.showGoods plus an "x<count>" label. When
 * the choice icons are visible, a tap makes that row the single selected position and reports its
 * item to the listener. Selection is kept as a position in the adapter, not on the items.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.ShoppingCartBean;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

/**
 * 确认订单的商品；打开优惠口令后可以选择口令适用的商品
 */
public class ConfirmOrderGoodsAdapter extends ZmAdapter<ShoppingCartBean> {
    private boolean imageVisible;
    /**
     * -1 means no row chosen. setImageVisible does not reset it, so hiding and showing the icons
     * keeps the earlier choice.
     */
    private int selected = -1;
    private OnSelectedChangeListener listener;

    public ConfirmOrderGoodsAdapter(Context context, List<ShoppingCartBean> list) {
        super(context, list);
    }

    @Override
    public int setLayout() {
        return R.layout.item_confirm_order_goods;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    // 是否显示选择优惠商品的图标
    public void setImageVisible(boolean imageVisible) {
        this.imageVisible = imageVisible;
        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder holder, final ShoppingCartBean t, final int position) {
        ImageView iv_goods_choose = holder.getView(R.id.iv_goods_choose);
        iv_goods_choose.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
        // Recomputed on every bind, so only the row at the selected position shows the selected
        // drawable.
        iv_goods_choose.setImageResource(position == selected ? R.drawable.get_message_selected : R.drawable.get_message_normal);
        // Shares the image, name, standard and price rendering with the cart list, so this item
        // layout needs the same view ids.
        ShoppingCartAdapter.showGoods(holder, t);
        ((TextView) holder.getView(R.id.tv_goods_count)).setText("x" + t.Count);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the choice icons are hidden.
                if (imageVisible) {
                    selected = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.setSelectedChange(t);
                    }
                }
            }
        });
    }

    public interface OnSelectedChangeListener {
        void setSelectedChange(ShoppingCartBean t);
    }
}
