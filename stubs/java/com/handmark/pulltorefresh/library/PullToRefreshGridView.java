/*
 * Puts a plain GridView under the refresh label.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.GridView;

/** Stand-in for the pull-to-refresh library's GridView. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    @Override
    protected GridView createRefreshableView(Context context) {
        return new GridView(context);
    }
}
