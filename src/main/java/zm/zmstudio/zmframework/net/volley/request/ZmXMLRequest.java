/*
 * A Volley request whose response body is decoded to text, using the charset named in the response
 * headers, and handed to the listener as an XmlPullParser already set to that text. The GET
 * constructor sends no parameters; the POST constructor passes a map that getParams returns as the
 * body. Volley runs parseNetworkResponse on its worker thread and then calls deliverResponse,
 * which forwards the parser.
 */
package zm.zmstudio.zmframework.net.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * desc: 请求XML格式的Request
 * name: ZmXMLRequest.java
 * <p>
 */
public class ZmXMLRequest extends Request<XmlPullParser>{

    private Response.Listener<XmlPullParser> mListener;
    private Map<String, String> mParams;

    /**
     * The HTTP method is fixed by whichever public constructor is used.
     */
    private ZmXMLRequest(int method, String url,  Map<String, String> params,
                        Response.Listener<XmlPullParser> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mListener = listener;
    }

    public ZmXMLRequest(String url, Response.Listener<XmlPullParser> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    public ZmXMLRequest(String url, Map<String, String> params,
                        Response.Listener<XmlPullParser> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
        Response<XmlPullParser> result;
        try {
            // Falls back to Volley's default charset when the headers name none.
            String xmlString = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            // The parser sits before the first event; the listener pulls the events itself.
            xmlPullParser.setInput(new StringReader(xmlString));
            // Cache headers go with the result so Volley can cache the response.
            result = Response.success(xmlPullParser, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both kinds of failure reach the error listener as a ParseError.
            result = Response.error(new ParseError(e));
        } catch (XmlPullParserException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(XmlPullParser response) {
        mListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For GET, mParams is null and Volley's default (null, meaning no body parameters) is
        // used.
        return mParams == null?super.getParams():mParams;
    }
}
