/*
 * One carousel page: createView builds its view, then updateUI fills it with the item at that
 * position.
 */
package cn.melvirio.partymall.widget.shuffling.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播图的一页
 */
public interface ShufflingFigureHolder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
