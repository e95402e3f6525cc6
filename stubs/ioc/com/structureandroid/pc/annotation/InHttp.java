// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// 155 methods, e.g. http/HttpRequest.responseResult, base/BaseActivity (70, 74), radio/AlbumDetailActivity ({85,93}).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Receives, on the main thread, the result of a request made through util.Http for this object. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InHttp {
    /** The request keys; -1 (the default) takes results that no other method takes. */
    int[] value() default {-1};
}
