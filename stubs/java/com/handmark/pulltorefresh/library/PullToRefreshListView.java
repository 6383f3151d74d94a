package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the pull-to-refresh library's ListView. Like the library's, the list's first row
 * is its pull header, so item positions start at 1, and an empty view set on the list is shown in
 * the list's place.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context) {
            @Override
            public void setEmptyView(View emptyView) {
                if (emptyView.getParent() == null) {
                    PullToRefreshListView.this.addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                super.setEmptyView(emptyView);
            }
        };
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }
}
