// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// radio/RadioDetailActivity, radio/RadioChildrenDetailActivity (initMediaPlayer).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Called before the layout is set and before onCreate. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InBefore {}
