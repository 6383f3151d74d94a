/*
 * Builds a pull-to-refresh list screen whose rows come page by page from a server over POST,
 * leaving the URL, form fields, adapter, empty view and response parsing to subclasses. The view
 * tree is a vertical stack of a top slot, the list and a bottom slot, with a corner slot laid over
 * the bottom right. Pulling down resets to page 1 and refetches; pulling up asks for the next page
 * only when the last answer added rows. The fields dataList, pageindex, isMore and isRequest are
 * shared between the pull callbacks and the Volley listeners and decide what each answer does to
 * the list.
 */
package zm.zmstudio.zmframework.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;

/**
 * 快速使用的listviewfragment<br>
 * 初始化 initFragment() ---> initView() ---> initData() <br>
 * 1.setRefreshMode(); true为上下拉，false为下拉<br>
 * 2.setAdapter(); ZmAdapter , notifyDataSetChanged 一定要setList(dataList)<br>
 * 3.setEmptyView(); 数据为空时显示的View<br>
 * 4.setParams(); 拼接参数传送给服务器<br>
 * 5.filterResponse(String response); 返回的数据，经过网络返回的json数组,新建里面里面有元素和ZmAdapter一致的List,返回<br>
 */
@Deprecated
public abstract class PullToRefreshListViewFragment<T> extends ZmFragment implements OnItemClickListener,
		OnLastItemVisibleListener, OnRefreshListener<ListView>, OnRefreshListener2<ListView> {

	/**
	 * Set only at the end of initView, so pull events that arrive before the list, adapter and
	 * listeners exist are ignored by onRefresh and onLoadMore.
	 */
	private boolean isInit = false;

	/**
	 * The single list handed to the adapter through setList; it is cleared and refilled in place
	 * rather than replaced while the fragment runs.
	 */
	public List<T> dataList;
	public ZmAdapter<T> adapter;
	private boolean isBoth = false;
	/**
	 * Page counter starting at 1, where page 1 replaces the rows and later pages append; the
	 * request carries only what setParams returns, so the page reaches the server only if
	 * setParams reads this field.
	 */
	public int pageindex = 1;
	/**
	 * True only after an answer that added at least one row; cleared when a request starts, after
	 * an empty answer and on error, so a pull-up cannot advance the page twice for one answer.
	 */
	private boolean isMore = false;

	public PullToRefreshListView mPullToRefreshListView;
	public ListView mListView;
	public View emptyView;
	public RelativeLayout rootLayout;
	public FrameLayout topLayout, bottomLayout, endLayout;

	// 是否在请求中
	private boolean isRequest = false;

	public abstract boolean setRefreshMode();

	public abstract ZmAdapter<T> setAdapter();

	public abstract View setEmptyView();

	/**
	 * A null map makes initData skip the request and only stop the spinner.
	 */
	public abstract Map<String, String> setParams();

	public abstract String setUrl();

	/**
	 * A null or empty list is read as no more data: a toast with setNoDataMsg on page 1 or
	 * setAllDataMsg on later pages, and isMore stays false.
	 */
	public abstract List<T> filterResponse(String response);

	public abstract void onItemClick(int position);

	public abstract CharSequence setNoDataMsg();

	public abstract CharSequence setAllDataMsg();

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = new RelativeLayout(getActivity());

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		topLayout = new FrameLayout(getActivity());
		layout.addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mPullToRefreshListView = new PullToRefreshListView(getActivity());
		mListView = mPullToRefreshListView.getRefreshableView();
		// Height 0 with weight 1 gives the list all space left over after the two wrap-content
		// slots.
		layout.addView(mPullToRefreshListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		bottomLayout = new FrameLayout(getActivity());
		layout.addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootLayout.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		endLayout = new FrameLayout(getActivity());
		// For example at density 2.0, dip2Px(16) is (int)(32 + 0.5) = 32 px; at density 1.5 it is
		// (int)(24 + 0.5) = 24 px.
		int padding = dip2Px(16);
		endLayout.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams endLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		endLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		endLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(endLayout, endLayoutParams);

		return rootLayout;
	}

	@Override
	public void initView(View view) {
		if (mListView != null) {
			emptyView = setEmptyView();
			if (emptyView != null) {
				mListView.setEmptyView(emptyView);
			}

			// 取消分隔线
			mListView.setHeaderDividersEnabled(false);
			mListView.setFooterDividersEnabled(false);

			// 取消点中背景
			mListView.setSelector(android.R.color.transparent);

			// 取消滚动条
			mListView.setVerticalScrollBarEnabled(false);

			// 触摸时隐藏键盘
			mListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					// Returning false leaves the event unconsumed, so scrolling and item clicks
					// still work.
					return false;
				}
			});
		}

		// Runs on every initView call, so paging state and rows start over each time the view is
		// rebuilt.
		dataList = new ArrayList<T>();
		adapter = setAdapter();
		pageindex = 1;
		isMore = false;
		if (adapter != null) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.setAdapter(adapter);
		}

		isBoth = setRefreshMode();
		// Must run after isBoth is set, since it picks the refresh mode from it.
		initListener();
		isInit = true;
	}

	protected void initListener() {
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		if (isBoth) {
			mPullToRefreshListView.setMode(Mode.BOTH);
			// The cast selects which setOnRefreshListener overload is used, because this fragment
			// implements both listener types.
			mPullToRefreshListView.setOnRefreshListener((OnRefreshListener2<ListView>) this);
		} else {
			mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullToRefreshListView.setOnRefreshListener((OnRefreshListener<ListView>) this);
		}
	}

	@Override
	public void initData() {
		final String url = setUrl();
		final Map<String, String> params = setParams();
		// Captured so the answer can tell whether a refresh reset the page meanwhile: after
		// load-more sends page 2, a refresh sets pageindex to 1 but its own initData is skipped;
		// when page 2 arrives, 2 != 1, so the answer is dropped and page 1 is requested.
		final int page = pageindex;
		// Only one request runs at a time: isRequest is set here and cleared only in the response
		// or error listener, so a refresh or load-more during a request just stops the spinner; a
		// refresh during a later page's request is asked for once that answer comes back.
		if (url != null && params != null && !isRequest && isNetworkConnect(getActivity())) {
			showLoading("加载中...");
			// Cleared before sending so a pull-up during this request cannot move to the next
			// page.
			isMore = false;
			isRequest = true;
			ZmVolleyUtils.request(new StringRequest(Method.POST, url, new Response.Listener<String>() {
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
					// On page 1 the rows are cleared before parsing, so an empty first answer
					// leaves the list empty and the empty view, if set, shows.
					if (pageindex == 1) {
						dataList.clear();
					}
					List<T> data = filterResponse(response);
					if (data != null && data.size() > 0) {
						dataList.addAll(data);
						if (adapter != null) {
							adapter.setList(dataList);
							adapter.notifyDataSetChanged();
						}
						isMore = true;
					} else {
						if (isShowToast()) {
							CharSequence text;
							if (pageindex == 1) {
								// A null or empty custom message falls back to the built-in text.
								text = TextUtils.isEmpty(setNoDataMsg()) ? "暂无任何信息" : setNoDataMsg();
							} else {
								text = TextUtils.isEmpty(setAllDataMsg()) ? "已加载全部信息" : setAllDataMsg();
							}
							if (!TextUtils.isEmpty(text)) {
								Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
							}
						}
						isMore = false;
					}
					isRequest = false;
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					stopRefresh();
					// Later checks override earlier ones: toString first, then a non-empty
					// getMessage, and finally the server's response body when one came back.
					String message = null;
					if (error != null) {
						message = error.toString();
						if (!TextUtils.isEmpty(error.getMessage())) {
							message = error.getMessage();
						}
						// 连接超时等网络请求问题无法获取networkResponse
						if (error.networkResponse != null && error.networkResponse.data != null) {
							// The body bytes are decoded with the platform default charset.
							message = new String(error.networkResponse.data);
						}
					}
					if (!TextUtils.isEmpty(message)) {
						Log.i("onErrorResponse-->", message);
						if (isShowToast()) {
							Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
						}
					}
					// After a failed load-more, pageindex stays advanced but isMore is false, so
					// further pull-ups only stop the spinner until a refresh resets to page 1.
					isMore = false;
					isRequest = false;
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// 拼装参数
					return params;
				}
			});
		} else {
			// Without this the pulled header or footer would keep spinning when no request is
			// sent, such as when offline or a request is already running.
			stopRefresh();
		}
	}

	/**
	 * 在请求过程中是否需要Toast显示
	 */
	public boolean isShowToast() {
		// Subclasses return false to suppress both the empty-data and the error toasts.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onItemClick(position);
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
		onRefresh();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// The flags select only the pull-down header, so the footer label is left unchanged.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
		onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Only the pull-up footer label is updated here.
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:" + label);
		onLoadMore();
	}

	/**
	 * 刷新时相应
	 */
	public void onRefresh() {
		if (isInit) {
			// Rows are cleared right away, before the answer arrives, but only when an adapter
			// exists, since dataList is shown only through it.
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

	/**
	 * 加载更多时相应
	 */
	public void onLoadMore() {
		if (isInit) {
			// With no more pages, nothing is requested and the footer spinner is stopped.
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
	 * 触发下拉刷新
	 */
	public void startRefresh() {
		if (mPullToRefreshListView != null) {
			// Calls setRefreshing on the view's message queue 500 ms later, so it runs on the
			// thread that owns the view.
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.setRefreshing();
				}
			}, 500);
		}

	}

	/**
	 * 刷新完成,需要调用的,如果不调用,会一直转圈,不一定要在主界面
	 */
	public void stopRefresh() {
		if (mPullToRefreshListView != null) {
			// Posting to the view runs onRefreshComplete on its thread 500 ms later, which is why
			// callers need not be on the main thread.
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 500);
		}
	}

	/**
	 * 检查网络连接 isNetworkConnect(getActivity())
	 */
	private boolean isNetworkConnect(Context mContext) {
		boolean bisConnFlag = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network gives false, and any exception while asking also leaves the result
			// false.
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
	 * 根据手机的分辨率从 dp 的单位 成 px(像素)
	 */
	public int dip2Px(float dip) {
		// Returns 0 when the fragment has no activity; the added 0.5 rounds to the nearest pixel
		// instead of truncating.
		return getActivity() == null ? 0
				: (int) (dip * getActivity().getResources().getDisplayMetrics().density + 0.5f);
	}
}
