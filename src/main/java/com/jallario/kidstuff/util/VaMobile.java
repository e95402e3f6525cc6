package com.jallario.kidstuff.util;

import com.structureandroid.pc.validator.Regex;
import com.structureandroid.pc.validator.VaRule;

/**
 * @InVa rule for a mobile number: 11 digits starting with 1.
 */
public class VaMobile extends VaRule {

    @Override
    public boolean check(String text) {
        return Regex.Regular(text, "^(1[0-9])\\d{9}$");
    }
}
