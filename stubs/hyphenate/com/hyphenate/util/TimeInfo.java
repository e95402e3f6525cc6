/*
 * Stand-in for the Easemob (Hyphenate) chat SDK's utilities (not served by any registry): a span
 * of time in milliseconds since the epoch.
 */
package com.hyphenate.util;

public class TimeInfo {
    private final long startTime;
    private final long endTime;

    public TimeInfo(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
