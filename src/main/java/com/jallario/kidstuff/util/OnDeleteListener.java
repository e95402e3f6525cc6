/*
 * Single-method callback interface that receives one String id.
 */
package com.jallario.kidstuff.util;

public interface OnDeleteListener {
    void  onDeletelistener(String id);
}
