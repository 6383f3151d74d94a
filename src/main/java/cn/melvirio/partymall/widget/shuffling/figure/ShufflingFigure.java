/*
 * Banner carousel: a FrameLayout wrapping one ViewPager whose pages come from the list given to
 * setPages, each page built by a new holder from the creator. startTurning starts a self-reposting
 * Runnable that moves one page per interval and wraps from the last page to the first;
 * onDetachedFromWindow stops it. Taps report the page position to the listener, which is read at
 * click time.
 */
package cn.melvirio.partymall.widget.shuffling.figure;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.melvirio.partymall.widget.shuffling.holder.ShufflingFigureHolder;
import cn.melvirio.partymall.widget.shuffling.holder.ShufflingFigureHolderCreator;
import cn.melvirio.partymall.widget.shuffling.listener.OnShufflingFigureItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager显示每一页，startTurning后定时翻到下一页
 */
public class ShufflingFigure<T> extends FrameLayout {
    private final ViewPager viewPager;
    private List<T> list = new ArrayList<>();
    private ShufflingFigureHolderCreator<ShufflingFigureHolder<T>> creator;
    private OnShufflingFigureItemClickListener listener;
    /**
     * The turning Runnable reads this on every repost, so it sets the pace of the running loop.
     */
    private long turningTime;

    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the loop keeps running but does not move. With 3 pages on page
            // 2, (2 + 1) % 3 goes back to page 0.
            if (list.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % list.size());
            }
            // Reposts itself every time, so the loop ends only through removeCallbacks in
            // startTurning or onDetachedFromWindow.
            postDelayed(this, turningTime);
        }
    };

    public ShufflingFigure(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ShufflingFigure<T> setPages(ShufflingFigureHolderCreator<ShufflingFigureHolder<T>> creator, List<T> list) {
        this.creator = creator;
        // Kept by reference; getCount and instantiateItem read this field, so the list passed to
        // the latest setPages is the one shown.
        this.list = list;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ShufflingFigure.this.list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A new holder and view are made each time a page is instantiated; destroyItem
                // only removes the view, so nothing is reused.
                ShufflingFigureHolder<T> holder = ShufflingFigure.this.creator.createHolder();
                View view = holder.createView(getContext());
                holder.updateUI(getContext(), position, ShufflingFigure.this.list.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public ShufflingFigure<T> setOnItemClickListener(OnShufflingFigureItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ShufflingFigure<T> startTurning(long ms) {
        turningTime = ms;
        // Removing first stops a second call from running two loops at once; the first turn comes
        // ms after this call.
        removeCallbacks(turning);
        postDelayed(turning, ms);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turning);
        super.onDetachedFromWindow();
    }
}
