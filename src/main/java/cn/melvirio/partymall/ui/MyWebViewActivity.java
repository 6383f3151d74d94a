/*
 * Shows the user agreement as HTML in a WebView. initIntent reads the type and the UserProtocol
 * content, initView finds the WebView, and initData loads the page.
 */
package cn.melvirio.partymall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.net.API;
import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

/**
 * 网页：type为0时显示用户协议(UserProtocol为HTML内容)
 */
public class MyWebViewActivity extends BaseActivity {

	private int type;
	private String content;
	private WebView webview;

	@Override
	public void initIntent(Intent intent) {
		// type defaults to 0, so an intent without it is treated as the agreement page.
		type = intent.getIntExtra("type", 0);
		content = intent.getStringExtra("UserProtocol");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_white).setTitle(type == 0 ? "用户协议" : "").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_web_view);
	}

	@Override
	public void initView() {
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initData() {
		if (type == 0 && content != null) {
			// imgStyle is placed before the content, and API.IP is the base URL, so relative links
			// and images resolve against it; other types load nothing.
			webview.loadDataWithBaseURL(API.IP, ZmApplication.imgStyle + content, "text/html", "UTF-8", null);
		}
	}
}
