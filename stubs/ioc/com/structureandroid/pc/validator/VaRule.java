// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// the @InVa(value = ...) rules: validator.VaPassword and the app's util.VaMobile, util.VaPassword.
package com.structureandroid.pc.validator;

/** A rule on a field's text. As an @InVa value, this base class itself means "no rule". */
public abstract class VaRule {
    public abstract boolean check(String text);
}
