package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for the user's orders (rows of "Orders" that the shop's AddOrder
 * and BuyNow insert), the wallet's recharge and the user centre's figures.
 * Order Status: "1" to pay, "2" paid (made to order / to send), "3" sent, "4" refund or return
 * (RefundStatu "1".."4" refund, "5".."8" return; the shop's back office moves them on), "5"
 * cancelled, "6" done. Table "CancelReasons": Id, Type ("1" cancel, "2" refund), Reason.
 */
class OrderEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // Status "0" all, "1".."4" the orders in that state; the newest first.
        server.on("GetOrderList", p -> {
            List<JSONObject> rows = store.where("Orders", "UserId", p.get("UserId"));
            String status = p.get("Status");
            rows.removeIf(row -> !"0".equals(status) && !row.getString("Status").equals(status));
            rows.sort((a, b) -> b.getString("AddTime").compareTo(a.getString("AddTime")));
            int size = Integer.parseInt(p.get("pageSize"));
            int from = (Integer.parseInt(p.get("Page")) - 1) * size;
            return list(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())), "暂无任何订单");
        });
        server.on("OrderDetail", p -> {
            JSONObject order = store.find("Orders", "Id", p.get("OrderId"));
            return order == null ? ApiServer.fail("订单不存在") : ApiServer.ok(order);
        });
        server.on("CancelReason", p -> list(store.where("CancelReasons", "Type", p.get("Type")), "暂无原因"));

        // An order not yet sent can be cancelled; one paid from the balance gets its money back.
        server.on("CancelOrder", p -> {
            JSONObject order = order(store, p, "1", "2");
            if (order == null) {
                return ApiServer.fail("该订单不能取消");
            }
            if ("2".equals(order.getString("Status")) && "3".equals(order.getString("PayMethod"))) {
                JSONObject user = store.user(p);
                user.put("Money", money(user.getDoubleValue("Money") + order.getDoubleValue("PayMoney")));
            }
            order.put("Status", "5");
            order.put("CancelReason", p.get("CancelReason"));
            return ApiServer.okText("订单已取消");
        });
        server.on("ConfirmReceipt", p -> {
            JSONObject order = order(store, p, "3");
            if (order == null) {
                return ApiServer.fail("该订单不能确认收货");
            }
            order.put("Status", "6");
            order.put("DeliveryTime", Store.now());
            return ApiServer.okText("确认收货成功");
        });
        server.on("DeleteOrder", p -> {
            JSONObject order = order(store, p, "5", "6");
            if (order == null) {
                return ApiServer.fail("该订单不能删除");
            }
            store.delete("Orders", order);
            return ApiServer.okText("删除成功");
        });
        // Type "1" refund of a paid order not sent, "2" return of a done one; cat-sand exchanges neither.
        server.on("ApplayReturn", p -> {
            boolean refund = "1".equals(p.get("Type"));
            JSONObject order = order(store, p, refund ? "2" : "6");
            if (order == null || "3".equals(order.getString("OrderType")) || p.get("Reason") == null || p.get("Reason").isEmpty()) {
                return ApiServer.fail(refund ? "该订单不能申请退款" : "该订单不能申请退货");
            }
            order.put("Status", "4");
            order.put("RefundStatu", refund ? "1" : "5");
            order.put("RefundTime", Store.now());
            order.put("RefundReason", p.get("Reason"));
            order.put("RefundRemark", p.get("Remark"));
            return ApiServer.okText("申请已提交");
        });

        // A recharge is a bill the pay services settle; the first paid one of a month earns GiveProportion percent more.
        server.on("Recharge", p -> {
            JSONObject user = store.user(p);
            double money = Double.parseDouble(p.get("Money"));
            if (user == null || money < 0.01) {
                return ApiServer.fail("充值金额错误");
            }
            JSONObject pay = new JSONObject(true);
            pay.put("banlance_order", store.bill("Recharge", user.getString("Id"), money, "").getString("OrderNumber"));
            return ApiServer.ok(pay);
        });
        store.onPaid("Recharge", bill -> {
            String month = Store.now().substring(0, 7);
            boolean first = true;
            for (JSONObject other : store.where("Bills", "UserId", bill.getString("UserId"))) {
                first &= !(other.getString("Kind").equals("Recharge") && month.equals(other.getString("PaidMonth")));
            }
            bill.put("PaidMonth", month);
            double money = bill.getDoubleValue("Money");
            if (first) {
                money += money * store.table("AboutUs").get(0).getDoubleValue("GiveProportion") / 100;
            }
            JSONObject user = store.find("Users", "Id", bill.getString("UserId"));
            user.put("Money", money(user.getDoubleValue("Money") + money));
        });

        server.on("UserCenter", p -> {
            JSONObject user = store.user(p);
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            JSONObject number = new JSONObject(true);
            number.put("NickName", user.getString("NickName"));
            number.put("Money", user.getString("Money"));
            number.put("WishCount", String.valueOf(store.where("Wishes", "UserId", user.getString("Id")).size()));
            number.put("CollectionCount", String.valueOf(store.where("Collections", "UserId", user.getString("Id")).size()));
            number.put("CatSand", user.getString("CatSand"));
            return ApiServer.ok(number);
        });
    }

    /** The user's order of the request (OrderId) when it is in one of the states, or null. */
    private static JSONObject order(Store store, Map<String, String> p, String... states) {
        JSONObject order = store.find("Orders", "Id", p.get("OrderId"));
        if (order == null || !order.getString("UserId").equals(p.get("UserId"))) {
            return null;
        }
        for (String state : states) {
            if (state.equals(order.getString("Status"))) {
                return order;
            }
        }
        return null;
    }

    /** The rows, or state false with the message when there are none. */
    private static String list(List<JSONObject> rows, String none) {
        return rows.isEmpty() ? ApiServer.fail(none) : ApiServer.ok(rows);
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }
}
