// Stand-in for Cling 2.1 (org.fourthline.cling): the UPnP ConnectionManager:1 service; GetProtocolInfo
// answers the source and sink protocolInfo lists.
package org.fourthline.cling.support.connectionmanager;

import org.fourthline.cling.support.model.ProtocolInfos;

public class ConnectionManagerService {
    protected final ProtocolInfos sourceProtocolInfo = new ProtocolInfos();
    protected final ProtocolInfos sinkProtocolInfo = new ProtocolInfos();

    public ProtocolInfos getSourceProtocolInfo() {
        return sourceProtocolInfo;
    }

    public ProtocolInfos getSinkProtocolInfo() {
        return sinkProtocolInfo;
    }
}
