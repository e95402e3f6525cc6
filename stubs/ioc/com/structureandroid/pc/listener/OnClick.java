// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// @InBinder(listener = OnClick.class, ...) in 46 files, @InListener(listeners = OnClick.class) in index/MainActivity.
package com.structureandroid.pc.listener;

/** Names the click listener kind: the view's click calls the bound method. */
public interface OnClick {
}
