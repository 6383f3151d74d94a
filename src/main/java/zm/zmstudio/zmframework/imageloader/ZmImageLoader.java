/*
 * Contract for loading an image from a URL into an ImageView, with placeholder resources set once
 * through init.
 */
package zm.zmstudio.zmframework.imageloader;

import android.widget.ImageView;

/**
 * 图片加载接口
 */
public interface ZmImageLoader {

    /**
     * 设置加载中、加载失败和地址为空时的默认图
     */
    void init(int loadingRes, int errorRes, int emptyRes);

    void loadImage(String url, ImageView imageView);

    void loadImage(String url, ImageView imageView, int defaultRes);
}
