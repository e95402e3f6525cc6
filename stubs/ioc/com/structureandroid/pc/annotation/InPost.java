// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// util/Go (111 methods).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A request posted with its params as the body. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InPost {}
