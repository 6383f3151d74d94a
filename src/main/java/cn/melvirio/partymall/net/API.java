/*
 * Central table of server addresses, plus helpers that build encoded request parameters and read
 * the server's JSON replies. Every address is a static final string built from IP once, when the
 * class is first initialized, so the partymall.ip system property must be set before then to take
 * effect. Session values such as the user id come from saved preferences, each with a fixed
 * default. The getParams variants all write the shared static AESUtils.key and then encode with
 * it, and the JSON helpers treat a reply as successful only when its state field reads exactly
 * "true".
 */
package cn.melvirio.partymall.net;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.partymall.app.BaseMyApplication;
import cn.melvirio.partymall.utils.MD5Utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;
import zm.zmstudio.zmframework.utils.ZmMd5Utils;

public class API {

    // 服务器地址：系统属性partymall.ip可指向其他服务器
    public static final String IP = System.getProperty("partymall.ip", "http://203.0.113.10");
    /**
     * Base for every service endpoint; for example, Login below becomes IP +
     * "/apiService.asmx/Login".
     */
    public static final String URL = IP + "/apiService.asmx/";
    // 图片路径
    public static final String IMAGE_URL = IP + "/upload/images/";
    /**
     * Like IMAGE_URL, these prefixes end in a slash, so a stored file name can be appended
     * directly.
     */
    public static final String MUSIC_URL = IP + "/upload/music/";
    public static final String VIDEO_URL = IP + "/upload/media/";
    // 分享页面地址
    public static final String SHARE_URL_KNOWLEDGE = IP + "/share/KnowledgeInfo.aspx";
    public static final String SHARE_URL_INVITATION = IP + "/share/Invitation.aspx";
    public static final String SHARE_URL_WISH = IP + "/share/Wish.aspx";
    // 支付回调地址
    public static final String NOTIFY_URL_WX = IP + "/wxpay/Notify.aspx";
    public static final String NOTIFY_URL_ALI = IP + "/Alipay/notify_url.aspx";

    /**
     * Returns what is stored under "is_login", or false when nothing was saved; the cast expects a
     * Boolean to have been saved under that name.
     */
    public static boolean isLogin() {// 是否登录了
        return (boolean) SpUtils.getData(ZmApplication.appContext, "is_login", false);
    }

    /**
     * Falls back to the string "0" when no id was saved, so callers get "0" rather than null in
     * that case.
     */
    public static String getUserId() {// 登录用户的id
        return (String) SpUtils.getData(ZmApplication.appContext, "user_id", "0");
    }

    // 登录腾讯云消息返回的账号
    public static String getUserChatId() {
        return (String) SpUtils.getData(ZmApplication.appContext, "TencentYunAccount", "");
    }

    // 登录腾讯云消息返回的密码
    public static String getUserChatSign() {
        return (String) SpUtils.getData(ZmApplication.appContext, "TencentYunUserSig", "");
    }

    public static final String Edition = URL + "Edition";// 版本更新
    public static final String Login = URL + "Login";// 登录
    public static final String GetNoticeList = URL + "GetNoticeList";// 查看消息
    public static final String GetRegisterVerifyCode = URL + "GetRegisterVerifyCode";// 获取注册验证码
    public static final String AddUser = URL + "AddUser";// 注册用户
    public static final String ForgetPwd = URL + "ForgetPwd";// 忘记登录密码
    public static final String AboutUs = URL + "AboutUs";// 关于我们
    public static final String AddFeedBack = URL + "AddFeedBack";// 意见反馈

    public static final String SendEmailCode = URL + "SendEmailCode";// 获取绑定邮箱的验证码
    public static final String BindEmail = URL + "BindEmail";// 绑定邮箱
    public static final String MyPageList = URL + "MyPageList";// 邀请函相关的 地址列表

    public static final String PayInvitation = URL + "PayInvitation";// 邀请函付款结果提交

