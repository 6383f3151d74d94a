/*
 * Grid form of the list fragment: it creates a pull-to-refresh grid that accepts headers, turns on
 * both pull directions, and by default shows no empty view or toasts and ignores item clicks.
 * Subclasses give the spacing in dp and a column count through three hooks, and still supply the
 * URL, params, parsing and adapter.
 */
package zm.zmstudio.zmframework.fragment;

import android.view.View;

import com.handmark.pulltorefresh.extras.gridview.HeaderGridView;
import com.handmark.pulltorefresh.extras.gridview.PullToRefreshHeaderGridView;

import java.io.Serializable;

public abstract class PullToRefreshGridViewBaseFragment<K extends Serializable> extends
        PullToRefreshAdapterViewBaseFragment<K, PullToRefreshHeaderGridView, HeaderGridView> {

    @Override
    public PullToRefreshHeaderGridView onCreatePullToRefreshAdapterViewBase() {
        return new PullToRefreshHeaderGridView(getActivity());
    }

    @Override
    public View setEmptyView() {
        return null;
    }

    @Override
    public boolean setRefreshMode() {
        return true;
    }

    @Override
    public CharSequence setNoDataMsg() {
        return null;
    }

    @Override
    public CharSequence setAllDataMsg() {
        return null;
    }

    @Override
    public boolean isShowToast() {
        return false;
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void setAbsListView() {
        // Spacings are converted from dp to px, and a column count of 0 or less leaves the grid's
        // own setting in place.
        mAbsListView.setHorizontalSpacing(dip2Px(initHorizontalSpacing()));
        mAbsListView.setVerticalSpacing(dip2Px(initVerticalSpacing()));
        int numColumns = initNumColumns();
        if (numColumns > 0) {
            mAbsListView.setNumColumns(numColumns);
        }
    }

    /**
     * 设置gridview垂直方向上的距离
     */
    public abstract int initVerticalSpacing();

    /**
     * 设置gridview水平方向上的距离
     */
    public abstract int initHorizontalSpacing();

    /**
     * 设置列数
     */
    public abstract int initNumColumns();

}
