/*
 * Single-method callback that receives one int position.
 */
package com.jallario.kidstuff.util;

public interface OnResultListener {
    void onItemClickListener(int position);
}
