/*
 * ViewPager with a setOnPageChangeListener overload that takes its own listener interface and
 * passes the three page events to it unchanged.
 */
package zm.zmstudio.zmframework.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 只预加载相邻页的ViewPager，页面切换通过LazyViewPager.OnPageChangeListener通知
 */
public class LazyViewPager extends ViewPager {

    /**
     * It has the same three methods as ViewPager.OnPageChangeListener, so callers do not implement
     * the support library type.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // This removes every listener added before, including ones from addOnPageChangeListener,
        // so only the listener passed in the latest call gets events.
        clearOnPageChangeListeners();
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
