/*
 * Stand-in for PickerUI (com.dpizarro.uipicker, not served by any registry): the items and the
 * options of a picker wheel.
 */
package com.dpizarro.uipicker.library.picker;

import java.util.ArrayList;
import java.util.List;

public class PickerUISettings {
    List<String> items = new ArrayList<>();
    /** A colour resource for the wheel's background, or -1 for none. */
    int backgroundColor = -1;
    boolean autoDismiss;
    boolean itemsClickables = true;
    boolean useBlur;

    public static class Builder {
        private final PickerUISettings settings = new PickerUISettings();

        public Builder withItems(List<String> items) {
            settings.items = items;
            return this;
        }

        public Builder withBackgroundColor(int colorRes) {
            settings.backgroundColor = colorRes;
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            settings.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withItemsClickables(boolean clickables) {
            settings.itemsClickables = clickables;
            return this;
        }

        public Builder withUseBlur(boolean useBlur) {
            settings.useBlur = useBlur;
            return this;
        }

        public PickerUISettings build() {
            return settings;
        }
    }
}
