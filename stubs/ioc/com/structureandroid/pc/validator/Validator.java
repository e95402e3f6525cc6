// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// Validator.verify(this) in login/LoginActivity, login/RegisterActivity, login/ForgetPsActivity,
// login/AddContactActivity, teachermystuff/ChangePwdActivity, mystuff/AdviseActivity, hardware/WifiSettingDetailActivity.
package com.structureandroid.pc.validator;

import android.view.View;
import android.widget.TextView;

import com.structureandroid.pc.annotation.InVa;
import com.structureandroid.pc.annotation.InVaER;
import com.structureandroid.pc.annotation.InVaOK;
import com.structureandroid.pc.ioc.Members;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Validator {

    /**
     * Checks the target's @InVa fields in index order. When all pass, its @InVaOK methods are called;
     * otherwise its @InVaER methods, with the first failing field.
     */
    public static void verify(Object target) {
        List<Field> fields = Members.fields(target.getClass(), InVa.class);
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return Integer.compare(a.getAnnotation(InVa.class).index(), b.getAnnotation(InVa.class).index());
            }
        });
        for (Field field : fields) {
            InVa va = field.getAnnotation(InVa.class);
            Object value = Members.get(target, field);
            String text = value instanceof TextView ? ((TextView) value).getText().toString() : null;
            if (!passes(va, text)) {
                ValidatorCore core = new ValidatorCore(value instanceof View ? (View) value : null, va.msg());
                for (Method m : Members.methods(target.getClass(), InVaER.class)) {
                    Members.invoke(target, m, core);
                }
                return;
            }
        }
        for (Method m : Members.methods(target.getClass(), InVaOK.class)) {
            Members.invoke(target, m);
        }
    }

    private static boolean passes(InVa va, String text) {
        if (!va.empty() && Regex.StrisNull(text)) return false;
        if (va.value() == VaRule.class) return true;
        try {
            return va.value().newInstance().check(text == null ? "" : text);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
