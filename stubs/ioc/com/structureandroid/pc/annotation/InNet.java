// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// util/Go (@InNet(Constant.HttpUrl.class)).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The class whose static fields hold each request's URL (METHOD NAME) and key (METHOD NAME_KEY). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InNet {
    Class<?> value();
}
