/*
 * A base fragment that shows a paged list of items in a pull-to-refresh grid and fills it from
 * POST requests sent through Volley. initFragment builds the layout, and initView sets up the
 * grid, adapter and pull mode, then sets isInit, which the refresh and load-more handlers wait
 * for. A pull resets or advances pageindex and calls initData, which posts the subclass's URL and
 * params. The answer is parsed by filterResponse, and its items replace or extend dataList, the
 * list the adapter shows. The flags isRequest and isMore, shared between the callbacks and the
 * pull handlers, keep requests from overlapping and stop paging once a page comes back empty.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;

/**
 * Implements both refresh listener interfaces so that initListener can register itself as either
 * one, depending on the pull mode the subclass picks.
 */
@Deprecated
public abstract class PullToRefreshGridViewFragment<T> extends ZmFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView>,
        PullToRefreshBase.OnRefreshListener2<GridView> {
    public PullToRefreshGridView mPullToRefreshGridView;
    /**
     * The inner GridView that the pull-to-refresh wrapper returns from getRefreshableView;
     * spacing, columns and the empty view are set on it.
     */
    public GridView mGridView;
    public View emptyView;

    /**
     * root Layout
     */
    public RelativeLayout rootLayout;

    /**
     * Fragment Layout结构
     * topLayout
     * gridViewLayout
     * bottomLayout
     */
    public FrameLayout topLayout, bottomLayout, endLayout;

    /**
     * The single list handed to the adapter: page 1 clears it, later pages append to it, and each
     * initView replaces it with a new empty list.
     */
    public List<T> dataList;
    public ZmAdapter<T> adapter;
    /**
     * Set only at the end of initView; until then onRefresh and onLoadMore do nothing.
     */
    private boolean isInit = false;
    private boolean isBoth = false;
    /**
     * Page counter starting at 1; initData does not send it itself, so a subclass that needs it
     * reads it, for example in setParams.
     */
    public int pageindex = 1;
    /**
     * True only after a page returned at least one item; onLoadMore needs it to move to the next
     * page.
     */
    private boolean isMore = false;
    /**
     * True while a request is in flight; initData sends nothing while it is set.
     */
    private boolean isRequest = false;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new RelativeLayout(getActivity());
        LinearLayout gridLayout = new LinearLayout(getActivity());
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout = new FrameLayout(getActivity());
        gridLayout.addView(topLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPullToRefreshGridView = new PullToRefreshGridView(getActivity());
        mGridView = mPullToRefreshGridView.getRefreshableView();
        // Height 0 with weight 1 lets the grid take whatever height the top and bottom frames
        // leave.
        gridLayout.addView(mPullToRefreshGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bottomLayout = new FrameLayout(getActivity());
        gridLayout.addView(bottomLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rootLayout.addView(gridLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Floats at the bottom-right corner over the grid with 16dp padding; it is added after the
        // column, so it draws on top.
        endLayout = new FrameLayout(getActivity());
        int padding = dip2Px(16);
        endLayout.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(endLayout, lp);
        return rootLayout;
    }

    @Override
    public void initView(View fragmentView) {
        if (mGridView != null) {
            emptyView = setEmptyView();
            if (emptyView != null)
                mGridView.setEmptyView(emptyView);
            mGridView.setHorizontalSpacing(initHorizontalSpacing());
            mGridView.setVerticalSpacing(initVerticalSpacing());
            mGridView.setSelector(android.R.color.transparent);
            mGridView.setVerticalScrollBarEnabled(false);
            // Returns false so the grid still gets the touch for scrolling and clicks after the
            // keyboard is hidden.
            mGridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }
            });
            // A column count of zero or less keeps the grid's own setting.
            if (initNumColumns() > 0) {
                mGridView.setNumColumns(initNumColumns());
            }
        }
        dataList = new ArrayList<>();
        adapter = setAdapter();
        pageindex = 1;
        isMore = false;
        // With a null adapter nothing is attached, and onRefresh also skips clearing the list.
        if (adapter != null) {
            adapter.setList(dataList);
            adapter.notifyDataSetChanged();
            mPullToRefreshGridView.setAdapter(adapter);
        }
        // Read once here and needed before initListener, which picks the mode and listener from
        // it.
        isBoth = setRefreshMode();
        initListener();
        isInit = true;
    }

    /**
     * The casts pick the setOnRefreshListener overload: BOTH routes pulls to onPullDownToRefresh
     * and onPullUpToRefresh, while PULL_FROM_START routes them to onRefresh(refreshView).
     */
    protected void initListener() {
        mPullToRefreshGridView.setOnItemClickListener(this);
        if (isBoth) {
            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullToRefreshGridView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<GridView>) this);
        } else {
            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullToRefreshGridView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<GridView>) this);
        }
    }

    @Override
    public void initData() {
        // URL and params are asked for on each call, so they can reflect the current pageindex;
        // null from either means no request is sent.
        final String url = setUrl();
        final Map<String, String> map = setParams();
        // The page being asked for is kept so the answer can be checked against pageindex, which a
        // refresh may reset meanwhile.
        final int page = pageindex;
        // A call while a request is in flight or while offline sends nothing and only closes the
        // refresh indicator, so a second pull during loading is dropped rather than queued; a
        // refresh during a later page's request is asked for once that answer comes back.
        if (url != null && map != null && !isRequest && isNetworkConnect(getActivity())) {
            showLoading("加载中...");
            // Cleared during the request, so a pull-up meanwhile only closes the indicator.
            isMore = false;
            isRequest = true;
            StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            dismissLoading();
                            stopRefresh();
                            Log.i("onResponse-->", s);
                            // An answer for a later page that a refresh overtook is not shown;
                            // the refresh's first page is asked for in its place.
                            if (page != pageindex) {
                                isRequest = false;
                                initData();
                                return;
                            }
                            // Page 1 replaces the list and later pages add to it; e.g. page 1
                            // gives 10 items, a pull-up asks for page 2, and 10 more make 20.
                            if (pageindex == 1) {
                                dataList.clear();
                            }
                            List<T> list = filterResponse(s);
                            // A null or empty parse ends paging: isMore stays false, so further
                            // pull-ups only close the indicator until a refresh starts from page 1
                            // again.
                            if (list != null && list.size() > 0) {
                                dataList.addAll(list);
                                if (adapter != null) {
                                    adapter.setList(dataList);
                                    adapter.notifyDataSetChanged();
                                }
                                isMore = true;
                            } else {
                                if (isShowToast()) {
                                    CharSequence msg;
                                    if (pageindex == 1) {
                                        // The subclass's text is used unless it is null or empty,
                                        // in which case a built-in default is shown.
                                        msg = TextUtils.isEmpty(setNoDataMsg()) ? "暂无任何信息" : setNoDataMsg();
                                    } else {
                                        msg = TextUtils.isEmpty(setAllDataMsg()) ? "已加载全部信息" : setAllDataMsg();
                                    }
                                    if (!TextUtils.isEmpty(msg)) {
                                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                isMore = false;
                            }
                            // Cleared last, once the list and isMore are settled, so the next
                            // request sees the final state.
                            isRequest = false;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dismissLoading();
                            stopRefresh();
                            // Later checks override earlier ones: toString, then the message if it
                            // is not empty, then the response body decoded with the platform
                            // default charset.
                            String result = null;
                            if (volleyError != null) {
                                result = volleyError.toString();
                                if (!TextUtils.isEmpty(volleyError.getMessage())) {
                                    result = volleyError.getMessage();
                                }
                                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                                    result = new String(volleyError.networkResponse.data);
                                }
                            }
                            if (!TextUtils.isEmpty(result)) {
                                Log.i("onErrorResponse-->", result);
                                if (isShowToast()) {
                                    Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // After a failed later page, pageindex stays advanced and isMore is
                            // false, so pulling up does not retry; only a refresh, which resets to
                            // page 1, sends again.
                            isMore = false;
                            isRequest = false;
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return map;
                }
            };

            ZmVolleyUtils.request(mStringRequest);
        } else {
            // Closes the indicator the user pulled, since no answer will come to close it.
            stopRefresh();
        }
    }

    /**
     * Override to return false to silence both the empty-data toasts and the error toasts.
     */
    public boolean isShowToast() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        onItemClick(position);
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The no-argument proxy updates the label on every loading layout in single-listener mode.
        mPullToRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
        onRefresh();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The (true, false) proxy limits the label to the pull-down layout at the start.
        mPullToRefreshGridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The (false, true) proxy limits the label to the pull-up layout at the end.
        mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:" + label);
        onLoadMore();
    }


    /**
     * Empties the grid at once, then requests page 1; if a request is in flight, initData sends
     * nothing, but the reset pageindex makes that answer trigger the refetch.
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

    /**
     * isMore is cleared before initData, so a second pull-up before the answer cannot advance
     * pageindex twice.
     */
    public void onLoadMore() {
        if (isInit) {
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
        if (mPullToRefreshGridView != null) {
            // Runs 500 ms later on the view's message queue, after the view has had time to lay
            // out.
            mPullToRefreshGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshGridView.setRefreshing();
                }
            }, 500);
        }
    }

    /**
     * 刷新完成
     */
    public void stopRefresh() {
        if (mPullToRefreshGridView != null) {
            // Every path out of initData ends here, so the indicator closes 500 ms after the
            // answer, the failure or the skipped request.
            mPullToRefreshGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshGridView.onRefreshComplete();
                }
            }, 500);
        }
    }

    /**
     * Returns false when there is no active network or when anything throws, such as a null
     * context from a detached fragment.
     */
    private boolean isNetworkConnect(Context mContext) {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return cm.getActiveNetworkInfo().isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    //返回指定item的点击事件
    public abstract void onItemClick(int position);

    /**
     * 设置列表为空时显示的View
     */
    public abstract View setEmptyView();

    /**
     * Returning null skips the request.
     */
    public abstract String setUrl();

    /**
     * Returning null skips the request; otherwise the map becomes the POST body.
     */
    public abstract Map<String, String> setParams();

    /**
     * @return false 为{@link PullToRefreshBase.Mode#PULL_FROM_START} true 为 {@link PullToRefreshBase.Mode#BOTH}
     */
    public abstract boolean setRefreshMode();

    /**
     * 添加Adapter
     */
    public abstract ZmAdapter<T> setAdapter();

    /**
     * Zero or less leaves the grid's column count unchanged.
     */
    public abstract int initNumColumns();

    public abstract int initHorizontalSpacing();

    public abstract int initVerticalSpacing();

    /**
     * Returns the items of one page; null or an empty list is taken as no data or no more data.
     */
    public abstract List<T> filterResponse(String response);

    /**
     * 初始化中无数据提示
     */
    public abstract CharSequence setNoDataMsg();

    /**
     * 所有数据加载完毕后提示
     */
    public abstract CharSequence setAllDataMsg();

    /**
     * dip 转换 px
     */
    public int dip2Px(float value) {
        // Returns 0 when detached; otherwise the value is scaled by density and rounded, e.g. 3 at
        // density 1.5 gives 4.5 + 0.5 = 5.
        if (getActivity() == null) {
            return 0;
        } else {
            return (int) (value * getActivity().getResources().getDisplayMetrics().density + 0.5f);
        }
    }

}
