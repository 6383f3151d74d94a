package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.ListView;

/** Stand-in for the pull-to-refresh library's ListView. */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }
}
