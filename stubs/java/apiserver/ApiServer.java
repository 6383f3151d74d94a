package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's API server (apiService.asmx), which cannot be had here: the JDK's HTTP
 * server on this machine, its state in memory seeded from stubs/data/seed.json. Every endpoint
 * takes a form POST and answers bare JSON, {"state":"true","result":[...]} or
 * {"state":"false","result":"message"}; a request whose Token is not built as the app's API
 * builds it is refused.
 */
public class ApiServer {

    public interface Endpoint {
        String handle(Map<String, String> params);
    }

    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer server;

    public ApiServer(Store store) {
        this.store = store;
        AccountEndpoints.register(this);
        MemberEndpoints.register(this);
        WishEndpoints.register(this);
        AddressEndpoints.register(this);
        InvitationEndpoints.register(this);
        ShopEndpoints.register(this);
        OrderEndpoints.register(this);
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Starts on 127.0.0.1 at the port (0 takes a free one); returns the base address, e.g. http://127.0.0.1:8080. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apiService.asmx/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
        Endpoint endpoint = endpoints.get(name);
        String body;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            body = fail("没有这个接口：" + name);
        } else if (!Token.isValid(params)) {
            body = fail("Token错误");
        } else {
            synchronized (store) {
                try {
                    body = endpoint.handle(params);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    body = fail("参数错误");
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** A success answer whose result is the list. */
    public static String ok(List<?> result) {
        JSONObject json = new JSONObject(true);
        json.put("state", "true");
        json.put("result", result);
        return JSON.toJSONString(json);
    }

    /** A success answer whose result is a list of the one object. */
    public static String ok(Object result) {
        return ok(Collections.singletonList(result));
    }

    /** A success answer whose result is a plain string. */
    public static String okText(String result) {
        JSONObject json = new JSONObject(true);
        json.put("state", "true");
        json.put("result", result);
        return JSON.toJSONString(json);
    }

    public static String fail(String message) {
        JSONObject json = new JSONObject(true);
        json.put("state", "false");
        json.put("result", message);
        return JSON.toJSONString(json);
    }

    /** Runs the server alone: port from the first argument or -Dapiserver.port (default 8080). */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("apiserver.port", "8080"));
        String address = new ApiServer(Store.seeded()).start(port);
        System.out.println("API stand-in at " + address + "/apiService.asmx/ (start the app with -Dpartymall.ip=" + address + ")");
    }
}
