// Stand-in for Cling 2.1 (org.fourthline.cling): a DIDL-Lite resource, the URI of the media with its
// protocolInfo, size (bytes) and duration ("H:MM:SS").
package org.fourthline.cling.support.model;

public class Res {
    protected ProtocolInfo protocolInfo;
    protected Long size;
    protected String duration;
    protected String value;

    public Res(ProtocolInfo protocolInfo, Long size, String value) {
        this.protocolInfo = protocolInfo;
        this.size = size;
        this.value = value;
    }

    public Res(ProtocolInfo protocolInfo, Long size, String duration, Long bitrate, String value) {
        this(protocolInfo, size, value);
        this.duration = duration;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public Long getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getValue() {
        return value;
    }
}
