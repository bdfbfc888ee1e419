// Stand-in for Cling 2.1 (org.fourthline.cling): the error codes of the UPnP AVTransport:1 service.
package org.fourthline.cling.support.avtransport;

public enum AVTransportErrorCode {
    TRANSITION_NOT_AVAILABLE(701, "The immediate transition from current to desired state not supported"),
    NO_CONTENTS(702, "The media does not contain any contents that can be played"),
    SEEKMODE_NOT_SUPPORTED(710, "The specified seek mode is not supported by the device"),
    ILLEGAL_SEEK_TARGET(711, "The specified seek target is not specified in terms of the seek mode, or is not present on the media"),
    INVALID_INSTANCE_ID(718, "The specified instanceID is invalid for this AVTransport");

    private final int code;
    private final String description;

    AVTransportErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
