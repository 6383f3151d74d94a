/*
 * String keys under which the login flags for the account, each third-party login and chat, and
 * the user's avatar, phone, nickname and id are stored.
 */
package zm.zmstudio.zmframework.constant;

public class ZmConstant {

    public static final String IS_LOGIN = "is_login";// 保存用户登录标识
    public static final String IS_LOGIN_QQ = "is_login_qq";// 保存用户登录标识
    public static final String IS_LOGIN_WX = "is_login_wx";// 保存用户登录标识
    public static final String IS_LOGIN_SINA = "is_login_sina";// 保存用户登录标识
    public static final String IS_LOGIN_CHAT = "is_login_chat";// 保存聊天登录标识

    public static final String USER_AVATAR = "user_avatar";// 保存用户头像
    public static final String USER_PHONE = "user_phone";// 保存用户手机号

    public static final String USER_NICK_NAME = "user_nick_name";// 保存用户nickname
    public static final String USER_ID = "user_id";// 保存用户id

}
