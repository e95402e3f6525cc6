// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// about 330 fields, e.g. login/LoginActivity, homework/HomeWorkFragment (binder = {@InBinder(...)}).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field filled with the view of that id after onCreate (or after a fragment view is created). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InView {
    /** The view id; -1 means R.id.<field name>. */
    int value() default -1;

    InBinder[] binder() default {};
}
