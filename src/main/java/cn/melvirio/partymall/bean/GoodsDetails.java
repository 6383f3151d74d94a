/*
 * Serializable product detail as the server sends it: cover, prices, type flags, a Base64
 * description, the gallery images and a two-level spec tree (Item then Standard). Spec dialogs
 * walk Item and each Item's Standard list to build their choices.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetails implements Serializable {
    public String Id;
    public String GoodsName;
    public String ConverPic;// 封面图
    public String Price;// 会员价（猫砂商品为所需猫砂数）
    public String OldPrice;// 原价
    public String IsSpecial;// 1特价商品 2正常售卖 3猫砂商品
    public String IsCustomized;// 0不订制
    public String CustomizedDays;
    public String Remark;// base64编码的商品描述
    public String IsCollection;// 1已收藏 0未收藏
    public List<ImageList> ImageList;
    public List<Item> Item;

    /**
     * One gallery entry; Image holds the picture reference as sent.
     */
    public static class ImageList implements Serializable {
        public String Image;
    }

    // 规格
    public static class Item implements Serializable {
        public String ItemId;
        public String ItemName;
        public List<Standard> Standard;

        /**
         * Leaf choice under a spec group; it carries its own original and member price, which
         * override the product-level prices once selected.
         */
        public static class Standard implements Serializable {
            public String Id;
            public String StandardName;
            public String Price;// 原价
            public String SalePrice;// 会员价
        }
    }
}
