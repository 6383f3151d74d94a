/*
 * Stores and looks up EaseUser profiles as JSON strings keyed by username, kept both in an ACache
 * and in a private SharedPreferences file named EaseUser. setUser writes to both stores. getUser
 * reads ACache first and falls back to the preferences, copying a hit into the other store.
 */
package cn.melvirio.partymall.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import zm.zmstudio.zmframework.cache.ACache;

/**
 * 用户信息提供者（头像、昵称、环信id）
 * 
 */
public class MyEaseUserProfileProvider implements EaseUI.EaseUserProfileProvider {

	private Context context;
	private ACache mCache;
	private final String FILE_NAME = "EaseUser";
	private SharedPreferences mSp;

	public MyEaseUserProfileProvider(Context context) {
		this.context = context;
		mCache = ACache.get(context);
		mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public EaseUser getUser(String username) {
		EaseUser user = null;
		// Returns null when neither store has a non-empty string for the name.
		String userStr = mCache.getAsString(username);
		if (!TextUtils.isEmpty(userStr)) {
			mSp.edit().putString(username, userStr).commit();

			user = JSON.parseObject(userStr, EaseUser.class);
		} else {
			userStr = mSp.getString(username, "");
			if (!TextUtils.isEmpty(userStr)) {
				mCache.put(username, userStr);

				user = JSON.parseObject(userStr, EaseUser.class);
			}
		}
		return user;
	}

	/**
	 * Example: navToKefu passes helpdesk_agent as both username and id, a drawable resource id as
	 * the avatar text, and type 0.
	 */
	public void setUser(String username, String id, String avatar, String name, int type) {
		EaseUser user = new EaseUser(username);
		user.setId(id);
		user.setAvatar(avatar);
		user.setNick(name);
		user.setType(type);
		mCache.put(username, JSON.toJSONString(user));

		mSp.edit().putString(username, JSON.toJSONString(user)).commit();
	}

}
