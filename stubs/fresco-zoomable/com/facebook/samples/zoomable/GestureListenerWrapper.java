/*
 * Stand-in for Fresco's zoomable sample code (not served by any registry): the tap listener slot
 * of a zoomable view; with no listener behind it, it answers false to every gesture so that the
 * touches go on to the zoom controller.
 */
package com.facebook.samples.zoomable;

import android.view.GestureDetector;

public class GestureListenerWrapper extends GestureDetector.SimpleOnGestureListener {
}
