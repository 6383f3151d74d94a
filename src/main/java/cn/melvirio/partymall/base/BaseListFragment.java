package cn.melvirio.partymall.base;

import java.io.Serializable;

import zm.zmstudio.zmframework.fragment.PullToRefreshListViewBaseFragment;

/**
 * 列表Fragment基类：下拉刷新、上拉加载更多
 */
public abstract class BaseListFragment<K extends Serializable> extends PullToRefreshListViewBaseFragment<K> {
}
