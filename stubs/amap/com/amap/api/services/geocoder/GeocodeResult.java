/*
 * Stand-in for the AMap search SDK (not served by any registry): the answer to an address-to-point
 * search, which nothing here runs.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
