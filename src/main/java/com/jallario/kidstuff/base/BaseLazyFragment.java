/*
 * Base for fragments that load their content only when the user first sees them. Calls are gated
 * by three flags: isPrepared holds visibility events back until onActivityCreated; isFirstVisible
 * makes the first visible event call onFirstUserVisible and every later one call onUserVisible;
 * isFirstResume skips the first onResume, because onActivityCreated has already reported that
 * first showing. For example, in a pager: setUserVisibleHint(true) before onActivityCreated is
 * ignored, onActivityCreated calls onFirstUserVisible, swiping away calls onUserInvisible, and
 * swiping back calls onUserVisible.
 */
package com.jallario.kidstuff.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment 基类: inflates getContentViewLayoutID(), hands the view to initViewsAndEvents,
 * and reports when the user first sees the fragment (onFirstUserVisible), sees it again
 * (onUserVisible) or stops seeing it (onUserInvisible), whether it is shown through a pager
 * (setUserVisibleHint) or through show/hide (onHiddenChanged), or comes back to it from another
 * screen (onResume/onPause of the shown fragment).
 */
public abstract class BaseLazyFragment extends BaseFragment {

    protected Context mContext;
    /**
     * Stays false until onActivityCreated, so hints that a pager sends before the view exists do
     * not reach the subclass.
     */
    private boolean isPrepared;
    private boolean isFirstVisible = true;
    private boolean isFirstResume = true;

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents(View view);

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 falls back to the superclass view.
        if (getContentViewLayoutID() != 0) {
            return inflater.inflate(getContentViewLayoutID(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // Only a fragment that is both the pager's current page and not hidden counts as seen.
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isPrepared) {
            dispatchVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isPrepared) {
            dispatchVisible(!hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, onActivityCreated has already dispatched the visible event, so this
        // skips it to avoid a second call.
        if (isFirstResume) {
            isFirstResume = false;
        } else if (getUserVisibleHint() && !isHidden()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen counts as unseen only for a fragment the user could see.
        if (getUserVisibleHint() && !isHidden()) {
            onUserInvisible();
        }
    }

    /** The host activity's fragment manager. */
    protected FragmentManager getSupportFragmentManager() {
        // Works only while the fragment is attached, because it goes through getActivity().
        return getActivity().getSupportFragmentManager();
    }

    /**
     * The single place that chooses among the three callbacks; an invisible event never changes
     * isFirstVisible.
     */
    private void dispatchVisible(boolean visible) {
        if (!visible) {
            onUserInvisible();
        } else if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }
}
