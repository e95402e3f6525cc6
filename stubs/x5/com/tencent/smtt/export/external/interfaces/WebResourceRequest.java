/*
 * Stand-in for the Tencent X5 web view (com.tencent.smtt, not served by any registry): the request
 * a load error belongs to.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
