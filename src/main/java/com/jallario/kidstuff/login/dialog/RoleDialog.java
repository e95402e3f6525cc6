/*
 * Reads the cached role list, keeps each role's type, and shows its display name in a
 * single-choice AlertDialog. types and the shown names are built in step, so a clicked position
 * indexes both. checked remembers the last clicked position; OK turns it back into a type. Both
 * the cancel button and cancelling the dialog report through OnDialogCancleClick.
 */
package com.jallario.kidstuff.login.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.widget.gson.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lets an account that has several roles pick the one to log in with. The roles are those of the
 * last login_get_role reply, kept under "user_roles"; the chosen role's type ("1" parent, "2"
 * teacher) is handed to OnDialogOKClick, or "" when none was picked.
 */
public class RoleDialog {

    public interface OnDialogOnClick {
        void OnDialogCancleClick();

        void OnDialogOKClick(String role);
    }

    /**
     * Filled in the same order as the shown names, so position i in the dialog is types.get(i).
     */
    private final List<String> types = new ArrayList<>();
    /**
     * -1 means no item is preselected, and OK then reports "".
     */
    private int checked = -1;

    /**
     * Builds and shows the dialog at once.
     */
    public RoleDialog(Activity activity, final OnDialogOnClick callBack) {
        List<String> names = new ArrayList<>();
        // A parse result that is not a List leaves both lists empty and shows a dialog without
        // items.
        Object roles = JsonUtils.Handler_Json(CacheData.getData("user_roles"));
        if (roles instanceof List) {
            for (Object o : (List<?>) roles) {
                // Skipped entries go into neither list, so the positions stay aligned.
                if (!(o instanceof Map) || ((Map<?, ?>) o).get("type") == null) continue;
                String type = ((Map<?, ?>) o).get("type").toString();
                types.add(type);
                names.add(roleName(type));
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("请选择登录角色")
                .setSingleChoiceItems(names.toArray(new String[names.size()]), checked,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the clicked position, stored for the OK button.
                                checked = which;
                            }
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, after clicking the second item, OK reports types.get(1).
                        callBack.OnDialogOKClick(checked >= 0 ? types.get(checked) : "");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.OnDialogCancleClick();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Runs when the dialog is cancelled rather than dismissed by a button,
                        // such as by the back key.
                        callBack.OnDialogCancleClick();
                    }
                })
                .show();
    }

    /**
     * A type matching neither constant is shown as its raw value.
     */
    private static String roleName(String type) {
        if (Constants.ROLE_PARENT.equals(type)) return "家长";
        if (Constants.ROLE_TEACHER.equals(type)) return "教师";
        return type;
    }
}
