// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// login/LoginActivity, mystuff/MyStuffFragment and 31 more screens (@InLayer(R.layout.x)).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout of an Activity (set before onCreate) or of a Fragment (its view). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InLayer {
    int value();
}
