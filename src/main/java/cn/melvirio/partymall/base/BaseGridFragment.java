package cn.melvirio.partymall.base;

import java.io.Serializable;

import zm.zmstudio.zmframework.fragment.PullToRefreshGridViewBaseFragment;

/**
 * 网格Fragment基类：下拉刷新、上拉加载更多
 */
public abstract class BaseGridFragment<K extends Serializable> extends PullToRefreshGridViewBaseFragment<K> {
}
