// Stand-in for Cling 2.1 (org.fourthline.cling): the transport protocols of a DLNA protocolInfo.
package org.fourthline.cling.support.model;

public enum Protocol {
    ALL("*"), HTTP_GET("http-get"), RTSP_RTP_UDP("rtsp-rtp-udp");

    private final String protocolString;

    Protocol(String protocolString) {
        this.protocolString = protocolString;
    }

    public static Protocol value(String s) {
        for (Protocol p : values()) {
            if (p.protocolString.equals(s)) return p;
        }
        throw new IllegalArgumentException("Unknown protocol: " + s);
    }

    @Override
    public String toString() {
        return protocolString;
    }
}
