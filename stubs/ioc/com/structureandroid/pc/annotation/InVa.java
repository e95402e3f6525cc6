// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// login/LoginActivity, login/RegisterActivity, login/ForgetPsActivity, login/AddContactActivity, teachermystuff/ChangePwdActivity, mystuff/AdviseActivity, hardware/WifiSettingDetailActivity, mystuff/linkman/AddDiverLinkmanActivity.
package com.structureandroid.pc.annotation;

import com.structureandroid.pc.validator.VaRule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A rule on a text field, checked by validator.Validator.verify. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InVa {
    /** The rule; the base class itself means no rule. */
    Class<? extends VaRule> value() default VaRule.class;

    /** Checking order. */
    int index() default 0;

    /** The message of a failure. */
    String msg() default "";

    /** false: an empty text fails. */
    boolean empty() default true;
}
