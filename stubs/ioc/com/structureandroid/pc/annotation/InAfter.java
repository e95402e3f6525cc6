// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// mystuff/event/EventRecordActivity.init.
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Called after injection, before the @Init methods. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InAfter {}
