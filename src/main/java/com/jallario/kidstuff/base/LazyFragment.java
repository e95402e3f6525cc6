/*
 * Gives BaseLazyFragment empty visibility callbacks, so subclasses override only what they need.
 */
package com.jallario.kidstuff.base;

/**
 * Fragment的基类
 */

public abstract class LazyFragment extends BaseLazyFragment {

    @Override
    protected void onUserInvisible() {}

    @Override
    protected void onUserVisible() {}
}
