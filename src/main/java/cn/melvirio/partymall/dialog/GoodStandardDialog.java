/*
 * Dialog for choosing a product spec and quantity. showGoodStandardDialog flattens every Item and
 * Standard pair of the product into one radio button each and remembers the pair at the same index
 * in two parallel lists. Radio ids run from 1, so checked id minus one indexes those lists;
 * showPrice and confirm both rely on that mapping. Confirm passes type, quantity and the chosen
 * pair back to the listener and leaves dismissing to it.
 */
package cn.melvirio.partymall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.GoodsDetails;
import cn.melvirio.partymall.net.API;

import java.util.ArrayList;
import java.util.List;

import zm.zmstudio.zmframework.dialog.BaseDialog;

/**
 * 选择商品规格和数量。type：0、1加入购物车 2立即购买 3兑换猫砂，确定时原样返回
 */
public class GoodStandardDialog extends BaseDialog {
    private TextView tv_standard_name;
    private TextView tv_standard_price;
    private TextView tv_standard_count;
    private TextView tv_standard_confirm;
    private RadioGroup rg_standard;

    private int type;
    private int count;
    private GoodsDetails goods;
    // 每个单选按钮对应的规格和子规格
    private final List<GoodsDetails.Item> items = new ArrayList<>();
    private final List<GoodsDetails.Item.Standard> standards = new ArrayList<>();
    private OnGoodStandardListener listener;

    public GoodStandardDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_good_standard, null);
        tv_standard_name = (TextView) view.findViewById(R.id.tv_standard_name);
        tv_standard_price = (TextView) view.findViewById(R.id.tv_standard_price);
        tv_standard_count = (TextView) view.findViewById(R.id.tv_standard_count);
        tv_standard_confirm = (TextView) view.findViewById(R.id.tv_standard_confirm);
        rg_standard = (RadioGroup) view.findViewById(R.id.rg_standard);
        view.findViewById(R.id.tv_standard_minus).setOnClickListener(this);
        view.findViewById(R.id.tv_standard_plus).setOnClickListener(this);
        tv_standard_confirm.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    public void setOnGoodStandardListener(OnGoodStandardListener listener) {
        this.listener = listener;
    }

    public void showGoodStandardDialog(int type, GoodsDetails goods, GoodsDetails.Item item, GoodsDetails.Item.Standard standard) {
        this.type = type;
        this.goods = goods;
        // Each show starts again at quantity 1, so a count from an earlier opening is not carried
        // over.
        count = 1;
        tv_standard_count.setText("1");
        tv_standard_name.setText(goods.GoodsName);
        tv_standard_confirm.setText(type == 3 ? "立即兑换" : type == 2 ? "立即购买" : "加入购物车");
        items.clear();
        standards.clear();
        // The old listener is detached before the buttons are rebuilt, so clearing and re-checking
        // does not call showPrice against half-built lists.
        rg_standard.setOnCheckedChangeListener(null);
        rg_standard.removeAllViews();
        if (goods.Item != null) {
            for (GoodsDetails.Item i : goods.Item) {
                if (i.Standard == null) {
                    continue;
                }
                for (GoodsDetails.Item.Standard s : i.Standard) {
                    RadioButton rb = new RadioButton(context);
                    // Ids are 1-based because the list size before adding is the new index. Two
                    // groups with two specs each give ids 1 to 4, and id 3 maps to the first spec
                    // of the second group.
                    rb.setId(standards.size() + 1);
                    rb.setText(i.ItemName + "," + s.StandardName);
                    rg_standard.addView(rb);
                    items.add(i);
                    standards.add(s);
                }
            }
        }
        if (standards.size() > 0) {
            // Preselects the first pair so a price and a selection exist from the start; with no
            // specs, nothing is checked.
            rg_standard.check(1);
        }
        rg_standard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showPrice();
            }
        });
        // Called explicitly because check(1) ran while no listener was attached.
        showPrice();
        showDialog();
    }

    // 会员看会员价，非会员看原价，兑换看所需猫砂
    private void showPrice() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, giving index -2, which the
        // index >= 0 tests treat as no spec.
        int index = rg_standard.getCheckedRadioButtonId() - 1;
        // Exchange products always show the product-level cost in litter points, whatever spec is
        // checked.
        if (type == 3) {
            tv_standard_price.setText(goods.Price + "猫砂");
        } else if (index >= 0) {
            // Members see the spec's sale price and others its original price, read from the pair
            // at the checked index.
            tv_standard_price.setText("￥" + (API.isMember() ? standards.get(index).SalePrice : standards.get(index).Price));
        } else {
            tv_standard_price.setText("￥" + (API.isMember() ? goods.Price : goods.OldPrice));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_standard_minus:
                // Quantity is kept at 1 or more; minus at 1 just redisplays 1.
                if (count > 1) {
                    count--;
                }
                tv_standard_count.setText(count + "");
                break;
            case R.id.tv_standard_plus:
                count++;
                tv_standard_count.setText(count + "");
                break;
            case R.id.tv_standard_confirm:
                // Same id-to-index mapping as showPrice; with no spec checked, item and standard
                // go out as null.
                int index = rg_standard.getCheckedRadioButtonId() - 1;
                if (listener != null) {
                    // The dialog stays open after confirm.
                    listener.getGoodStandard(type, count, index >= 0 ? items.get(index) : null, index >= 0 ? standards.get(index) : null);
                }
                break;
        }
    }

    public interface OnGoodStandardListener {
        void getGoodStandard(int type, int count, GoodsDetails.Item item, GoodsDetails.Item.Standard standard);
    }
}
