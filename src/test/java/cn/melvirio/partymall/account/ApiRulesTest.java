package cn.melvirio.partymall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hyphenate.easeui.EaseUI;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.app.BaseMyApplication;
import cn.melvirio.partymall.bean.AboutUs;
import cn.melvirio.partymall.net.API;
import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.utils.ZmMd5Utils;

@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theServerTakesOnlyTokensBuiltAsApiBuildsThem() throws Exception {
        assertTrue(API.filterJson(post(API.AboutUs, API.getParams())));

        Map<String, String> params = API.getParams("userMobile", "13800000001");
        params.put("userPwd", "123456");
        assertTrue(API.filterJson(post(API.Login, params)));
        params.put("userMobile", "13800000002");
        assertEquals("{\"state\":\"false\",\"result\":\"Token错误\"}", post(API.Login, params));

        Map<String, String> sms = new java.util.HashMap<>();
        sms.put("Tel", "13800000001");
        sms.put("Token", ZmMd5Utils.getSmsToken("13800000001"));
        assertTrue(API.filterJson(post(API.GetVerifyCode, sms)));
        sms.put("Token", ZmMd5Utils.getSmsToken("13800000002"));
        assertFalse(API.filterJson(post(API.GetVerifyCode, sms)));
    }

    @Test
    public void answersAreReadByTheirState() {
        String ok = "{\"state\":\"true\",\"result\":[{\"WeiXin\":\"wx\",\"Tel\":\"1\"}]}";
        String failed = "{\"state\":\"false\",\"result\":\"出错了\"}";
        assertTrue(API.filterJson(ok));
        List<AboutUs> list = API.parseJson(ok, AboutUs.class);
        assertEquals("wx", list.get(0).WeiXin);

        assertFalse(API.filterJson(failed));
        assertTrue(API.parseJson(failed, AboutUs.class).isEmpty());
        API.showErrorMsg(RuntimeEnvironment.getApplication(), failed);
        assertEquals("出错了", TestSupport.latestToast());
        API.showErrorMsg(RuntimeEnvironment.getApplication(), ok);
        assertEquals("出错了", TestSupport.latestToast());
    }

    @Test
    public void startUpSetsTheChatKitsProviders() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseMyApplication);
        assertSame(BaseMyApplication.userProvider, EaseUI.getInstance().getUserProfileProvider());
        BaseMyApplication.userProvider.setUser("kefu", "9", "avatar", "客服", 1);
        assertEquals("客服", EaseUI.getInstance().getUserProfileProvider().getUser("kefu").getNick());
        assertTrue(ZmApplication.imageLoader != null);
    }
}
