/*
 * Serializable holder for the discount a promo code grants.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;

/**
 * 优惠口令
 */
public class YouHuiCode implements Serializable {
    public String Money;// 每件商品优惠的金额
}
