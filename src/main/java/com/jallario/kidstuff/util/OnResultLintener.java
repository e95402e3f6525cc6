/*
 * Single-method callback that receives three strings: data, type and theme.
 */
package com.jallario.kidstuff.util;

public interface OnResultLintener {
    void result(String data,String type,String theme);
}
