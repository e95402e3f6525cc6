/*
 * Callback asking a listener to refresh its playback UI.
 */
package com.jallario.kidstuff.radio;

public interface PlayBackListener {
    void refreshUI();
}
