package com.jcodecraeer.xrecyclerview;

/**
 * What a {@link SimpleRefreshHeader} tells its list.
 */
public interface RefreshHeaderCallback {

    /** A refresh starts. */
    void prepareRefresh();

    /** The header's visible height changed by delta pixels. */
    void heightChanged(int delta);

    /** The header is collapsed again. */
    void refreshActionStopped();
}
