/*
 * Stand-in for the Tencent X5 web view (not served by any registry): what went wrong loading a
 * resource.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
