/*
 * Application subclass that sets up the third-party SDKs once per process in initApplication:
 * push, sharing, map, file download and then chat. The chat UI gets a user profile provider, an
 * image loader and avatar options only when its init returns true. That provider is also kept in
 * the static userProvider so other code can reach it.
 */
package cn.melvirio.partymall.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.melvirio.partymall.chat.MyEaseImageLoader;
import cn.melvirio.partymall.chat.MyEaseUserProfileProvider;
import cn.melvirio.partymall.jpush.JPushUtils;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.tencent.qcloud.sdk.TimConstant;

import zm.zmstudio.zmframework.app.ZmApplication;

public class BaseMyApplication extends ZmApplication {

	/** 是否是支付测试阶段 */
	public static final boolean isPayTest = false;

	@Override
	public void initApplication() {
		// 初始化极光SDK，设置是否是调试模式：发布时设置为false
		JPushUtils.getInstance().init(this, true);
		// 初始化第三方分享SDK
		ShareSDK.initSDK(this);
		// 初始化百度地图SDK
		SDKInitializer.initialize(this);
		// 文件下载需要先初始化下载配置和下载对象
		initFileDownloader();
		// 设置云通信SDK的应用信息并初始化聊天组件
		TimConstant.SDK_APPID = 1400077472;
		TimConstant.ACCOUNT_TYPE = 24393;
		// Chat init receives the app id and account type just written into TimConstant. The
		// provider, image loader and avatar options are applied only if it reports success;
		// otherwise userProvider is not assigned here.
		if (EaseUI.getInstance().init(this, TimConstant.SDK_APPID, TimConstant.ACCOUNT_TYPE)) {
			userProvider = new MyEaseUserProfileProvider(this);
			EaseUI.getInstance().setUserProfileProvider(userProvider);
			EaseUI.getInstance().setImageLoader(new MyEaseImageLoader(this));
			EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
			avatarOptions.setAvatarShape(1);
			EaseUI.getInstance().setAvatarOptions(avatarOptions);
		}
	}

	/** 设置第三方文件下载相关配置 */
	private void initFileDownloader() {
		// Both the read and the connect timeout are 30000 ms, that is 30 seconds.
		PRDownloaderConfig config = PRDownloaderConfig.newBuilder().setReadTimeout(30000).setConnectTimeout(30000)
				.build();
		PRDownloader.initialize(this, config);
	}

	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex is installed right after the base context is attached, before any later setup
		// of the application runs.
		super.attachBaseContext(base);
		// 启用MultiDex分包
		MultiDex.install(this);
	}

	/**
	 * The field is static, so code can read the profile provider without an application instance.
	 * It is null until chat init has succeeded.
	 */
	public static MyEaseUserProfileProvider userProvider;
}
