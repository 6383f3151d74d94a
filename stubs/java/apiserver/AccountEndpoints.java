/*
 * Registers handlers on the ApiServer for platform information, login, verification codes,
 * registration, password reset and binding a phone, all working on the Store tables "AboutUs",
 * "Users" and "Codes". A verification code is consumed on use: usedCode only checks that a row
 * exists for the phone and deletes it. Users returned to callers are copies without Pwd and
 * PayPwd.
 */
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/** The stand-in server's endpoints for the account and the platform's information. */
class AccountEndpoints {

    private static final Random RANDOM = new Random();

    static void register(ApiServer server) {
        final Store store = server.store;

        server.on("AboutUs", p -> {
            if (store.table("AboutUs").isEmpty()) {
                return ApiServer.fail("暂无平台信息");
            }
            JSONObject about = (JSONObject) store.table("AboutUs").get(0).clone();
            about.put("SystemTime", Store.now());
            return ApiServer.ok(about);
        });

        server.on("Login", p -> {
            JSONObject user = store.find("Users", "Tel", p.get("userMobile"));
            if (user == null) {
                return ApiServer.fail("该手机号未注册");
            }
            if (!user.getString("Pwd").equals(p.get("userPwd"))) {
                return ApiServer.fail("密码错误");
            }
            return ApiServer.ok(publicUser(user));
        });

        // 注册验证码只发给未注册的手机号；找回密码和绑定手机号的验证码不限
        server.on("GetRegisterVerifyCode", p -> {
            if (store.find("Users", "Tel", p.get("Tel")) != null) {
                return ApiServer.fail("该手机号已注册");
            }
            return ApiServer.okText(sendCode(store, p.get("Tel")));
        });
        server.on("GetVerifyCode", p -> ApiServer.okText(sendCode(store, p.get("Tel"))));

        server.on("AddUser", p -> {
            String phone = p.get("userMobile");
            if (store.find("Users", "Tel", phone) != null) {
                return ApiServer.fail("该手机号已注册");
            }
            if (!usedCode(store, phone)) {
                return ApiServer.fail("请先获取验证码");
            }
            String id = store.nextId();
            JSONObject user = new JSONObject(true);
            user.put("Id", id);
            user.put("Tel", phone);
            user.put("Pwd", p.get("userPwd"));
            user.put("PayPwd", "");
            user.put("NickName", phone);
            user.put("UserPic", "");
            user.put("Sex", p.get("Sex"));
            user.put("BirthType", "0");
            user.put("GregorianCalendar", "");
            user.put("LunarClendar", "");
            user.put("IsMember", "0");
            user.put("MemberEndTime", "");
            user.put("Money", "0.00");
            user.put("CatSand", "0");
            user.put("RecommendCode", p.get("recommendCode"));
            user.put("TencentYunAccount", "user" + id);
            user.put("TencentYunUserSig", "sig-user" + id);
            store.insert("Users", user);
            return ApiServer.ok(publicUser(user));
        });

        server.on("ForgetPwd", p -> {
            JSONObject user = store.find("Users", "Tel", p.get("userMobile"));
            if (user == null) {
                return ApiServer.fail("该手机号未注册");
            }
            if (!usedCode(store, user.getString("Tel"))) {
                return ApiServer.fail("请先获取验证码");
            }
            user.put("Pwd", p.get("userPwd"));
            return ApiServer.ok(publicUser(user));
        });

        // 第三方登录的用户绑定手机号：手机号不能已属于其他用户
        server.on("ThirdBand", p -> {
            JSONObject user = store.find("Users", "Id", p.get("UserId"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            JSONObject owner = store.find("Users", "Tel", p.get("userMobile"));
            if (owner != null && owner != user) {
                return ApiServer.fail("该手机号已绑定其他账号");
            }
            if (!usedCode(store, p.get("userMobile"))) {
                return ApiServer.fail("请先获取验证码");
            }
            user.put("Tel", p.get("userMobile"));
            user.put("Pwd", p.get("userPwd"));
            if (p.containsKey("Sex")) {
                user.put("Sex", p.get("Sex"));
            }
            return ApiServer.ok(publicUser(user));
        });
    }

    private static String sendCode(Store store, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JSONObject sent = store.find("Codes", "Tel", phone);
        if (sent == null) {
            sent = new JSONObject(true);
            sent.put("Tel", phone);
            store.insert("Codes", sent);
        }
        sent.put("Code", code);
        return code;
    }

    // 验证码只能用一次
    private static boolean usedCode(Store store, String phone) {
        JSONObject sent = store.find("Codes", "Tel", phone);
        if (sent == null) {
            return false;
        }
        store.delete("Codes", sent);
        return true;
    }

    private static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("Pwd");
        copy.remove("PayPwd");
        return copy;
    }
}
