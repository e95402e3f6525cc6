/*
 * Holds an icon resource id and a display name for one function entry.
 */
package com.jallario.kidstuff.index;

public class FunctionEntry {
    private int iconResId;
    private String functionName;

    public FunctionEntry(int iconResId, String functionName) {
        this.iconResId = iconResId;
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
