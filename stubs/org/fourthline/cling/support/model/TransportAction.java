// Stand-in for Cling 2.1 (org.fourthline.cling): the AVTransport actions a transport may allow.
package org.fourthline.cling.support.model;

public enum TransportAction {
    Play, Stop, Pause, Seek, Next, Previous, Record
}
