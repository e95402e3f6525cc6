/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not served by any registry): result
 * codes of searches.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
