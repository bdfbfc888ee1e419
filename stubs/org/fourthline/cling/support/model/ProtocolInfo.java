// Stand-in for Cling 2.1 (org.fourthline.cling): one DLNA protocolInfo,
// "protocol:network:contentFormat:additionalInfo" (e.g. "http-get:*:video/mp4:*").
package org.fourthline.cling.support.model;

public class ProtocolInfo {
    private final Protocol protocol;
    private final String network;
    private final String contentFormat;
    private final String additionalInfo;

    public ProtocolInfo(Protocol protocol, String network, String contentFormat, String additionalInfo) {
        this.protocol = protocol;
        this.network = network;
        this.contentFormat = contentFormat;
        this.additionalInfo = additionalInfo;
    }

    /** An HTTP-GET protocolInfo for a MIME type. */
    public ProtocolInfo(String mimeType) {
        this(Protocol.HTTP_GET, "*", mimeType, "*");
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public String getContentFormat() {
        return contentFormat;
    }

    @Override
    public String toString() {
        return protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }
}
