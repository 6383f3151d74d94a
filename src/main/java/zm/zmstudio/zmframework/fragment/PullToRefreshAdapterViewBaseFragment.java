/*
 * Base fragment for a paged list fed by POST requests: it builds a column of a top strip, the
 * subclass's pull-to-refresh list and a bottom strip, plus an overlay in the bottom-right corner.
 * It then wires up the list's adapter, empty view and refresh mode. Pulling down resets to page 1
 * and calls initData, while pulling up advances pageindex only if the previous page brought items.
 * initData sends setUrl and setParams through ZmVolleyUtils, and each response is parsed by
 * filterResponse and added to dataList for the adapter. The isRequest flag stops initData from
 * starting a second request, and isMore stops paging once a page comes back empty.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;

/**
 * K is the item type kept in dataList, V is the pull-to-refresh wrapper, and T is the list inside
 * it that mAbsListView holds.
 */
public abstract class PullToRefreshAdapterViewBaseFragment<K extends Serializable, V extends PullToRefreshAdapterViewBase<T>, T extends AbsListView> extends ZmFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<T>,
        PullToRefreshBase.OnRefreshListener2<T> {

    public RelativeLayout rootLayout;// 根布局
    public FrameLayout topLayout;// 顶部布局(listview的头部之上)
    /**
     * Set true only at the end of initView, and only when a refresh view exists; until then
     * onRefresh and onLoadMore do nothing.
     */
    private boolean isInit = false;// 是否初始化()
    public V mPullToRefreshAdapterViewBase;// 下拉刷新控件(包括上拉加载更多)
    public T mAbsListView;// 刷新控件内的列表
    /**
     * Taken from setRefreshMode in initView and read by initListener, which uses it to pick both
     * the mode and the listener interface.
     */
    private boolean isBoth = false;// 设置刷新的模式(false:仅下拉刷新，true:下拉刷新+上拉加载更多)
    public View emptyView;// 数据为空时显示
    public ZmAdapter<K> adapter;// Adapter
    public List<K> dataList;// 存放数据集合
    /**
     * Page to request next: initView and onRefresh reset it to 1, onLoadMore raises it, and the
     * response reads it to decide whether to clear the list.
     */
    public int pageindex = 1;// 默认在线数据的页码
    /**
     * True only after a page returned at least one item; onLoadMore needs it and clears it before
     * asking for the next page.
     */
    private boolean isMore = false;// (true:还有更多数据)
    /**
     * True while a request is in flight; initData will not send another, and both callbacks clear
     * it.
     */
    private boolean isRequest = false;

    public FrameLayout endLayout;// 结束布局(布局的最父布局的底部结束之上)

    public FrameLayout bottomLayout;// 底部布局(布局的最父布局的底部之上)

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A RelativeLayout root lets endLayout float over the bottom-right corner of the vertical
        // column built below.
        rootLayout = new RelativeLayout(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        topLayout = new FrameLayout(getActivity());
        layout.addView(topLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mPullToRefreshAdapterViewBase = onCreatePullToRefreshAdapterViewBase();
        if (mPullToRefreshAdapterViewBase != null) {
            mAbsListView = mPullToRefreshAdapterViewBase.getRefreshableView();
            // Height 0 with weight 1 gives the list all the space left after the top and bottom
            // strips, which wrap their content.
            layout.addView(mPullToRefreshAdapterViewBase, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        bottomLayout = new FrameLayout(getActivity());
        layout.addView(bottomLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        rootLayout.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        endLayout = new FrameLayout(getActivity());
        // At a density of 2.0, 16 dp becomes 32 px of padding on each side.
        int padding = dip2Px(16);
        endLayout.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        endParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        endParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(endLayout, endParams);
        return rootLayout;
    }

    @Override
    public void initView(View view) {
        // If the subclass returned no refresh view, all of this is skipped, isInit stays false and
        // refresh calls are ignored.
        if (mPullToRefreshAdapterViewBase != null) {
            if (mAbsListView != null) {
                // ListView为空显示
                emptyView = setEmptyView();
                if (emptyView != null) {
                    mAbsListView.setEmptyView(emptyView);
                }

                // 设置ListView的属性
                setAbsListView();

                // 触摸列表时隐藏软键盘
                mAbsListView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard();
                        // Returning false leaves the event to the list, so scrolling and item
                        // clicks still work.
                        return false;
                    }
                });
            }

            // 创建集合对象
            dataList = new ArrayList<K>();
            // 创建适配器
            adapter = setAdapter();
            // Resetting here makes a rebuilt view start again from page 1 with paging off.
            pageindex = 1;
            isMore = false;
            // initTopView and initBottomView fill the strips made in initFragment, and initEndView
            // fills the corner overlay.
            initTopView();
            initHeaderView();
            initFooterView();
            initBottomView();
            initEndView();
            // 设置数据
            if (adapter != null) {
                // The adapter receives dataList here and again after each load; the list starts
                // empty, so the empty view shows until data arrives.
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
                mPullToRefreshAdapterViewBase.setAdapter(adapter);
            }
            // 初始化刷新模式
            isBoth = setRefreshMode();
            initListener();
            isInit = true;
        }
    }

    /**
     * 添加控件到topLayout布局(listview的头部之上)(头部由view替代)
     */
    public void initTopView() {
    }

    /**
     * 添加头部(初始化headerView-->setAdapter之前添加)
     */
    public void initHeaderView() {
    }

    /**
     * 添加尾部(初始化footerView-->setAdapter之前添加)
     */
    public void initFooterView() {
    }

    /**
     * 添加控件到bottomLayout布局(listview的尾部之上)(尾部由view替代)
     */
    public void initBottomView() {
    }

    public void initEndView() {
    }

    /**
     * 初始化监听器
     */
    protected void initListener() {
        // Clicks arrive at onItemClick(AdapterView, ...), which passes only the position on to the
        // subclass.
        mPullToRefreshAdapterViewBase.setOnItemClickListener(this);
        if (isBoth) {
            mPullToRefreshAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
            // The casts choose the overload: OnRefreshListener2 gives separate pull-down and
            // pull-up callbacks, and OnRefreshListener gives a single onRefresh.
            mPullToRefreshAdapterViewBase.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) this);
        } else {
            mPullToRefreshAdapterViewBase.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullToRefreshAdapterViewBase.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) this);
        }
    }

    /**
     * 设置url地址
     */
    public abstract String setUrl();

    /**
     * 请求参数
     */
    public abstract Map<String, String> setParams();

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        final String url = setUrl();
        final Map<String, String> params = setParams();
        // Kept so the response can tell whether pageindex moved while the request was out, for
        // example if it was sent for page 3 and a pull-down then reset pageindex to 1.
        final int page = pageindex;
        // If url or params is null, or a request is still pending, nothing is sent and only the
        // refresh indicator is ended.
        if (url != null && params != null && !isRequest) {
            if (isNetworkConnect(getActivity())) {
                showLoading("加载中...");
                // Cleared before sending so that a pull-up during the request cannot advance the
                // page.
                isMore = false;
                isRequest = true;
                // Sent on the app's one request queue. The POST body is the params map captured
                // when initData was called.
                ZmVolleyUtils.request(new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {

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
                        // Page 1 replaces the list and later pages are appended.
                        if (pageindex == 1) {
                            dataList.clear();
                        }
                        List<K> data = filterResponse(response);
                        // A null or empty parse ends paging: isMore becomes false, and if toasts
                        // are on, the message says either that there is no data (page 1) or that
                        // everything is loaded (later pages).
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
                                    // Non-empty subclass text is used; otherwise the built-in
                                    // default is used.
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
                        isRequest = false;
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        stopRefresh();
                        String result = null;
                        // Each later source overrides the one before: first toString, then a
                        // non-empty getMessage, then the raw response body decoded with the
                        // platform's default charset.
                        if (error != null) {
                            result = error.toString();
                            if (!TextUtils.isEmpty(error.getMessage())) {
                                result = error.getMessage();
                            }
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                result = new String(error.networkResponse.data);
                            }
                        }
                        if (!TextUtils.isEmpty(result)) {
                            Log.i("onErrorResponse-->", result);
                            if (isShowToast()) {
                                Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // pageindex is left at the failed page and isMore is false, so a pull-up
                        // only ends the indicator, and a pull-down starts again from page 1.
                        isMore = false;
                        isRequest = false;
                    }

                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return params;
                    }
                });
            } else {
                // With no active network, the indicator is ended without a request or a message.
                stopRefresh();
            }
        } else {
            stopRefresh();
        }
    }

    /**
     * 是否每一次通知都需要show Toast
     */
    public boolean isShowToast() {
        return true;
    }

    /**
     * 解析数据
     */
    public abstract List<K> filterResponse(String response);

    /**
     * 设置emptyview，没有就不用返回。
     */
    public abstract View setEmptyView();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(position);
    }

    /**
     * ListView 每一个选项的点击事件
     */
    public abstract void onItemClick(int position);

    /**
     * 创建适配器
     */
    public abstract ZmAdapter<K> setAdapter();

    /**
     * 是否同时启用上拉加载更多
     */
    public abstract boolean setRefreshMode();

    @Override
    public void onRefresh(PullToRefreshBase<T> refreshView) {
        // Used only in pull-down-only mode; it labels the loading layout with the current date and
        // time before reloading.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        this.mPullToRefreshAdapterViewBase.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
        this.onRefresh();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // (true, false) labels only the top loading layout, and onPullUpToRefresh uses (false,
        // true) for the bottom one.
        this.mPullToRefreshAdapterViewBase.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
        this.onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        this.mPullToRefreshAdapterViewBase.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:" + label);
        this.onLoadMore();
    }

    /**
     * 刷新
     */
    public void onRefresh() {
        if (isInit) {
            // The shown list is cleared here only when an adapter exists; the page-1 response
            // clears it in any case.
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
     * 加载更多
     */
    public void onLoadMore() {
        if (isInit) {
            // For example, if page 2 returned items then isMore is true, so a pull-up sets
            // pageindex to 3 and requests it; if page 3 is empty, the next pull-up only ends the
            // indicator.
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
        if (mPullToRefreshAdapterViewBase != null) {
            // Runs 500 ms later on the view's message queue instead of at once.
            this.mPullToRefreshAdapterViewBase.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshAdapterViewBase.setRefreshing();
                }

            }, 500L);
        }
    }

    /**
     * 刷新结束
     */
    public void stopRefresh() {
        if (mPullToRefreshAdapterViewBase != null) {
            // Also delayed by 500 ms, so the indicator stays up half a second after every call,
            // including when no request was sent.
            this.mPullToRefreshAdapterViewBase.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshAdapterViewBase.onRefreshComplete();
                }

            }, 500L);
        }
    }

    /**
     * 设置ListView的属性
     */
    public abstract void setAbsListView();

    /**
     * 创建对象
     */
    public abstract V onCreatePullToRefreshAdapterViewBase();

    /**
     * Returns false when there is no active network or when anything throws, such as a null
     * context from a detached fragment.
     */
    private boolean isNetworkConnect(Context mContext) {
        boolean bisConnFlag = false;
        ConnectivityManager conManager;
        try {
            conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * 全部数据加载完之后的提示语
     */
    public abstract CharSequence setAllDataMsg();

    /**
     * 没有数据的提示语
     */
    public abstract CharSequence setNoDataMsg();

    /**
     * dp to px。
     */
    public int dip2Px(float dip) {
        // Returns 0 while the fragment has no activity, before attach or after detach.
        if (getActivity() == null) {
            return 0;
        } else {
            float scale = getActivity().getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5
            // gives 4.5 + 0.5 = 5.0, so 5 px rather than 4.
            return (int) (dip * scale + 0.5f);
        }
    }
}
