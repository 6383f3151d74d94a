package cn.melvirio.partymall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;
import cn.melvirio.partymall.constant.Constant;
import zm.zmstudio.zmframework.constant.ZmConstant;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

/** The stand-in server for the tests (one per test JVM, on a free port, API.IP pointed at it) and waiting on its answers. */
public final class TestSupport {

    private static ApiServer server;
    /** The server's own endpoints; reset() puts back any that a test replaced with server().on(...). */
    private static Map<String, ApiServer.Endpoint> endpoints;

    private TestSupport() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(Store.seeded());
                endpoints = new HashMap<>(endpoints());
                System.setProperty("partymall.ip", server.start(0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Fresh seeded server state and no bus subscribers left from earlier tests. */
    public static void reset() {
        try {
            server().store.reseed();
            endpoints().putAll(endpoints);
            // Volley holds a request behind an unfinished one to the same URL; one whose answer the
            // last test left undelivered would never finish, so those waiting lists and the unanswered
            // requests are dropped.
            ((Map<?, ?>) queueField("mWaitingRequests")).clear();
            ((Set<?>) queueField("mCurrentRequests")).clear();
            for (String name : new String[]{"subscribers", "producers"}) {
                Field field = BusProvider.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(BusProvider.getInstance())).clear();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ApiServer.Endpoint> endpoints() throws ReflectiveOperationException {
        Field field = ApiServer.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        return (Map<String, ApiServer.Endpoint>) field.get(server);
    }

    /** A field of the app's Volley queue, such as its requests sent and not yet answered (mCurrentRequests). */
    private static Object queueField(String name) {
        try {
            Field queue = ZmVolleyUtils.class.getDeclaredField("zmRequestQueue");
            queue.setAccessible(true);
            Field field = RequestQueue.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(queue.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until every request sent has had its answer handled. */
    public static void waitForAnswers() {
        waitFor(() -> ((Set<?>) queueField("mCurrentRequests")).isEmpty());
    }

    /** Saves the login keys of a seeded user, as LoginActivity does after Login. */
    public static void login(String userId) {
        JSONObject user = server().store.find("Users", "Id", userId);
        android.content.Context context = RuntimeEnvironment.getApplication();
        SpUtils.putData(context, ZmConstant.IS_LOGIN, true);
        SpUtils.putData(context, ZmConstant.USER_ID, userId);
        SpUtils.putData(context, ZmConstant.USER_PHONE, user.getString("Tel"));
        SpUtils.putData(context, ZmConstant.USER_NICK_NAME, user.getString("NickName"));
        SpUtils.putData(context, ZmConstant.USER_AVATAR, user.getString("UserPic"));
        SpUtils.putData(context, Constant.USER_IS_MEMBER, user.getString("IsMember"));
        SpUtils.putData(context, Constant.TencentYunAccount, user.getString("TencentYunAccount"));
        SpUtils.putData(context, Constant.TencentYunUserSig, user.getString("TencentYunUserSig"));
    }

    /** Runs the main looper (where Volley's answers arrive) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }
}
