/*
 * Serializable user profile returned by the server; saveUserInfoData copies the nickname, avatar
 * and membership flag into shared preferences so other screens can read them without a request.
 */
package cn.melvirio.partymall.bean;

import android.content.Context;

import java.io.Serializable;

import cn.melvirio.partymall.constant.Constant;
import zm.zmstudio.zmframework.constant.ZmConstant;
import zm.zmstudio.zmframework.utils.SpUtils;

/**
 * 用户信息（GetUserInfo）
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String UserPic;// 头像：网址或上传的文件名
	public String NickName;
	public String Sex;// 男/女
	public String BirthType;// 0未设置，1公历，2农历
	public String GregorianCalendar;
	public String LunarClendar;
	public String IsMember;// 0/1
	public String MemberEndTime;

	// 保存我的信息
	public void saveUserInfoData(Context context) {
		// Only these three fields are persisted; birthday, sex and member end time stay in this
		// object only.
		SpUtils.putData(context, ZmConstant.USER_NICK_NAME, NickName);
		SpUtils.putData(context, ZmConstant.USER_AVATAR, UserPic);
		SpUtils.putData(context, Constant.USER_IS_MEMBER, IsMember);
	}
}
