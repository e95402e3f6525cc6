// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// the @InVaER methods (login/LoginActivity, login/ForgetPsActivity, mystuff/AdviseActivity, ...): getView(), getMsg().
package com.structureandroid.pc.validator;

import android.view.View;

/** The first field that failed its @InVa rule. */
public class ValidatorCore {
    private final View view;
    private final String msg;

    public ValidatorCore(View view, String msg) {
        this.view = view;
        this.msg = msg;
    }

    public View getView() {
        return view;
    }

    public String getMsg() {
        return msg;
    }
}
