/*
 * Adapts the generic pull-to-refresh adapter-view fragment to a ListView by creating a
 * PullToRefreshListView. It defaults to both refresh directions, no empty view, no toasts, no
 * click action and the built-in messages, and styles the divider from the subclass's color and dp
 * height.
 */
package zm.zmstudio.zmframework.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

/**
 * 可直接刷新数据，或上拉加载数据的ListViewBaseFragment
 */
public abstract class PullToRefreshListViewBaseFragment<K extends Serializable> extends PullToRefreshAdapterViewBaseFragment<K, PullToRefreshListView, ListView> {

	@Override
	public PullToRefreshListView onCreatePullToRefreshAdapterViewBase() {
		return new PullToRefreshListView(getActivity());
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
	public void onItemClick(int position) {}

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
	public void setAbsListView() {
		try {
			// The divider height is given in dp and converted to pixels; any exception is printed
			// and leaves the list's own divider in place.
			mAbsListView.setDivider(new ColorDrawable(setDividerColor()));
			mAbsListView.setDividerHeight(dip2Px(setDividerHeight()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置分隔线高度
	 */
	public abstract float setDividerHeight();

	/**
	 * 设置分隔线颜色
	 */
	public abstract int setDividerColor();

}
