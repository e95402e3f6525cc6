// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// @InVa(value = VaPassword.class, msg = "请输入密码") in login/LoginActivity and (on the phone field,
// msg "请输入联系电话") in login/AddContactActivity: both fail only when nothing was entered.
package com.structureandroid.pc.validator;

/** The password rule: something must be entered. */
public class VaPassword extends VaRule {
    @Override
    public boolean check(String text) {
        return !Regex.StrisNull(text);
    }
}
