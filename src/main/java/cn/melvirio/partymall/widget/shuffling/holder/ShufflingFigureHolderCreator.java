/*
 * Factory the carousel calls once per instantiated page to get a fresh holder.
 */
package cn.melvirio.partymall.widget.shuffling.holder;

/**
 * 为轮播图的每一页创建Holder
 */
public interface ShufflingFigureHolderCreator<H> {
    H createHolder();
}
