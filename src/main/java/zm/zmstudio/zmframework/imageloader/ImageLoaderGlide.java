/*
 * Glide-backed image loader kept as a singleton tied to the application context, with its
 * placeholder, error and empty-url resources set through init.
 */
package zm.zmstudio.zmframework.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 使用Glide加载图片
 */
public class ImageLoaderGlide implements ZmImageLoader {

    private static ImageLoaderGlide instance;
    private final Context context;
    private int loadingRes, errorRes, emptyRes;

    private ImageLoaderGlide(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoaderGlide getInstance(Context context) {
        // A different application context replaces the instance, and the new one holds all three
        // resource ids at 0 until init is called again.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageLoaderGlide(context);
        }
        return instance;
    }

    @Override
    public void init(int loadingRes, int errorRes, int emptyRes) {
        this.loadingRes = loadingRes;
        this.errorRes = errorRes;
        this.emptyRes = emptyRes;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        // A null or empty url skips Glide and shows emptyRes directly; otherwise Glide shows
        // loadingRes while loading and errorRes on failure.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(emptyRes);
        } else {
            Glide.with(context).load(url).placeholder(loadingRes).error(errorRes).into(imageView);
        }
    }

    @Override
    public void loadImage(String url, ImageView imageView, int defaultRes) {
        // Same rule, with one resource for the empty, loading and failure cases.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultRes);
        } else {
            Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
        }
    }
}
