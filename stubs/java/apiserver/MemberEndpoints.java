package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's endpoints for the member centre and for paying from the balance: the
 * user's profile, the membership bill (a paid one makes the user a member for a year more and
 * brings a super gift to claim), the pay password, and the balance payment of any bill.
 * Table "MemberGifts": Id, UserId, Title, Content, Status ("0" to claim, "1" claimed), AddTime.
 */
class MemberEndpoints {

    static void register(ApiServer server) {
        final Store store = server.store;
        store.onPaid("member", bill -> {
            JSONObject user = store.find("Users", "Id", bill.getString("UserId"));
            user.put("IsMember", "1");
            user.put("MemberEndTime", aYearOn(user.getString("MemberEndTime")));
            JSONObject gift = new JSONObject(true);
            gift.put("Id", store.nextId());
            gift.put("UserId", user.getString("Id"));
            gift.put("Title", "会员超级大礼包");
            gift.put("Content", "派对装饰套装一份，领取后随下一单寄出");
            gift.put("Status", "0");
            gift.put("AddTime", Store.now());
            store.insert("MemberGifts", gift);
        });

        server.on("GetUserInfo", p -> {
            JSONObject user = store.user(p);
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            JSONObject info = new JSONObject(true);
            info.putAll(user);
            info.remove("Pwd");
            info.remove("PayPwd");
            return ApiServer.ok(info);
        });

        server.on("MyPageList", p -> {
            List<JSONObject> gifts = giftsToClaim(store, p.get("UserId"));
            return gifts.isEmpty() ? ApiServer.fail("没有待领取的大礼包") : ApiServer.ok(gifts);
        });

        server.on("GetPackage", p -> {
            for (JSONObject gift : giftsToClaim(store, p.get("UserId"))) {
                if (gift.getString("Id").equals(p.get("Id"))) {
                    gift.put("Status", "1");
                    return ApiServer.okText("领取成功");
                }
            }
            return ApiServer.fail("大礼包不存在或已领取");
        });

        server.on("BuyMember", p -> {
            JSONObject user = store.user(p);
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            // the price is the server's own, whatever Money the app sends
            double price = store.table("AboutUs").get(0).getDoubleValue("MembershipPrice");
            JSONObject bill = store.bill("member", user.getString("Id"), price, p.get("PayMethod"));
            JSONObject pay = new JSONObject(true);
            pay.put("OrderNumber", bill.getString("OrderNumber"));
            return ApiServer.ok(pay);
        });

        server.on("VerifyPayPwd", p -> {
            JSONObject user = store.user(p);
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            String error = checkPayPwd(user, p.get("PayPwd"));
            return error == null ? ApiServer.okText("支付密码正确") : ApiServer.fail(error);
        });

        server.on("BalancePayment", p -> {
            JSONObject user = store.user(p);
            JSONObject bill = store.find("Bills", "OrderNumber", p.get("OrderNumber"));
            if (user == null || bill == null || !user.getString("Id").equals(bill.getString("UserId"))) {
                return ApiServer.fail("订单不存在");
            }
            if ("1".equals(bill.getString("Paid"))) {
                return ApiServer.fail("订单已支付");
            }
            // 充值只能通过微信或支付宝，不能用余额支付
            if ("Recharge".equals(bill.getString("Kind"))) {
                return ApiServer.fail("充值不能使用余额支付");
            }
            String error = checkPayPwd(user, p.get("PayPwd"));
            if (error != null) {
                return ApiServer.fail(error);
            }
            double balance = user.getDoubleValue("Money");
            double money = bill.getDoubleValue("Money");
            if (balance + 0.001 < money) {
                return ApiServer.fail("余额不足");
            }
            user.put("Money", String.format("%.2f", balance - money));
            store.settle(bill);
            return ApiServer.okText("支付成功");
        });

        server.on("ModifyPayPwd", p -> {
            JSONObject user = store.user(p);
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            String old = user.getString("PayPwd");
            if (old != null && !old.isEmpty() && !old.equals(p.get("OldPayPwd"))) {
                return ApiServer.fail("原支付密码错误");
            }
            String payPwd = p.get("PayPwd");
            if (payPwd == null || !payPwd.matches("\\d{6}")) {
                return ApiServer.fail("支付密码须为6位数字");
            }
            user.put("PayPwd", payPwd);
            return ApiServer.okText("设置成功");
        });

        server.on("EditUserInfo", p -> {
            JSONObject user = store.user(p);
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            for (String field : new String[] {"NickName", "Sex", "BirthType", "GregorianCalendar", "LunarClendar"}) {
                if (p.containsKey(field)) {
                    user.put(field, p.get(field));
                }
            }
            return ApiServer.okText("修改成功");
        });
    }

    /** Null when the pay password is the user's, else the message. */
    private static String checkPayPwd(JSONObject user, String payPwd) {
        String own = user.getString("PayPwd");
        if (own == null || own.isEmpty()) {
            return "未设置支付密码";// the app's PayPwdDialog offers to set one on this answer
        }
        return own.equals(payPwd) ? null : "支付密码错误";
    }

    private static List<JSONObject> giftsToClaim(Store store, String userId) {
        List<JSONObject> gifts = store.where("MemberGifts", "UserId", userId);
        gifts.removeIf(gift -> !"0".equals(gift.getString("Status")));
        return gifts;
    }

    /** A year after the membership's end, or after now when it has ended or never began. */
    private static String aYearOn(String memberEndTime) {
        SimpleDateFormat format = new SimpleDateFormat(Store.TIME_FORMAT);
        Calendar calendar = Calendar.getInstance();
        try {
            Date end = memberEndTime == null || memberEndTime.isEmpty() ? null : format.parse(memberEndTime);
            if (end != null && end.after(calendar.getTime())) {
                calendar.setTime(end);
            }
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        calendar.add(Calendar.YEAR, 1);
        return format.format(calendar.getTime());
    }
}
