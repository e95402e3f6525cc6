/*
 * Holds one integer state code in a public field, with constants for two state codes and a delay
 * value.
 */
package com.jallario.kidstuff.index.baby_info_v4;

public class TinyBusEvent {
    public static final int STATE_REFRESH_KID_INFO_BY_SETTING_RELATION = 0;
    public static final int STATE_FINISHED = 1;
    public static final int DELAY_MILLIS = 100;

    public int state;
    public TinyBusEvent(int state){
        this.state = state;
    }
}
