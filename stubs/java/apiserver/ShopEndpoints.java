package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see ApiServer). The shop: goods (prices by membership),
 * collections, the cart, promo codes, and placing orders (stock, coupons used once, cat-sand
 * exchange) whose bills the balance pays.
 */
class ShopEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        server.on("GoodsDetail", p -> {
            JSONObject goods = store.find("Goods", "Id", p.get("GoodsId"));
            if (goods == null) {
                return ApiServer.fail("商品不存在");
            }
            JSONObject row = new JSONObject(true);
            row.putAll(goods);
            row.put("IsCollection", collection(store, p.get("UserId"), goods.getString("Id")) == null ? "0" : "1");
            return ApiServer.ok(row);
        });

        // 同一个接口收藏和取消收藏
        server.on("Collection", p -> {
            if (store.user(p) == null) {
                return ApiServer.fail("请先登录");
            }
            JSONObject row = collection(store, p.get("UserId"), p.get("DataId"));
            if (row != null) {
                store.delete("Collections", row);
                return ApiServer.okText("取消收藏成功");
            }
            JSONObject goods = store.find("Goods", "Id", p.get("DataId"));
            if (goods == null) {
                return ApiServer.fail("商品不存在");
            }
            row = new JSONObject(true);
            row.put("UserId", p.get("UserId"));
            row.put("Type", "1");
            row.put("DataId", goods.getString("Id"));
            row.put("GoodsName", goods.getString("GoodsName"));
            row.put("Price", goods.getString("Price"));
            store.insert("Collections", row);
            return ApiServer.okText("收藏成功");
        });

        server.on("AddShoppingCar", p -> {
            JSONObject goods = store.find("Goods", "Id", p.get("GoodId"));
            int count = Integer.parseInt(p.get("Count"));
            if (store.user(p) == null || goods == null || count < 1) {
                return ApiServer.fail("商品不存在");
            }
            if (!"2".equals(goods.getString("IsSpecial"))) {
                return ApiServer.fail("该商品不能加入购物车");
            }
            JSONObject standard = standard(goods, p.get("StandardId"));
            if (standard == null && !"0".equals(p.get("StandardId"))) {
                return ApiServer.fail("请选择商品规格");
            }
            for (JSONObject row : store.where("ShoppingCart", "UserId", p.get("UserId"))) {
                if (row.getString("GoodId").equals(goods.getString("Id")) && row.getString("StandardId").equals(p.get("StandardId"))) {
                    row.put("Count", String.valueOf(row.getIntValue("Count") + count));
                    return ApiServer.okText("加入购物车成功");
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("Id", store.nextId());
            row.put("UserId", p.get("UserId"));
            row.put("GoodId", goods.getString("Id"));
            row.put("ConverPic", goods.getString("ConverPic"));
            row.put("GoodsName", goods.getString("GoodsName"));
            row.put("ItemId", standard == null ? "0" : standard.getString("ItemId"));
            row.put("ItemName", standard == null ? "0" : standard.getString("ItemName"));
            row.put("StandardId", standard == null ? "0" : standard.getString("Id"));
            row.put("StandardName", standard == null ? "0" : standard.getString("StandardName"));
            row.put("Count", String.valueOf(count));
            store.insert("ShoppingCart", row);
            return ApiServer.okText("加入购物车成功");
        });

        server.on("ShoppingCart", p -> cart(store, p));

        server.on("ModifyShoppingCar", p -> {
            JSONObject row = cartRow(store, p.get("CarId"), p.get("UserId"));
            int count = Integer.parseInt(p.get("Count"));
            if (row == null || count < 1) {
                return ApiServer.fail("购物车商品不存在");
            }
            if (store.find("Goods", "Id", row.getString("GoodId")).getIntValue("Stock") < count) {
                return ApiServer.fail("库存不足");
            }
            row.put("Count", String.valueOf(count));
            return cart(store, p);
        });

        server.on("DeleteCarGoods", p -> {
            for (String id : p.get("CarIdStr").split(",")) {
                JSONObject row = cartRow(store, id, p.get("UserId"));
                if (row != null) {
                    store.delete("ShoppingCart", row);
                }
            }
            return cart(store, p);
        });

        // 选择支付方式前判断所选商品的库存（参数都是逗号分隔的列表）
        server.on("JudgeStock", p -> {
            String[] ids = p.get("GoodsId").split(",");
            String[] counts = p.get("GoodsCount").split(",");
            for (int i = 0; i < ids.length; i++) {
                JSONObject goods = store.find("Goods", "Id", ids[i]);
                if (goods == null || goods.getIntValue("Stock") < Integer.parseInt(counts[i])) {
                    return ApiServer.fail((goods == null ? "商品" : goods.getString("GoodsName")) + "库存不足");
                }
            }
            return ApiServer.okText("库存充足");
        });

        server.on("SpecialOfferCode", p -> {
            for (JSONObject row : store.where("SpecialOfferCodes", "GoodsId", p.get("GoodsId"))) {
                if (row.getString("Code").equals(p.get("Code"))) {
                    JSONObject code = new JSONObject(true);
                    code.put("Money", row.getString("Money"));
                    return ApiServer.ok(code);
                }
            }
            return ApiServer.fail("优惠口令无效");
        });

        // 从购物车下单
        server.on("AddOrder", p -> {
            JSONObject user = store.user(p);
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> lines = new ArrayList<>();
            for (String id : p.get("CarIdStr").split(",")) {
                JSONObject row = cartRow(store, id, p.get("UserId"));
                if (row == null) {
                    return ApiServer.fail("购物车商品不存在");
                }
                rows.add(row);
                lines.add(line(store.find("Goods", "Id", row.getString("GoodId")), row.getString("StandardId"), row.getIntValue("Count"), user));
            }
            return order(store, user, "1", lines, rows, p);
        });

        // 立即购买和兑换猫砂
        server.on("BuyNow", p -> {
            JSONObject user = store.user(p);
            JSONObject goods = store.find("Goods", "Id", p.get("GoodsId"));
            int count = Integer.parseInt(p.get("GoodsCount"));
            if (user == null || goods == null || count < 1) {
                return ApiServer.fail("商品不存在");
            }
            if (standard(goods, p.get("StandardId")) == null && !"0".equals(p.get("StandardId"))) {
                return ApiServer.fail("请选择商品规格");
            }
            String isSpecial = goods.getString("IsSpecial");
            if ("1".equals(isSpecial) && !"1".equals(user.getString("IsMember"))) {
                return ApiServer.fail("特价商品仅限会员购买");
            }
            return order(store, user, "1".equals(isSpecial) ? "2" : "2".equals(isSpecial) ? "1" : "3",
                    Arrays.asList(line(goods, p.get("StandardId"), count, user)), new ArrayList<JSONObject>(), p);
        });

        // 付款后订单待发货；兑换时扣猫砂
        store.onPaid("Order", bill -> paid(store, bill));
        store.onPaid("CatSand", bill -> {
            JSONObject order = paid(store, bill);
            JSONObject user = store.find("Users", "Id", order.getString("UserId"));
            user.put("CatSand", money(user.getDoubleValue("CatSand") - order.getDoubleValue("AmountPrice")));
        });
    }

    private static JSONObject collection(Store store, String userId, String goodsId) {
        for (JSONObject row : store.where("Collections", "UserId", userId)) {
            if ("1".equals(row.getString("Type")) && row.getString("DataId").equals(goodsId)) {
                return row;
            }
        }
        return null;
    }

    // 商品的一个子规格（带所属规格的ItemId、ItemName），没有时为null
    private static JSONObject standard(JSONObject goods, String standardId) {
        JSONArray items = goods.getJSONArray("Item");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONArray standards = items.getJSONObject(i).getJSONArray("Standard");
            for (int j = 0; j < standards.size(); j++) {
                if (standards.getJSONObject(j).getString("Id").equals(standardId)) {
                    JSONObject standard = new JSONObject(true);
                    standard.putAll(standards.getJSONObject(j));
                    standard.put("ItemId", items.getJSONObject(i).getString("ItemId"));
                    standard.put("ItemName", items.getJSONObject(i).getString("ItemName"));
                    return standard;
                }
            }
        }
        return null;
    }

    // 会员按会员价，非会员按原价；猫砂商品的Price是所需猫砂
    private static String price(JSONObject goods, JSONObject standard, boolean member) {
        if (standard != null) {
            return standard.getString(member ? "SalePrice" : "Price");
        }
        return goods.getString(member || "3".equals(goods.getString("IsSpecial")) ? "Price" : "OldPrice");
    }

    private static JSONObject cartRow(Store store, String id, String userId) {
        JSONObject row = store.find("ShoppingCart", "Id", id);
        return row != null && row.getString("UserId").equals(userId) ? row : null;
    }

    // 用户的购物车，价格按当前是否会员
    private static String cart(Store store, Map<String, String> p) {
        JSONObject user = store.user(p);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : store.where("ShoppingCart", "UserId", p.get("UserId"))) {
            JSONObject goods = store.find("Goods", "Id", row.getString("GoodId"));
            JSONObject standard = standard(goods, row.getString("StandardId"));
            JSONObject item = new JSONObject(true);
            item.putAll(row);
            item.put("Price", price(goods, standard, "1".equals(user.getString("IsMember"))));
            item.put("OldPrice", price(goods, standard, false));
            list.add(item);
        }
        return ApiServer.ok(list);
    }

    // 订单里的一件商品
    private static JSONObject line(JSONObject goods, String standardId, int count, JSONObject user) {
        JSONObject standard = standard(goods, standardId);
        JSONObject line = new JSONObject(true);
        line.put("GoodId", goods.getString("Id"));
        line.put("GoodsName", goods.getString("GoodsName"));
        line.put("ConverPic", goods.getString("ConverPic"));
        line.put("ItemId", standard == null ? "0" : standard.getString("ItemId"));
        line.put("ItemName", standard == null ? "" : standard.getString("ItemName"));
        line.put("StandardId", standard == null ? "0" : standard.getString("Id"));
        line.put("StandardName", standard == null ? "" : standard.getString("StandardName"));
        line.put("Price", price(goods, standard, "1".equals(user.getString("IsMember"))));
        line.put("Count", String.valueOf(count));
        return line;
    }

    /**
     * 下单：地址、库存、优惠券（只用一次，特价商品不可用）、兑换的猫砂，按服务器的价格算出实付款，
     * 开出待付款的账单，订单号即账单号；从购物车下单的商品移出购物车
     */
    private static String order(Store store, JSONObject user, String orderType, List<JSONObject> lines, List<JSONObject> cartRows, Map<String, String> p) {
        JSONObject address = store.find("Addresses", "Id", p.get("AddressId"));
        if (address == null || !address.getString("UserId").equals(user.getString("Id"))) {
            return ApiServer.fail("请选择收货地址");
        }
        double amount = 0;
        for (JSONObject line : lines) {
            if (store.find("Goods", "Id", line.getString("GoodId")).getIntValue("Stock") < line.getIntValue("Count")) {
                return ApiServer.fail(line.getString("GoodsName") + "库存不足");
            }
            amount += line.getDoubleValue("Price") * line.getIntValue("Count");
        }
        boolean exchange = "3".equals(orderType);
        if (exchange != "5".equals(p.get("PayMethod"))) {
            return ApiServer.fail("支付方式错误");
        }
        if (exchange && user.getDoubleValue("CatSand") < amount) {
            return ApiServer.fail("猫砂不足");
        }
        double special = Math.min(Math.max(Double.parseDouble(p.get("SpecialOfferMoney")), 0), amount);
        double freight = exchange ? 0 : Double.parseDouble(p.get("Freight"));
        JSONObject coupon = null;
        if (!"0".equals(p.get("CouponId"))) {
            coupon = store.find("Coupons", "Id", p.get("CouponId"));
            if ("2".equals(orderType) || exchange) {
                return ApiServer.fail("特价商品不能使用优惠券");
            }
            if (coupon == null || !coupon.getString("UserId").equals(user.getString("Id"))) {
                return ApiServer.fail("优惠券不可用");
            }
            if (coupon.getString("EndTime").compareTo(Store.now()) < 0) {
                return ApiServer.fail("优惠券已过期");
            }
            if (amount - special < coupon.getDoubleValue("Money")) {
                return ApiServer.fail("未满足优惠券的使用金额");
            }
            store.delete("Coupons", coupon);
        }
        double couponMoney = coupon == null ? 0 : coupon.getDoubleValue("GiveMoney");
        double pay = exchange ? 0 : Math.max(amount + freight - special - couponMoney, 0);
        for (JSONObject line : lines) {
            JSONObject goods = store.find("Goods", "Id", line.getString("GoodId"));
            goods.put("Stock", goods.getIntValue("Stock") - line.getIntValue("Count"));
        }
        JSONObject order = new JSONObject(true);
        order.put("Id", store.nextId());
        JSONObject bill = store.bill(exchange ? "CatSand" : "Order", user.getString("Id"), pay, order.getString("Id"));
        order.put("OrderNumber", bill.getString("OrderNumber"));
        order.put("UserId", user.getString("Id"));
        order.put("Status", "1");
        order.put("OrderType", orderType);
        order.put("PayMethod", p.get("PayMethod"));
        order.put("AmountPrice", money(amount));
        order.put("SpecialOfferMoney", money(special));
        order.put("CouponId", p.get("CouponId"));
        order.put("CouponMoney", money(couponMoney));
        order.put("Freight", money(freight));
        order.put("PayMoney", money(pay));
        order.put("Message", p.get("Message"));
        order.put("AddTime", Store.now());
        for (String time : new String[]{"PayTime", "SendTime", "DeliveryTime", "RefundTime", "CancelReason"}) {
            order.put(time, "");
        }
        order.put("RefundStatu", "0");
        order.put("Address", new JSONArray(Arrays.asList((Object) address.clone())));
        order.put("GoodsList", new JSONArray(new ArrayList<Object>(lines)));
        store.insert("Orders", order);
        for (JSONObject row : cartRows) {
            store.delete("ShoppingCart", row);
        }
        JSONObject result = new JSONObject(true);
        result.put("OrderNumber", order.getString("OrderNumber"));
        return ApiServer.ok(result);
    }

    private static JSONObject paid(Store store, JSONObject bill) {
        JSONObject order = store.find("Orders", "Id", bill.getString("Ref"));
        order.put("Status", "2");
        order.put("PayTime", Store.now());
        return order;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }
}
