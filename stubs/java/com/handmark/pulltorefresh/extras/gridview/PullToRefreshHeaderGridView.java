/*
 * Puts a HeaderGridView under the base's refresh label.
 */
package com.handmark.pulltorefresh.extras.gridview;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/** Stand-in for the pull-to-refresh library's header grid view. */
public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullToRefreshHeaderGridView(Context context) {
        super(context);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context) {
        return new HeaderGridView(context);
    }
}