    public static final String Province = URL + "Province";// 获取省份信息
    public static final String City = URL + "City";// 获取市信息
    public static final String District = URL + "District";// 获取区信息
    public static final String Area = URL + "Area";// 获取地区信息
    public static final String NoReadMessage = URL + "NoReadMessage";// 用户是否有新的消息
    // 通知信息列表接口
    public static final String GetSystemMessageList = URL + "GetSystemMessageList";// 系统通知
    public static final String GetOrderMessageList = URL + "GetOrderMessageList";// 订单通知
    public static final String EditUserInfo = URL + "EditUserInfo";// 用户中心编辑

    public static final String GetUserInfo = URL + "GetUserInfo";// 用户信息获取接口
    public static final String UserCenter = URL + "UserCenter";// 我的用户中心
    public static final String InsertAddress = URL + "InsertAddress";// 添加地址
    public static final String GetAddressList = URL + "GetAddressList";// 地址列表
    public static final String DeletetAddress = URL + "DeletetAddress";// 删除地址
    public static final String ModifyAddress = URL + "ModifyAddress";// 修改地址
    public static final String SetDefaultAddress = URL + "SetDefaultAddress";// 设置默认地址
    public static final String GetVerifyCode = URL + "GetVerifyCode";// 获取验证码
    public static final String RegisterOther = URL + "RegisterOther";// 第三方注册
    public static final String ThirdBand = URL + "ThirdBand";// 第三方绑定
    public static final String ModifyMobile = URL + "ModifyMobile";// 修改手机号
    public static final String ModifyPwd = URL + "ModifyPwd";// 修改登陆密码
    public static final String ModifyPayPwd = URL + "ModifyPayPwd";// 修改支付密码
    public static final String SpecialOfferCode = URL + "SpecialOfferCode";// 优惠码购买的接口
    public static final String VerifyPayPwd = URL + "VerifyPayPwd";// 校验支付密码是否正确
    public static final String BalancePayment = URL + "BalancePayment";// 余额支付
    public static final String GetBanlanceList = URL + "GetBanlanceList";// 余额明细
    public static final String Recharge = URL + "Recharge";// 充值
    public static final String BuyMember = URL + "BuyMember";// 购买会员
    public static final String GetCouponsList = URL + "GetCouponsList";// 优惠券列表
    public static final String AddPlan = URL + "AddPlan";// 添加计划
    public static final String GetPlanList = URL + "GetPlanList";// 获取计划列表
    public static final String DeletePlan = URL + "DeletePlan";// 删除计划
    public static final String GetMyInvitationList = URL + "GetMyInvitationList";// 获取我的邀请函的列表
    public static final String AddInvitation = URL + "AddInvitation";// 添加邀请函
    public static final String GetInvitationList = URL + "GetInvitationList";// 获取邀请函列表
    public static final String SetMyMusic = URL + "SetMyMusic";// 设置背景音乐
    public static final String GetGreetingMusicList = URL + "GetGreetingMusicList";// 问候语列表
    public static final String GoodsCategoryList = URL + "GoodsCategoryList";// 商城模块导航数据
    public static final String GoodsDetail = URL + "GoodsDetail";// 商品详情
    public static final String GetGoodsList = URL + "GetGoodsList";// 根据类别id获取商品列表
    public static final String GetSearchGoodsList = URL + "GetSearchGoodsList";// 搜索商品列表
    public static final String GetSpecialGoodsList = URL + "GetSpecialGoodsList";// 特价商品列表
    public static final String RecommendGoodsList = URL + "RecommendGoodsList";// 推荐商品列表
    public static final String UpdateGoods = URL + "UpdateGoods";// 更新商品
    public static final String PlanStatus = URL + "PlanStatus";// 修改计划的状态
    public static final String GetPackage = URL + "GetPackage";// 续费和会员的双双获取
    public static final String JudgeStock = URL + "JudgeStock";// 判断库存
    public static final String AddComment = URL + "AddComment";// 添加商品咨询
    public static final String CommentDetail = URL + "CommentDetail";// 商品咨询列表
    public static final String AddShoppingCar = URL + "AddShoppingCar";// 添加购物车
    public static final String ShoppingCart = URL + "ShoppingCart";// 购物车列表
    public static final String DeleteCarGoods = URL + "DeleteCarGoods";// 删除购物车
    public static final String ModifyShoppingCar = URL + "ModifyShoppingCar";// 修改购物车数量

