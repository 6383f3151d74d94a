package com.handmark.pulltorefresh.extras.gridview;

import android.content.Context;
import android.widget.GridView;

/** Stand-in for the pull-to-refresh library's header grid: a GridView (no header is added by the app). */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }
}
