/*
 * Image-loading hook for chat views that takes either a url string or a resource id, with
 * overloads that also take a defaultImg resource.
 */
package com.hyphenate.easeui.model;

import android.widget.ImageView;

/**
 * 聊天组件的图片加载：按地址或资源id加载
 */
public interface EaseImageLoader {

    void loadImage(String url, ImageView imageView);

    void loadImage(String url, ImageView imageView, int defaultImg);

    void loadImage(Integer resId, ImageView imageView);

    void loadImage(Integer resId, ImageView imageView, int defaultImg);
}
