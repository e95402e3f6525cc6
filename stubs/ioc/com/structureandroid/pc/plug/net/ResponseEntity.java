// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// message/MessageActivity: entity.getStatus() into App.Result.status (0 = ok), entity.getContentAsString()
// into App.Result.object.
package com.structureandroid.pc.plug.net;

/** The reply of a FastHttp request. */
public class ResponseEntity {
    /** The exchange succeeded with HTTP 200. */
    public static final int result_ok = 0;
    /** The exchange failed (transport error or another HTTP status). */
    public static final int result_net_err = 1;

    private final int status;
    private final String content;

    public ResponseEntity(int status, String content) {
        this.status = status;
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    /** The body text, or null when nothing was received. */
    public String getContentAsString() {
        return content;
    }
}
