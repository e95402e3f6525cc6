package com.jallario.kidstuff.widget.adapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The mixed item list of a {@link SimpleAdapter}.
 */
public class Items extends ArrayList<Object> {

    public Items() {
        super();
    }

    public Items(Collection<?> c) {
        super(c);
    }
}