    public static final String AddEvent = URL + "AddEvent";// 添加事件
    public static final String GetEventList = URL + "GetEventList";// 事件列表
    public static final String EditEvent = URL + "EditEvent";// 修改事件
    public static final String DeleteEvent = URL + "DeleteEvent";// 删除事件
    public static final String GetEventTypeList = URL + "GetEventTypeList";// 事件类型列表
    public static final String GetEvenCountList = URL + "GetEvenCountList";// 限定时间的事件列表
    public static final String SetReminIndex = URL + "SetReminIndex";// 设置提醒
    public static final String WhetherBirthday = URL + "WhetherBirthday";// 是否生日
    public static final String BackgroundImageList = URL + "BackgroundImageList";// 背景图片列表

    public static final String GetKnowledgeCategory = URL + "GetKnowledgeCategory";// 获取知识分类

    public static final String GetKnowledgeList = URL + "GetKnowledgeList";// 获取婚嫁知识列表
    public static final String KnowledgeDetail = URL + "KnowledgeDetail";// 婚嫁知识详情
    public static final String Praise = URL + "Praise";// 点赞
    public static final String GetWishDayList = URL + "GetWishDayList";// 许愿天数列表
    public static final String AddMyWish = URL + "AddMyWish";// 添加我的心愿
    public static final String GetMyWishList = URL + "GetMyWishList";// 我的心愿列表
    public static final String DeleteMyWish = URL + "DeleteMyWish";// 删除我的心愿
    public static final String FulfillWish = URL + "FulfillWish";// 实现心愿
    public static final String TerminateWish = URL + "TerminateWish";// 终止心愿
    public static final String WishFlowingWater = URL + "WishFlowingWater";// 心愿流水

    public static final String Collection = URL + "Collection";// 收藏
    public static final String CancelCollection = URL + "CancelCollection";// 取消收藏
    public static final String GetCollectionList = URL + "GetCollectionList";// 我的收藏列表
    public static final String BuyNow = URL + "BuyNow";// 立即购买
    public static final String MakeSure = URL + "MakeSure";// 立即购买确认订单
    public static final String AddOrder = URL + "AddOrder";// 提交订单
    public static final String GetOrderCount = URL + "GetOrderCount";// 获取订单信息
    public static final String GetOrderList = URL + "GetOrderList";// 订单列表
    public static final String OrderDetail = URL + "OrderDetail";// 订单详情
    public static final String CancelReason = URL + "CancelReason";// 取消原因
    public static final String CancelOrder = URL + "CancelOrder";// 取消订单
    public static final String DeleteOrder = URL + "DeleteOrder";// 删除订单
    public static final String ApplayReturn = URL + "ApplayReturn";// 申请退货
    public static final String GetNavigationList = URL + "GetNavigationList";// 获取导航列表
    public static final String GetMaoShaGoodsList = URL + "GetMaoShaGoodsList";// 获取商品的列表
    public static final String GetMaoshaBanalnce = URL + "GetMaoshaBanalnce";// 获取余额

    // 默认key加密的Token
    public static Map<String, String> getParams() {
        // A fresh map per call, so callers may add their own entries without affecting other
        // requests.
        Map<String, String> params = new HashMap<>();
        // AESUtils.key is shared static state; it is reset to the default here because
        // getParams(key, value) and getParamsSms leave it holding a per-request key.
        AESUtils.key = AESUtils.default_key;
        // The Token is the literal word "Token" encoded under the default key, so it does not
        // depend on any request value.
        params.put("Token", AESUtils.encode("Token"));
        return params;
    }

