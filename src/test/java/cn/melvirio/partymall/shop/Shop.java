package cn.melvirio.partymall.shop;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.bean.ShoppingCartBean;

/** What the shop's tests share: the shown dialogs, a goods line, paying an order from the balance. */
final class Shop {

    private Shop() {
    }

    /** The showing dialog that holds the view, or null. */
    static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    static View dialogView(int id) {
        Dialog dialog = dialogWith(id);
        return dialog == null ? null : dialog.findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One goods line as the goods detail hands it to the confirm order screen. */
    static ShoppingCartBean goods(String goodId, String itemId, String standardId, String price, int count) {
        ShoppingCartBean bean = new ShoppingCartBean();
        bean.GoodId = goodId;
        bean.GoodsName = "商品" + goodId;
        bean.ItemId = itemId;
        bean.ItemName = itemId;
        bean.StandardId = standardId;
        bean.StandardName = standardId;
        bean.Price = price;
        bean.OldPrice = price;
        bean.Count = count + "";
        return bean;
    }

    /** Taps the order button, picks the balance (not for an exchange) and gives user 1's pay password. */
    static void payWithBalance(View orderButton, boolean exchange) {
        orderButton.performClick();
        if (!exchange) {
            TestSupport.waitFor(() -> dialogView(R.id.rb_pay_balance) != null);
            ((RadioButton) dialogView(R.id.rb_pay_balance)).setChecked(true);
            dialogWith(R.id.rb_pay_balance).findViewById(R.id.tv_hint_confirm).performClick();
        }
        TestSupport.waitFor(() -> dialogView(R.id.et_pay_pwd) != null);
        ((EditText) dialogView(R.id.et_pay_pwd)).setText("654321");
        dialogWith(R.id.et_pay_pwd).findViewById(R.id.tv_hint_confirm).performClick();
    }
}
