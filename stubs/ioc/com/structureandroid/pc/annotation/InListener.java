// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// index/MainActivity (tclick).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds the listeners of the views with these ids to the annotated method taking a View. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InListener {
    int[] ids();

    Class<?>[] listeners();
}
