/*
 * Holds one app-wide Volley request queue, a bitmap cache and an image loader built on both. All
 * three are created when the class is first loaded, from the application context. request gives
 * each request a timeout and one retry before queueing it. Both loadCacheImage overloads show a
 * bitmap already in the cache at once; otherwise they fetch it through the shared loader into a
 * plain ImageView or a Volley NetworkImageView.
 */
package zm.zmstudio.zmframework.net.volley;

import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.net.volley.cache.ZmVolleyBitmapCache;

/**
 * desc: 封装Volley提供的请求
 * name: ZmVolleyUtils.java
 * <p>
 */
public class ZmVolleyUtils {
    /**
     * Built during class initialization, so ZmApplication.appContext must already be set when this
     * class is first used.
     */
    private static RequestQueue zmRequestQueue = Volley.newRequestQueue(ZmApplication.appContext);
    /**用于缓存Bitmap*/
    private static ZmVolleyBitmapCache zmVolleyBitmapCache = new ZmVolleyBitmapCache();
    /**ImageLoader用于缓存图片*/
    private static ImageLoader zmImageLoader = new ImageLoader(zmRequestQueue, zmVolleyBitmapCache);

    private static int TIME_OUT = 15; //Seconds

    /**
     * 发送请求
     * @param zmRequest 请求
     */
    public static void request(Request zmRequest) {
        // 15 seconds become 15000 ms, with one retry and Volley's default backoff multiplier.
        zmRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        zmRequestQueue.add(zmRequest);
    }

    /**
     * 加载缓存图片(通过url获取本地缓存图片)
     * @param imageUrl          图片URL地址
     * @param imageView         ImageView
     * @param defaultImageResId 默认图地址
     * @param errorImageResId   异常时,图片地址
     */
    public static void loadCacheImage(String imageUrl, ImageView imageView, final int defaultImageResId, final int errorImageResId) {
        // A hit sets the bitmap directly and never touches the loader or the network.
        if (null != zmVolleyBitmapCache.getBitmap(imageUrl)) {
            imageView.setImageBitmap(zmVolleyBitmapCache.getBitmap(imageUrl));
        } else {
            // final int maxWidth, int maxHeight  设为0则表示根据原图显示
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId);
            // Width and height of 0 mean no downscaling; the listener shows the default image
            // while loading and the error image on failure.
            zmImageLoader.get(imageUrl, listener, 0, 0, ImageView.ScaleType.CENTER_CROP);
        }

    }

    /**
     * 加载缓存图片(通过url获取本地缓存图片)
     * @param imageUrl          图片URL地址
     * @param imageView         NetworkImageView
     * @param defaultImageResId 网络image的默认展示
     * @param errorImageResId   网络Image异常下的展示
     */
    public static void loadCacheImage(String imageUrl, NetworkImageView imageView, int defaultImageResId, int errorImageResId) {
        // Placeholders are set first, so they are in place before any load starts.
        imageView.setDefaultImageResId(defaultImageResId);
        imageView.setErrorImageResId(errorImageResId);
        if (null != zmVolleyBitmapCache.getBitmap(imageUrl)) {
            imageView.setImageBitmap(zmVolleyBitmapCache.getBitmap(imageUrl));
        } else {
            // NetworkImageView issues and tracks the request itself through the shared loader.
            imageView.setImageUrl(imageUrl, zmImageLoader);
        }
    }
}
