// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// used inside @InView(binder = ...), e.g. login/LoginActivity, mystuff/AdviseActivity.
package com.structureandroid.pc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds a listener kind (listener.OnClick) of the field's view to the named method taking a View. */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InBinder {
    Class<?> listener();

    String method();
}
