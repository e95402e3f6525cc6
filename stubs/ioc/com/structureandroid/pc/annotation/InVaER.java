// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// the screens that call Validator.verify (e.g. login/LoginActivity.onValidationFailed(ValidatorCore)).
package com.structureandroid.pc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Called with the first failing @InVa field (a validator.ValidatorCore). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InVaER {}
