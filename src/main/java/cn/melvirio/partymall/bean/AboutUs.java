/*
 * Plain serializable holder for the platform settings the server returns: contact channels,
 * membership price, top-up bonus ratio, user agreement, special-offer window with server time, and
 * shipping thresholds.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;

/**
 * 关于我们：平台联系方式、会员价格、充值赠送比例、用户协议、特价活动时间和运费
 */
public class AboutUs implements Serializable {

    public String WeiXin;
    public String Email;
    public String Tel;
    public String MembershipPrice;
    public String GiveProportion;
    public String Protocol;
    public String SpecialStartTime;
    public String SpecialEndTime;
    public String SystemTime;
    public String SalesPromotionPrice;// 满多少免运费，送猫砂
    public String KuaidiPrice;// 运费
}
