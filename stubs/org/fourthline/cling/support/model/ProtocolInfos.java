// Stand-in for Cling 2.1 (org.fourthline.cling): a list of protocolInfo, written comma-separated.
package org.fourthline.cling.support.model;

import java.util.ArrayList;

public class ProtocolInfos extends ArrayList<ProtocolInfo> {
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ProtocolInfo info : this) {
            if (sb.length() > 0) sb.append(',');
            sb.append(info);
        }
        return sb.toString();
    }
}