    // 以参数值的MD5作为key加密参数名得到Token
    public static Map<String, String> getParams(String key, String value) {
        Map<String, String> params = new HashMap<>();
        // With an empty or null key the map stays empty: no Token and no value entry.
        if (!TextUtils.isEmpty(key)) {
            // The key for this request is derived from the value, so the same name with a
            // different value yields a different Token; for getParams("userId", "42"), the key is
            // the MD5 of "42", and the name "userId" is what gets encoded.
            AESUtils.key = MD5Utils.GetMD5Code(value);
            params.put("Token", AESUtils.encode(key));
            // The value itself is sent as given, next to the Token.
            params.put(key, value);
        }
        return params;
    }

    // 短信验证码参数：手机号先用默认key加密，再以其MD5作为key加密Token
    public static Map<String, String> getParamsSms(String phone, int type) {
        Map<String, String> params = new HashMap<>();
        // Both a non-empty phone and a positive type are required; otherwise, for example with
        // type 0, the empty map is returned.
        if (!TextUtils.isEmpty(phone) && type > 0) {
            AESUtils.key = AESUtils.default_key;
            // Order matters: the phone is encoded under the default key first, because the MD5 of
            // that encoded text becomes the key for the Token.
            String encodedPhone = AESUtils.encode(phone);
            // From here on AESUtils.key holds this per-phone key, and it remains set after the
            // method returns.
            AESUtils.key = ZmMd5Utils.GetMD5Code32(encodedPhone);
            String token = AESUtils.encode("userMobile");
            // The server receives the encoded phone, not the plain number; type 2, for example, is
            // sent as the string "2".
            params.put("userMobile", encodedPhone);
            params.put("type", String.valueOf(type));
            params.put("Token", token);
        }
        return params;
    }

    // 接口返回的state是否为true
    public static boolean filterJson(String json) {
        // Starts false, so empty input, unparseable JSON or a missing state field all yield false.
        boolean b = false;
        try {
            if (!TextUtils.isEmpty(json)) {
                // The comparison is exact and case-sensitive: "true" passes, while "True" or "1"
                // do not.
                if (TextUtils.equals(new JSONObject(json).getString("state"), "true")) {
                    b = true;
                } else {
                    b = false;
                }
            }
        } catch (JSONException e) {
            // The exception is only logged; the method then returns the false it started with.
            e.printStackTrace();
        }
        return b;
    }

    // 解析result数组，失败时返回空列表
    public static <T> List<T> parseJson(String json, Class<T> t) {
        // Returned as is whenever parsing stops early, so callers get an empty list rather than
        // null for empty input, a state other than "true", or an empty result array.
        List<T> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                if (TextUtils.equals(obj.getString("state"), "true")) {
                    // A missing result, or one that is not an array, throws JSONException here,
                    // which is caught below and leaves the empty list.
                    JSONArray resultArray = obj.getJSONArray("result");
                    if (resultArray != null && resultArray.length() > 0) {
                        // The array text is parsed again by fastjson, which binds each element to
                        // a new t by matching keys to its fields; for example
                        // {"state":"true","result":[{"Id":"7"}]} with WishRecordList.class gives
                        // one item whose Id is "7".
                        list = JSON.parseArray(resultArray.toString(), t);
                    }
                }
            }
        } catch (JSONException e) {
            // Only org.json's JSONException is caught; an exception raised by fastjson's binding
            // in parseArray is a different class and is not handled here.
            e.printStackTrace();
        }
        return list;
    }

    // state不为true时提示result中的错误信息
    public static void showErrorMsg(Context context, String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                // Success replies show nothing; for {"state":"false","result":"msg"} a short
                // message reading msg is shown.
                if (!TextUtils.equals(obj.getString("state"), "true")) {
                    // result must be readable as a string; if it is missing, the JSONException
                    // skips the message and is only logged.
                    String result = obj.getString("result");
                    AtyUtils.showShort(context, result, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 是否是会员
    public static boolean isMember() {
        // Only the exact string "1" under "user_is_member" counts; the empty default, or any other
        // stored text, means not a member. This reads through BaseMyApplication.appContext, unlike
        // the other preference getters, which use ZmApplication.appContext.
        return TextUtils.equals("1", (String) SpUtils.getData(BaseMyApplication.appContext, "user_is_member", ""));
    }
}
