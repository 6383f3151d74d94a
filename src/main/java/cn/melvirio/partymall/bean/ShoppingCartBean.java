/*
 * Serializable cart line, keyed by the cart Id with the chosen product, spec group and spec,
 * prices and quantity as strings.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;

/**
 * 购物车中的商品，也作为确认订单的商品
 */
public class ShoppingCartBean implements Serializable {
    public String Id;// 购物车id
    public String GoodId;
    public String ConverPic;
    public String GoodsName;
    public String ItemId;
    public String ItemName;
    public String StandardId;
    public String StandardName;
    public String Price;
    public String OldPrice;
    public String Count;
    public boolean isChecked;// 是否选中（仅客户端）

    public ShoppingCartBean() {
    }

    /**
     * Count stays a string as received; callers must parse it before doing arithmetic.
     */
    public String getCount() {
        return Count;
    }
}
