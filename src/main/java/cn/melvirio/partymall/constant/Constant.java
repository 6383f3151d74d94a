/*
 * Gathers string key constants whose trailing comments say what each keyed value means: Alipay
 * login, background music on/name/id, first-page setup, real-name status, shop ownership and id,
 * login and pay passwords, membership, and the Tencent Cloud IM account and signature.
 */
package cn.melvirio.partymall.constant;

public class Constant {

    public static final String IS_LOGIN_ALI = "is_login_ali";// 是否登录支付宝
    public static final String IS_OPEN_MUSIC = "is_open_music";// 是否开启背景音乐
    public static final String OPEN_MUSIC_NAME = "open_music_name";// 播放的背景音乐名称
    public static final String OPEN_MUSIC_ID = "open_music_id";// 播放的背景音乐id
    public static final String IS_SET_FIRST_PAGE = "is_set_first_page";// 是否设置过首页
    public static final String IS_USER_TRUE_NAME = "is_user_true_name";// 是否已经实名
    public static final String IS_USER_HAS_SHOP = "is_user_has_shop";// 是否已经拥有店铺
    public static final String USER_SHOP_ID = "user_shop_id";//店铺id
    public static final String USER_LOGIN_PWD = "user_login_pwd";// 登录密码
    public static final String USER_PAY_PWD = "user_pay_pwd";// 支付密码
    public static final String USER_IS_MEMBER = "user_is_member";// 是否会员
    public static final String TencentYunAccount = "TencentYunAccount";// 腾讯云IM账号
    public static final String TencentYunUserSig = "TencentYunUserSig";// 腾讯云IM登录签名
}
