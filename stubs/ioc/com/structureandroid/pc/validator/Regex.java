// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// Regex.Regular(String, String) (login/*, mystuff/linkman/*, hardware/dialog/InputDialogFragment, ...),
// Regex.StrisNull(String) and Regex.isMobile(String) (login/AddContactActivity, index/IndexFragment, ...).
package com.structureandroid.pc.validator;

import java.util.regex.Pattern;

public class Regex {
    /** A mobile number: 11 digits starting with 1, as the callers write it inline. */
    private static final String MOBILE = "^(1[0-9])\\d{9}$";

    /** Whether the whole text matches the pattern; null never matches. */
    public static boolean Regular(String str, String pattern) {
        return str != null && Pattern.matches(pattern, str);
    }

    /** Whether the text is null or blank. */
    public static boolean StrisNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMobile(String str) {
        return Regular(str, MOBILE);
    }
}
