// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// base/BaseActivity.init and 56 more methods.
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Called after injection, once per declaring class, superclass first. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Init {}
