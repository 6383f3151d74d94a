/*
 * Process-wide holder for chat setup. init records the application context, app id and account
 * type after rejecting a null context or non-positive ids. Setters hold the user-profile provider,
 * image loader and avatar options.
 */
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseImageLoader;

/**
 * 聊天组件：保存云通信应用信息，以及用户信息提供者、图片加载器和头像样式
 */
public class EaseUI {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final EaseUI instance = new EaseUI();

    private Context appContext;
    private int sdkAppId;
    private int accountType;
    private EaseUserProfileProvider userProvider;
    private EaseImageLoader imageLoader;
    private EaseAvatarOptions avatarOptions;

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public static EaseUI getInstance() {
        return instance;
    }

    /**
     * 初始化，应用id或账号类型无效时返回false
     */
    public synchronized boolean init(Context context, int sdkAppId, int accountType) {
        // On false nothing changes and values from an earlier successful init remain; for example,
        // init(ctx, 0, 1) returns false.
        if (context == null || sdkAppId <= 0 || accountType <= 0) {
            return false;
        }
        this.appContext = context.getApplicationContext();
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
        return true;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setImageLoader(EaseImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
        this.avatarOptions = avatarOptions;
    }
}
