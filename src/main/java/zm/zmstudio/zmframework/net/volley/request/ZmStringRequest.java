/*
 * Volley request that picks GET or POST from whether parameters are given and hands the body to a
 * listener as text. Volley calls parseNetworkResponse on its network thread, then deliverResponse
 * with the parsed string.
 */
package zm.zmstudio.zmframework.net.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 字符串请求：有参数时以POST表单提交，响应按UTF-8解析
 */
public class ZmStringRequest extends Request<String> {

    private final Map<String, String> params;
    private final Response.Listener<String> listener;

    public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Only null selects GET; an empty map still selects POST.
        super(params == null ? Method.GET : Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For POST, Volley encodes this map as the form body; GET does not read it.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform charset, but Java always supports UTF-8, so this branch
            // is not expected to run.
            parsed = new String(response.data);
        }
        // The cache entry is built from the response headers, so Volley's cache can answer later
        // requests.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
