/*
 * Receives the list position of the carousel page that was tapped.
 */
package cn.melvirio.partymall.widget.shuffling.listener;

/**
 * 轮播图的点击
 */
public interface OnShufflingFigureItemClickListener {
    void onItemClick(int position);
}
