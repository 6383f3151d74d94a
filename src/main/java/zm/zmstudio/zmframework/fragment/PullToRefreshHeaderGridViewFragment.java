/*
 * Builds a grid screen that fetches pages of items with a Volley POST, turns each answer into a
 * list through the subclass's parser, and shows it through the subclass's adapter. initFragment
 * builds the view tree, initView sets up the grid and adapter, and initData sends the request for
 * the current pageindex. A pull-down goes through onRefresh, which resets to page 1. A pull-up
 * goes through onLoadMore, which moves to the next page only when the last answer held items. The
 * isRequest and isMore flags are shared by these methods and the response callbacks: isRequest
 * stops a second request starting while one is pending, and isMore stops paging past an empty or
 * failed page.
 */
package zm.zmstudio.zmframework.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.extras.gridview.HeaderGridView;
import com.handmark.pulltorefresh.extras.gridview.PullToRefreshHeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;

/**
 * 可直接刷新数据，或上拉加载数据的GridViewFragment
 */
@Deprecated
public abstract class PullToRefreshHeaderGridViewFragment<T> extends ZmFragment
		implements AdapterView.OnItemClickListener, OnRefreshListener<HeaderGridView>, OnRefreshListener2<HeaderGridView> {

	/**
	 * GridView
	 */
	public HeaderGridView mHeaderGridView;
	/**
	 * 可刷新的GridView
	 */
	public PullToRefreshHeaderGridView mPullToRefreshHeaderGridView;
	/**
	 * 主布局（由顶部布局、可刷新的GridView、底部布局组成）；
	 * 可在顶部布局和底部布局曾位置添加自己想要的布局。
	 */
	public RelativeLayout rootLayout;
	/**
	 * 顶部布局
	 */
	public FrameLayout topLayout;
	/**
	 * 空布局
	 */
	public View emptyView;
	/**
	 * 底部布局
	 */
	public FrameLayout bottomLayout;
	/**
	 * 数据容器
	 */
	public List<T> dataList;
	/**
	 * Adapter
	 */
	public ZmAdapter<T> adapter;
	/**
	 * 结束布局（位于右下角）
	 */
	public FrameLayout endLayout;
	/**
	 * 标识是否已初始化
	 */
	private boolean isInit = false;
	/**
	 * 标识刷新模式
	 */
	private boolean isBoth = false;
	/**
	 * 请求页码
	 */
	public int pageindex = 1;
	/**
	 * 是否请求更多
	 */
	private boolean isMore = false;
	/**
	 * 是否请求
	 */
	private boolean isRequest = false;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root RelativeLayout holds a vertical LinearLayout of top layout, grid and bottom
		// layout, with endLayout laid over it in the bottom-right corner.
		rootLayout = new RelativeLayout(getActivity());
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		topLayout = new FrameLayout(getActivity());
		layout.addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPullToRefreshHeaderGridView = new PullToRefreshHeaderGridView(getActivity());
		mHeaderGridView = mPullToRefreshHeaderGridView.getRefreshableView();
		// A height of 0 with weight 1 gives the grid all the height left between the top and
		// bottom layouts.
		layout.addView(mPullToRefreshHeaderGridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		bottomLayout = new FrameLayout(getActivity());
		layout.addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootLayout.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		endLayout = new FrameLayout(getActivity());
		// Converts 16dp to pixels for the padding, so a density of 2.0 gives 32px on each side.
		int padding = dip2Px(16);
		endLayout.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(endLayout, params);
		return rootLayout;
	}

	@Override
	public void initView(View v) {
		if (mHeaderGridView != null) {
			emptyView = setEmptyView();
			if (emptyView != null) {
				mHeaderGridView.setEmptyView(emptyView);
			}
			mHeaderGridView.setHorizontalSpacing(initHorizontalSpacing());
			mHeaderGridView.setVerticalSpacing(initVerticalSpacing());
			mHeaderGridView.setSelector(android.R.color.transparent);
			mHeaderGridView.setVerticalScrollBarEnabled(false);
			// Hides the soft keyboard on any touch of the grid and returns false, so scrolling and
			// item clicks still get the event.
			mHeaderGridView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
			// A column count of zero or less leaves the grid's own column setting unchanged.
			if (initNumColumns() > 0) {
				mHeaderGridView.setNumColumns(initNumColumns());
			}
		}
		// Each run installs a new empty list and resets the page to 1 and isMore to false, so the
		// first initData asks for page 1.
		dataList = new ArrayList<>();
		adapter = setAdapter();
		pageindex = 1;
		isMore = false;
		if (adapter != null) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
			mPullToRefreshHeaderGridView.setAdapter(adapter);
		}
		// The mode must be read before initListener, because initListener chooses the refresh mode
		// and listener from isBoth.
		isBoth = setRefreshMode();
		initListener();
		// Set last, so onRefresh and onLoadMore do nothing until the grid and adapter are ready.
		isInit = true;
	}

	/**
	 * 初始化各种监听器
	 */
	protected void initListener() {
		mPullToRefreshHeaderGridView.setOnItemClickListener(this);
		// BOTH mode registers the two-callback listener so a pull-up reaches onPullUpToRefresh;
		// the casts pick the right setOnRefreshListener overload, since this class implements both
		// interfaces.
		if (isBoth) {
			mPullToRefreshHeaderGridView.setMode(Mode.BOTH);
			mPullToRefreshHeaderGridView.setOnRefreshListener((OnRefreshListener2<HeaderGridView>) this);
		} else {
			mPullToRefreshHeaderGridView.setMode(Mode.PULL_FROM_START);
			mPullToRefreshHeaderGridView.setOnRefreshListener((OnRefreshListener<HeaderGridView>) this);
		}
	}

	@Override
	public void initData() {
		String url = setUrl();
		final Map<String, String> params = setParams();
		// Captures the page this request is for, so the response can tell whether a refresh
		// changed pageindex while the request was pending.
		final int page = pageindex;
		// If the URL or params are null, a request is pending, or there is no network, nothing is
		// sent and only the refresh indicator is closed.
		if (url != null && params != null && !isRequest && isNetworkConnect(getActivity())) {
			showLoading("加载中...");
			// Cleared while the request is pending, so onLoadMore cannot move to another page
			// before this answer arrives.
			isMore = false;
			isRequest = true;
			StringRequest request = new StringRequest(Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					stopRefresh();
					Log.i("onResponse-->", response);
					// An answer for a later page that a refresh overtook is not shown;
					// the refresh's first page is asked for in its place.
					if (page != pageindex) {
						isRequest = false;
						initData();
						return;
					}
					// Page 1 replaces the list and later pages append to it.
					if (pageindex == 1) {
						dataList.clear();
					}
					List<T> data = filterResponse(response);
					// A non-empty result allows the next load-more. A null or empty result stops
					// paging and toasts the no-data message on page 1 or the all-loaded message on
					// later pages, using a built-in default when the subclass returns an empty
					// one.
					if (data != null && data.size() > 0) {
						dataList.addAll(data);
						if (adapter != null) {
							adapter.setList(dataList);
							adapter.notifyDataSetChanged();
						}
						isMore = true;
					} else {
						if (isShowToast()) {
							CharSequence text = null;
							if (pageindex == 1) {
								if (TextUtils.isEmpty(setNoDataMsg())) {
									text = "暂无任何信息";
								} else {
									text = setNoDataMsg();
								}
							} else {
								if (TextUtils.isEmpty(setAllDataMsg())) {
									text = "已加载全部信息";
								} else {
									text = setAllDataMsg();
								}
							}
							if (!TextUtils.isEmpty(text)) {
								Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
							}
						}
						isMore = false;
					}
					// Cleared last, so a new request can be sent only after this answer has been
					// handled.
					isRequest = false;
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					stopRefresh();
					String text = null;
					// The text to show is chosen in rising priority: error.toString(), then a
					// non-empty error message, then the raw response body decoded with the
					// platform default charset.
					if (error != null) {
						text = error.toString();
						if (!TextUtils.isEmpty(error.getMessage())) {
							text = error.getMessage();
						}
						if (error.networkResponse != null && error.networkResponse.data != null) {
							text = new String(error.networkResponse.data);
						}
					}
					if (!TextUtils.isEmpty(text)) {
						Log.i("onErrorResponse-->", text);
						if (isShowToast()) {
							Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
						}
					}
					// After an error, load-more stays blocked until a refresh sets up a new
					// request.
					isMore = false;
					isRequest = false;
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
			};
			ZmVolleyUtils.request(request);
		} else {
			stopRefresh();
		}
	}

	/**
	 * 是否显示轻提示信息
	 */
	public boolean isShowToast() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onItemClick(position);
	}

	@Override
	public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		// Stamps the current abbreviated date and time on the label of every loading layout, then
		// starts a page-1 reload.
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshHeaderGridView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
		this.onRefresh();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Updates only the start, or pull-down, loading layout.
		mPullToRefreshHeaderGridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
		this.onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Updates only the end, or pull-up, loading layout, with a load label instead of a refresh
		// label.
		mPullToRefreshHeaderGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:" + label);
		this.onLoadMore();
	}

	/**
	 * Resets to page 1, empties the shown list, and requests again. If a request is still pending,
	 * initData sends nothing, and when that answer arrives its page no longer matches, so it calls
	 * initData for page 1 instead.
	 */
	public void onRefresh() {
		if (isInit) {
			pageindex = 1;
			isMore = false;
			if (adapter != null) {
				dataList.clear();
				adapter.setList(dataList);
				adapter.notifyDataSetChanged();
			}
			initData();
		}
	}

	public void onLoadMore() {
		if (isInit) {
			// isMore is true only after a non-empty answer; otherwise the pull-up indicator is
			// just closed.
			if (isMore) {
				isMore = false;
				pageindex++;
				initData();
			} else {
				stopRefresh();
			}
		}
	}

	/**
	 * 开始刷新
	 */
	public void startRefresh() {
		if (mPullToRefreshHeaderGridView != null) {
			// Starts the refreshing state 500ms later through the view's message queue.
			mPullToRefreshHeaderGridView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshHeaderGridView.setRefreshing();
				}
			}, 500);
		}
	}

	/**
	 * 结束刷新
	 */
	public void stopRefresh() {
		if (mPullToRefreshHeaderGridView != null) {
			// Closes the indicator 500ms after the call, so even a quick answer leaves it visible
			// for at least that long.
			mPullToRefreshHeaderGridView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshHeaderGridView.onRefreshComplete();
				}
			}, 500);
		}
	}

	/**
	 * 判断网络是否连通,返回值为boolean型，true为连通，false为不通。
	 */
	private boolean isNetworkConnect(Context mContext) {
		boolean bisConnFlag = false;
		try {
			// Any exception while querying connectivity is printed and counted as no network.
			ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bisConnFlag;
	}

	/**
	 * 根据手机的分辨率将dp的单位转成px（像素）
	 */
	public int dip2Px(float dip) {
		int value = 0;
		// Returns 0 when the fragment has no activity.
		if (getActivity() == null) {
			return value;
		}
		Resources resources = getActivity().getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		float density = displayMetrics.density;
		// Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 × 5dp = 7.5, plus
		// 0.5 gives 8 rather than 7.
		value = (int) (density * dip + 0.5f);
		return value;
	}

	/**
	 * 点击条目
	 */
	public abstract void onItemClick(int position);

	/**
	 * 设置请求路径
	 */
	public abstract String setUrl();

	/**
	 * 设置请求参数
	 */
	public abstract Map<String, String> setParams();

	/**
	 * 过滤响应数据
	 */
	public abstract List<T> filterResponse(String response);

	/**
	 * 设置空布局；注：返回null，则表示空布局不处理
	 */
	public abstract View setEmptyView();

	/**
	 * 设置Adapter
	 */
	public abstract ZmAdapter<T> setAdapter();

	/**
	 * 设置刷新模式[true：支持上拉加载更多；false：只支持下拉刷新]
	 */
	public abstract boolean setRefreshMode();

	/**
	 * 初始化横向间距
	 */
	public abstract int initHorizontalSpacing();

	/**
	 * 初始化纵向间距
	 */
	public abstract int initVerticalSpacing();

	/**
	 * 初始化每行显示条目数，若<= 0则不设置
	 */
	public abstract int initNumColumns();

	/**
	 * 设置空信息提示语；注：返回空，则使用默认提示语
	 */
	public abstract CharSequence setNoDataMsg();

	/**
	 * 设置已加载所有信息提示语；注：返回空，则使用默认提示语
	 */
	public abstract CharSequence setAllDataMsg();

}
