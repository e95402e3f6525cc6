/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): a message that
 * carries a file: its path on this phone (for sent files) and its address on the server.
 */
package com.hyphenate.chat;

public class EMFileMessageBody extends EMMessageBody {
    private String localUrl;
    private String remoteUrl;

    EMFileMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    String wireBody() {
        return remoteUrl != null ? remoteUrl : localUrl;
    }
}
