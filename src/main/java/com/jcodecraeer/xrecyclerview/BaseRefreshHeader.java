package com.jcodecraeer.xrecyclerview;

import android.view.View;

/**
 * A pull-to-refresh header of {@link XRecyclerView}.
 */
public interface BaseRefreshHeader {

    /** The height the header must be pulled to before a release starts a refresh. */
    int canRefreshHeight();

    /** The view to put at the top of the list. */
    View getRefreshingView();

    /** The finger moved by delta pixels while the list is at its top. */
    void onMove(float delta);

    boolean isRefreshing();

    /** The finger was lifted; returns whether a refresh starts. */
    boolean releaseAction();

    /** Shows the refreshing state and starts the refresh. */
    void refreshAction();

    /** The refresh is over. */
    void refreshComplete();

    /** Back to the collapsed state, without refreshing. */
    void reset();

    void setProgressStyle(int style);
}
