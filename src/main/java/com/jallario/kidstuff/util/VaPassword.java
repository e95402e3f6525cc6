package com.jallario.kidstuff.util;

import com.structureandroid.pc.validator.Regex;
import com.structureandroid.pc.validator.VaRule;

/**
 * @InVa rule for a new password: 6 to 12 letters and digits, not all digits and not all letters.
 */
public class VaPassword extends VaRule {

    public static boolean checkPwd(CharSequence pwd) {
        return pwd != null && Regex.Regular(pwd.toString(), "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$");
    }

    @Override
    public boolean check(String text) {
        return checkPwd(text);
    }
}
