package com.handmark.pulltorefresh.library;

/** Stand-in for the pull-to-refresh library's loading-layout handle (the library is not served). */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
