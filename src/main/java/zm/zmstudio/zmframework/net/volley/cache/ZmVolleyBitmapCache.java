/*
 * Volley image cache in memory: an LruCache keyed by URL that drops the least recently used
 * bitmaps once its byte budget is passed.
 */
package zm.zmstudio.zmframework.net.volley.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片的内存缓存，最多占用最大内存的八分之一
 */
public class ZmVolleyBitmapCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    public ZmVolleyBitmapCache() {
        // The budget is in bytes, like sizeOf, so a 256 MB heap limit gives 32 MB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Pixel bytes, e.g. 400 row bytes times 100 rows is 40000 for a 100 by 100
                // ARGB_8888 image.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        // LruCache rejects null keys, so a null URL is answered as a miss.
        return url == null ? null : cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
