// Stand-in for Cling 2.1 (org.fourthline.cling): the AVTransport storage media.
package org.fourthline.cling.support.model;

public enum StorageMedium {
    UNKNOWN, NETWORK, NONE, NOT_IMPLEMENTED
}
