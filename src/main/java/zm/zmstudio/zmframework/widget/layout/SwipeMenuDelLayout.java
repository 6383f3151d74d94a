/*
 * Lays children in one row: the first is as wide as the layout, and the others sit past its right
 * edge, off screen. onInterceptTouchEvent takes over a gesture once it moves sideways past the
 * touch slop, and onTouchEvent scrolls the whole layout with the finger. On release, the scroll
 * settles either open at the menu width or closed at 0.
 */
package zm.zmstudio.zmframework.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑删除布局：第一个子View是内容，占满宽度；其余子View是右侧菜单，向左滑动显示，向右滑动或quickClose关闭
 */
public class SwipeMenuDelLayout extends ViewGroup {

    /**
     * Summed width of every child after the first, recomputed in each onMeasure; it is the largest
     * scroll while outOfMenuWidth is false.
     */
    private int menuWidth;
    private boolean outOfMenuWidth;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;

    public SwipeMenuDelLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuDelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 是否允许内容滑出菜单的宽度
     */
    public void setOutOfMenuWidth(boolean outOfMenuWidth) {
        this.outOfMenuWidth = outOfMenuWidth;
    }

    /**
     * 立即关闭菜单
     */
    public void quickClose() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The other children get an UNSPECIFIED width and take the width they want, so two 120
            // px buttons give menuWidth 240.
            int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                menuWidth += child.getMeasuredWidth();
            }
        }
        // The height is that of the tallest child, unless the parent's spec fixes or caps it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets the full height and starts where the previous one ends.
            child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, so vertical scrolling stays with the parent.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops a scrolling parent, such as a list, from taking the rest of the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Returning true keeps the rest of a gesture that no child consumed.
                return true;
            case MotionEvent.ACTION_MOVE:
                int max = outOfMenuWidth ? getWidth() : menuWidth;
                // A finger moving left lowers getX, so the scroll grows by the distance moved
                // since lastX.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(max, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int open = outOfMenuWidth ? Math.max(menuWidth, getScrollX()) : menuWidth;
                // Opens only past half the menu: with menuWidth 240, a scroll of 130 snaps to 240
                // and one of 100 snaps to 0. With outOfMenuWidth, a scroll beyond menuWidth stays
                // where it is.
                scrollTo(getScrollX() > menuWidth / 2 ? open : 0, 0);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
