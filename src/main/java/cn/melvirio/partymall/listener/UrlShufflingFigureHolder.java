/*
 * Supplies one carousel page that shows an image from a URL. createView builds a center-cropped
 * ImageView, and updateUI loads the page's data string into it through the application's image
 * loader.
 */
package cn.melvirio.partymall.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.partymall.widget.shuffling.figure.ShufflingFigure;
import cn.melvirio.partymall.widget.shuffling.holder.ShufflingFigureHolder;

import zm.zmstudio.zmframework.app.ZmApplication;

/**
 * 轮播图的一页：显示一张网络图片
 */
public class UrlShufflingFigureHolder implements ShufflingFigureHolder<String> {
    private ImageView imageView;

    public UrlShufflingFigureHolder(ShufflingFigure<String> shufflingFigure) {
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String data) {
        // Uses the view from the last createView call, so createView must run on this holder
        // before updateUI.
        ZmApplication.imageLoader.loadImage(data, imageView);
    }
}
