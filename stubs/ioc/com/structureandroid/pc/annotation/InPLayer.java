// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// index/MainActivity, radio/PlayingActivity, mystuff/SettingActivity and 21 more (@InPLayer(R.layout.x)).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A layout set before onCreate, as @InLayer. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InPLayer {
    int value();
}
