/*
 * Declares one callback that receives a single untyped Object argument.
 */
package com.jallario.kidstuff.index.baby_info.datepicker.listener;

/**
 * Dismiss listener
 */
public interface OnDismissListener {
    void onDismiss(Object object);
}
