// Stand-in for Cling 2.1 (org.fourthline.cling): the RenderingControl audio channels.
package org.fourthline.cling.support.model;

public enum Channel {
    Master, LF, RF
}
